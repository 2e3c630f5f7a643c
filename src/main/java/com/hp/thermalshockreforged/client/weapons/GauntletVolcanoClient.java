/*
 * Registers client-side behavior for the titanium mace and the volcano. For each item, one
 * IClientItemExtensions instance sets the third-person arm pose and the first-person hand
 * placement, and one geo render provider pairs a renderer with a model that names its geometry,
 * texture and animation resources. The extensions method is the only entry point and expects the
 * client extension registration event. A boolean flag lets one Extension class serve both items
 * while only one of them gets the custom pose.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.client.geo.TsrGeoItemRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.content.weapons.VolcanoItem;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.hp.thermalshockreforged.content.weapons.ZerkerGauntletItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/** Titanium mace and volcano are GeckoLib items sharing the same hand
 *  transform; only the volcano takes the zap-gauntlet pose while in use. */
final class GauntletVolcanoClient {
    private GauntletVolcanoClient() {}

    /**
     * Each item is registered twice, once for pose and hand behavior and once for rendering; only
     * the volcano gets Extension(true).
     */
    static void extensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new Extension(false), WeaponContent.TITANIUM_MACE.get());
        event.registerItem(new Extension(true), WeaponContent.VOLCANO.get());
        GeoRenderProviders.register(TsrRenderProvider.item(GauntletRenderer::new), WeaponContent.TITANIUM_MACE.get());
        GeoRenderProviders.register(TsrRenderProvider.item(VolcanoRenderer::new), WeaponContent.VOLCANO.get());
    }

    private static final class Extension implements IClientItemExtensions {
        private final boolean volcano;

        private Extension(boolean volcano) {
            this.volcano = volcano;
        }

        @Override
        public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
            // The custom pose is chosen only for a non-empty stack held in the hand the entity
            // reports as its used-item hand; every other case, and every case for the mace, falls
            // back to EMPTY.
            return volcano && !stack.isEmpty() && entity.getUsedItemHand() == hand
                    ? ZapGauntletArmPose.POSE.getValue() : HumanoidModel.ArmPose.EMPTY;
        }

        @Override
        public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm, ItemStack stack, float partialTick, float equipProcess, float swingProcess) {
            // The X offset is mirrored by arm, +0.56 for the right hand and -0.56 for the left,
            // with the same down and forward offsets; returning true tells NeoForge this method
            // has applied the hand transform.
            pose.translate((arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56F, -0.52F, -0.72F);
            // This is a reference comparison, so the extra 0.05 nudge on each axis applies only
            // while this exact stack object is the one being used.
            if (player.getUseItem() == stack) {
                pose.translate(0.05, 0.05, 0.05);
            }
            return true;
        }
    }

    /**
     * Every model below builds its identifiers through this helper in the thermal_shock_reforged
     * namespace.
     */
    private static Identifier resource(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class GauntletRenderer extends TsrGeoItemRenderer<ZerkerGauntletItem> {
        private GauntletRenderer() {
            super(new GauntletModel());
        }
    }

    private static final class VolcanoRenderer extends TsrGeoItemRenderer<VolcanoItem> {
        private VolcanoRenderer() {
            super(new VolcanoModel());
        }
    }

    /**
     * Geometry and animation share the name titaniummace, while the texture uses a full
     * textures/item path.
     */
    private static final class GauntletModel extends TsrGeoModel<ZerkerGauntletItem> {
        @Override public Identifier getModelResource(ZerkerGauntletItem item) { return resource("titaniummace"); }
        @Override public Identifier getTextureResource(ZerkerGauntletItem item) { return resource("textures/item/novazerk.png"); }
        @Override public Identifier getAnimationResource(ZerkerGauntletItem item) { return resource("titaniummace"); }
    }

    private static final class VolcanoModel extends TsrGeoModel<VolcanoItem> {
        @Override public Identifier getModelResource(VolcanoItem item) { return resource("volcano_rubicon"); }
        @Override public Identifier getTextureResource(VolcanoItem item) { return resource("textures/item/volcano_rubicon.png"); }
        @Override public Identifier getAnimationResource(VolcanoItem item) { return resource("volcano_rubicon"); }
    }
}
