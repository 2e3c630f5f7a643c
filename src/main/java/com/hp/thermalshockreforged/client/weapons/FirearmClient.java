/*
 * Renders the flintsteel rifle and the hailfall, which share one item class and one set of client
 * hooks. The same item-extensions object sets the arm pose and first-person offset for both items.
 * One geo render provider is registered for the two items, and its model chooses the resources by
 * asking each item whether it is the hailfall. Both registrations run from one call during the
 * client-extension registration event.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.client.geo.TsrGeoItemRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.content.weapons.FirearmItem;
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

final class FirearmClient {
    private FirearmClient() {}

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

            // Places the first-person weapon at x ±0.56, with the sign flipped for the left arm so
            // the hands mirror, plus -0.52 on y and -0.72 on z. It adds 0.05 on every axis only
            // while the player's use item is this same stack object, because == compares
            // references and a copy fails the check. Returning true tells NeoForge the transform
            // is handled, so vanilla does not also position the hand.
            @Override public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm, ItemStack stack, float partialTick, float equipProcess, float swingProcess) {
                pose.translate((arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56F, -0.52F, -0.72F);
                if (player.getUseItem() == stack) pose.translate(0.05, 0.05, 0.05);
                return true;
            }
        }, WeaponContent.FLINTSTEEL_RIFLE.get(), WeaponContent.HAILFALL.get());
        // One provider covers both items, so both go through the same Renderer and Model classes.
        GeoRenderProviders.register(TsrRenderProvider.item(Renderer::new),
                WeaponContent.FLINTSTEEL_RIFLE.get(), WeaponContent.HAILFALL.get());
    }

    private static final class Renderer extends TsrGeoItemRenderer<FirearmItem> {
        private Renderer() { super(new Model()); }
    }

    /**
     * Each of the three getters branches on isHailfall. For the hailfall, the model and animation
     * are "hailfall" and the texture is textures/item/hailfall.png. For the other item they are
     * "flint-steel_rifle" with textures/item/flintsteel_rifle_rubicon.png. A new resource choice
     * must be added to all three branches to keep them aligned.
     */
    private static final class Model extends TsrGeoModel<FirearmItem> {
        @Override public Identifier getModelResource(FirearmItem item) {
            return resource(item.isHailfall() ? "hailfall" : "flint-steel_rifle");
        }

        @Override public Identifier getTextureResource(FirearmItem item) {
            return resource(item.isHailfall() ? "textures/item/hailfall.png" : "textures/item/flintsteel_rifle_rubicon.png");
        }

        @Override public Identifier getAnimationResource(FirearmItem item) {
            return resource(item.isHailfall() ? "hailfall" : "flint-steel_rifle");
        }
    }

    /**
     * Every path is placed in the thermal_shock_reforged namespace.
     */
    private static Identifier resource(String path) { return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path); }
}
