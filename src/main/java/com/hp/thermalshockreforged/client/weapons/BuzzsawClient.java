/*
 * Gives the buzzsaw item its client-side look: the item extensions set the third-person arm pose
 * and the first-person held position, and a geo render provider supplies a renderer backed by a
 * model that names the geometry, texture and animation resources. Both registrations run in one
 * call during the client-extension registration event, and each fetches the item from
 * WeaponContent at that moment.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.client.geo.TsrGeoItemRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.content.weapons.BuzzsawItem;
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

final class BuzzsawClient {
    private BuzzsawClient() {}

    static void extensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            @Override public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
                // The shared pose applies in the entity's used-item hand: the hand in use, else the
                // main hand. The cast goes through Object because the value's static type is not
                // ArmPose, and it fails at runtime if the value is not one.
                return !stack.isEmpty() && entity.getUsedItemHand() == hand
                        ? (HumanoidModel.ArmPose) (Object) ZapGauntletArmPose.POSE.getValue()
                        : HumanoidModel.ArmPose.EMPTY;
            }

            // Places the first-person item. The x offset is mirrored by arm, so the right hand
            // gets +0.56 and the left -0.56, with a fixed -0.52 on y and -0.72 on z. While this
            // exact stack object is the player's use item, a further 0.05 is added on every axis.
            // The check uses reference equality, so a copy of the stack does not match. Returning
            // true tells NeoForge the transform is handled, so vanilla's own hand positioning is
            // skipped.
            @Override public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm, ItemStack stack, float partialTick, float equipProcess, float swingProcess) {
                pose.translate((arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56F, -0.52F, -0.72F);
                if (player.getUseItem() == stack) pose.translate(0.05, 0.05, 0.05);
                return true;
            }
        }, WeaponContent.BUZZSAW.get());
        // The constructor reference lets the provider build the renderer itself; it is bound only
        // to the buzzsaw item.
        GeoRenderProviders.register(TsrRenderProvider.item(Renderer::new), WeaponContent.BUZZSAW.get());
    }

    private static final class Renderer extends TsrGeoItemRenderer<BuzzsawItem> {
        private Renderer() { super(new Model()); }
    }

    /**
     * The model and the animation share the bare name "buzzsaw", while the texture is given as a
     * full path with its .png extension.
     */
    private static final class Model extends TsrGeoModel<BuzzsawItem> {
        @Override public Identifier getModelResource(BuzzsawItem item) { return resource("buzzsaw"); }
        @Override public Identifier getTextureResource(BuzzsawItem item) { return resource("textures/item/buzzsaw.png"); }
        @Override public Identifier getAnimationResource(BuzzsawItem item) { return resource("buzzsaw"); }
    }

    /**
     * Builds all three resource ids in the thermal_shock_reforged namespace from the given path.
     */
    private static Identifier resource(String path) { return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path); }
}
