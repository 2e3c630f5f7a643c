/*
 * Registers client behaviour for the cobalt and zenith thermoblasters. An item extension gives the
 * holder the custom arm pose from ZapGauntletArmPose while the item is used in that hand, and
 * moves the first-person hand into place. A GeckoLib item renderer is registered for both items.
 * Its model shares one geometry and animation file between the variants and differs only in the
 * texture, which it picks by isZenith().
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.client.geo.TsrGeoItemRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.content.weapons.ThermoblasterItem;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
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

final class ThermoblasterClient {
    private ThermoblasterClient() {
    }

    static void extensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
                // The custom pose is returned only for a non-empty stack whose hand matches the
                // entity's used-item hand; every other case falls back to EMPTY.
                if (!stack.isEmpty() && entity.getUsedItemHand() == hand)
                    return ZapGauntletArmPose.POSE.getValue();
                return HumanoidModel.ArmPose.EMPTY;
            }

            @Override
            public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm,
                                                   ItemStack stack, float partialTick, float equipProcess,
                                                   float swingProcess) {
                // The X offset is mirrored by arm (+0.56 right, -0.56 left) with fixed Y and Z.
                // Returning true means the vanilla hand transform is not applied afterwards.
                pose.translate((arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56F, -0.52F, -0.72F);
                // This is an identity check on the stack, so the extra 0.05 shift on each axis
                // applies only while this instance is the one in use.
                if (player.getUseItem() == stack)
                    pose.translate(0.05, 0.05, 0.05);
                return true;
            }
        }, WeaponContent.COBALT_THERMOBLASTER.get(), WeaponContent.ZENITH_THERMOBLASTER.get());
        // This must list the same two items as the extension, so that both variants get the pose,
        // the offset and the renderer.
        GeoRenderProviders.register(TsrRenderProvider.item(Renderer::new), WeaponContent.COBALT_THERMOBLASTER.get(),
                WeaponContent.ZENITH_THERMOBLASTER.get());
    }

    /**
     * Builds an identifier in the mod namespace from the given path.
     */
    private static Identifier resource(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Renderer extends TsrGeoItemRenderer<ThermoblasterItem> {
        private Renderer() {
            super(new Model());
        }
    }

    private static final class Model extends TsrGeoModel<ThermoblasterItem> {
        @Override
        public Identifier getModelResource(ThermoblasterItem item) {
            // Both variants share this geometry, so one model file has to carry every bone that
            // either texture maps onto.
            return resource("cobalt_thermoblaster");
        }

        @Override
        public Identifier getTextureResource(ThermoblasterItem item) {
            // The texture is the only per-variant difference: isZenith() true selects the zenith
            // texture, and false selects the cobalt one.
            return resource(item.isZenith()
                    ? "textures/item/zeniththermoblaster.png"
                    : "textures/item/cobaltthermoblaster.png");
        }

        @Override
        public Identifier getAnimationResource(ThermoblasterItem item) {
            // The animation file is shared with the geometry name, so both variants play the same
            // animations.
            return resource("cobalt_thermoblaster");
        }
    }
}
