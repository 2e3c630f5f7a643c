/*
 * Sets up the liteprism laser on the client. An anonymous IClientItemExtensions picks the custom
 * arm pose while the item is in use and places the item in first person, and a geo render provider
 * pairs a renderer with a model that names its resources. The extensions method is the only entry
 * point and expects the client extension registration event.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.client.geo.TsrGeoItemRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.content.weapons.LiteprismLaserItem;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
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

/** Zap-gauntlet pose while in use + GeckoLib render for the Liteprism Laser. */
final class LiteprismLaserClient {
    private LiteprismLaserClient() {}

    static void extensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
                // No flag is checked here: any non-empty stack in the entity's used-item hand gets
                // the custom pose, and every other case gets EMPTY.
                return !stack.isEmpty() && entity.getUsedItemHand() == hand
                        ? ZapGauntletArmPose.POSE.getValue() : HumanoidModel.ArmPose.EMPTY;
            }

            @Override
            public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm, ItemStack stack, float partialTick, float equipProcess, float swingProcess) {
                // The right hand shifts +0.56 on X and the left -0.56; returning true reports that
                // the hand transform has been applied.
                pose.translate((arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56F, -0.52F, -0.72F);
                // This is a reference comparison, so the extra 0.05 nudge on each axis applies
                // only while this exact stack is being used.
                if (player.getUseItem() == stack) {
                    pose.translate(0.05, 0.05, 0.05);
                }
                return true;
            }
        }, WeaponContent.LITEPRISM_LASER.get());
        GeoRenderProviders.register(
                TsrRenderProvider.item(Renderer::new), WeaponContent.LITEPRISM_LASER.get());
    }

    /**
     * Builds identifiers in the thermal_shock_reforged namespace for the model below.
     */
    private static Identifier resource(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Renderer extends TsrGeoItemRenderer<LiteprismLaserItem> {
        private Renderer() {
            super(new Model());
        }
    }

    private static final class Model extends TsrGeoModel<LiteprismLaserItem> {
        @Override public Identifier getModelResource(LiteprismLaserItem item) { return resource("liteprism_laser"); }
        /**
         * Geometry and animation are named liteprism_laser, but the texture is the prismgauntlet
         * PNG.
         */
        @Override public Identifier getTextureResource(LiteprismLaserItem item) { return resource("textures/item/prismgauntlet.png"); }
        @Override public Identifier getAnimationResource(LiteprismLaserItem item) { return resource("liteprism_laser"); }
    }
}
