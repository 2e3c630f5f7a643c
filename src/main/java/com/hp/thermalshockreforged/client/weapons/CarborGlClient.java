/*
 * Sets up client rendering for the carbor grenade launcher item. One item-extensions object
 * supplies the held arm pose and the first-person hand offset. A geo render provider creates a
 * renderer whose model points at the launcher's geometry, texture and animation. Both are
 * registered from a single call made during the client-extension registration event, and each
 * looks up the item from WeaponContent at that point.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.client.geo.TsrGeoItemRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.content.weapons.CarborGlItem;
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

final class CarborGlClient {
    private CarborGlClient() {}

    static void extensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            @Override public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
                // The pose shows in the entity's used-item hand: the hand in use, else the main
                // hand. The cast through Object is needed because the value is not statically an
                // ArmPose, and it fails at runtime if the value is not one.
                return !stack.isEmpty() && entity.getUsedItemHand() == hand
                        ? (HumanoidModel.ArmPose) (Object) ZapGauntletArmPose.POSE.getValue()
                        : HumanoidModel.ArmPose.EMPTY;
            }

            // Moves the first-person item to a fixed spot. x is ±0.56, with the sign chosen by arm
            // so the two hands mirror each other, y is -0.52 and z is -0.72. When the player's
            // current use item is this same stack object (== on references, not equal contents),
            // it is nudged another 0.05 along each axis. Returning true marks the transform as
            // handled, so vanilla's default hand placement does not also run.
            @Override public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm, ItemStack stack, float partialTick, float equipProcess, float swingProcess) {
                pose.translate((arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56F, -0.52F, -0.72F);
                if (player.getUseItem() == stack) pose.translate(0.05, 0.05, 0.05);
                return true;
            }
        }, WeaponContent.CARBOR_GL.get());
        // The provider receives a constructor reference and is tied to the launcher item alone.
        GeoRenderProviders.register(TsrRenderProvider.item(Renderer::new), WeaponContent.CARBOR_GL.get());
    }

    private static final class Renderer extends TsrGeoItemRenderer<CarborGlItem> {
        private Renderer() { super(new Model()); }
    }

    /**
     * The geometry and the animation are both named "grenade_launcher" without an extension. The
     * texture is a full file path under textures/item.
     */
    private static final class Model extends TsrGeoModel<CarborGlItem> {
        @Override public Identifier getModelResource(CarborGlItem item) { return resource("grenade_launcher"); }
        @Override public Identifier getTextureResource(CarborGlItem item) { return resource("textures/item/grenade_launcer.png"); }
        @Override public Identifier getAnimationResource(CarborGlItem item) { return resource("grenade_launcher"); }
    }

    /**
     * Every resource id here is made in the thermal_shock_reforged namespace.
     */
    private static Identifier resource(String path) { return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path); }
}
