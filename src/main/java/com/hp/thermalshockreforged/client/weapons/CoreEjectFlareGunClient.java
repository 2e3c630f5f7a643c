/*
 * Wires the core-eject flare gun into client rendering. An item-extensions object decides the arm
 * pose shown while the gun is used and the position of the gun in first person. A geo render
 * provider builds a renderer whose model returns the flare gun's geometry, texture and animation
 * ids. Both registrations come from one call during the client-extension registration event, and
 * the item is fetched from WeaponContent at that time.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.client.geo.TsrGeoItemRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.content.weapons.CoreEjectFlareGunItem;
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

final class CoreEjectFlareGunClient {
    private CoreEjectFlareGunClient() {}

    static void extensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            @Override public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
                // The pose applies in the entity's used-item hand (the hand in use, else the main
                // hand), otherwise EMPTY. The cast through Object is needed because the value is
                // not statically an ArmPose, and it fails at runtime if the value is not one.
                return !stack.isEmpty() && entity.getUsedItemHand() == hand
                        ? (HumanoidModel.ArmPose) (Object) ZapGauntletArmPose.POSE.getValue()
                        : HumanoidModel.ArmPose.EMPTY;
            }

            // Offsets the first-person gun before drawing. The x value is 0.56 for the right arm
            // and -0.56 for the left, so the two sides mirror. y is -0.52 and z is -0.72 for both.
            // If this very stack object is what the player is using right now (identity
            // comparison, so an equal copy will not count), it shifts 0.05 more on x, y and z. The
            // true result tells NeoForge the hand transform is done, and vanilla's is skipped.
            @Override public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm, ItemStack stack, float partialTick, float equipProcess, float swingProcess) {
                pose.translate((arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56F, -0.52F, -0.72F);
                if (player.getUseItem() == stack) pose.translate(0.05, 0.05, 0.05);
                return true;
            }
        }, WeaponContent.CORE_EJECT_FLARE_GUN.get());
        // Registers the renderer factory for this single item.
        GeoRenderProviders.register(TsrRenderProvider.item(Renderer::new), WeaponContent.CORE_EJECT_FLARE_GUN.get());
    }

    private static final class Renderer extends TsrGeoItemRenderer<CoreEjectFlareGunItem> {
        private Renderer() { super(new Model()); }
    }

    /**
     * "core_eject_flare" names both the model and the animation, with no extension. The texture is
     * spelled out as textures/item/coreflare.png.
     */
    private static final class Model extends TsrGeoModel<CoreEjectFlareGunItem> {
        @Override public Identifier getModelResource(CoreEjectFlareGunItem item) { return resource("core_eject_flare"); }
        @Override public Identifier getTextureResource(CoreEjectFlareGunItem item) { return resource("textures/item/coreflare.png"); }
        @Override public Identifier getAnimationResource(CoreEjectFlareGunItem item) { return resource("core_eject_flare"); }
    }

    /**
     * Resource ids are always created in the thermal_shock_reforged namespace.
     */
    private static Identifier resource(String path) { return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path); }
}
