/*
 * Registers client behaviour for the zap gauntlet. An item extension returns the custom arm pose
 * from ZapGauntletArmPose while the gauntlet is used in the posed hand, and repositions the
 * first-person hand. A GeckoLib item renderer is registered for the same item with fixed geometry,
 * animation and texture paths. The same pose and hand offset also appear in the crossbow,
 * thermoblaster and thistle bow clients.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.client.geo.TsrGeoItemRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.hp.thermalshockreforged.content.weapons.ZapGauntletItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

final class ZapGauntletClient {
    private ZapGauntletClient() {
    }

    static void extensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
                // The pose is used only for a non-empty stack whose hand equals the entity's
                // used-item hand; otherwise EMPTY leaves the arm at rest.
                if (!stack.isEmpty() && entity.getUsedItemHand() == hand)
                    return ZapGauntletArmPose.POSE.getValue();
                return HumanoidModel.ArmPose.EMPTY;
            }

            @Override
            public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm,
                                                   ItemStack stack, float partialTick, float equipProcess,
                                                   float swingProcess) {
                // The X offset is mirrored by arm (+0.56 right, -0.56 left) with fixed Y and Z.
                // Returning true stops NeoForge from applying the vanilla hand transform as well.
                pose.translate((arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56F, -0.52F, -0.72F);
                // The check is by identity, so the extra 0.05 shift on each axis applies only
                // while this exact stack is the one in use.
                if (player.getUseItem() == stack)
                    pose.translate(0.05, 0.05, 0.05);
                return true;
            }
        }, WeaponContent.ZAP_GAUNTLET.get());
        // The renderer is bound to the same single item as the extension above.
        GeoRenderProviders.register(TsrRenderProvider.item(Renderer::new), WeaponContent.ZAP_GAUNTLET.get());
    }

    /**
     * Builds an identifier in the mod namespace from the given path.
     */
    private static Identifier resource(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Renderer extends TsrGeoItemRenderer<ZapGauntletItem> {
        private Renderer() {
            super(new Model());
        }
    }

    private static final class Model extends TsrGeoModel<ZapGauntletItem> {
        @Override
        public Identifier getModelResource(ZapGauntletItem item) {
            return resource("zap_gauntlet");
        }

        @Override
        public Identifier getTextureResource(ZapGauntletItem item) {
            // Every gauntlet stack uses this one texture file, whatever state the item is in.
            return resource("textures/item/zap_gauntlet_1.png");
        }

        @Override
        public Identifier getAnimationResource(ZapGauntletItem item) {
            // The animation file shares its name with the geometry, so the animations' bone names
            // must match the zap_gauntlet model.
            return resource("zap_gauntlet");
        }
    }
}
