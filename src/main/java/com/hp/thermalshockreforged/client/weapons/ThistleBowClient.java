/*
 * Registers client behaviour for the thistle bow. An item extension applies the custom arm pose
 * from ZapGauntletArmPose while the bow is used in the posed hand, and shifts the first-person
 * hand, with a small extra nudge while this exact stack is in use. A GeckoLib item renderer is
 * registered for the bow with fixed model, texture and animation paths, so every thistle bow stack
 * looks the same.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.client.geo.TsrGeoItemRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.content.weapons.ThistleBowItem;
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

final class ThistleBowClient {
    private ThistleBowClient() {
    }

    static void extensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
                // The pose is used only when the stack is non-empty and the hand being posed
                // equals the entity's used-item hand; otherwise EMPTY is returned.
                if (!stack.isEmpty() && entity.getUsedItemHand() == hand)
                    return ZapGauntletArmPose.POSE.getValue();
                return HumanoidModel.ArmPose.EMPTY;
            }

            @Override
            public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm,
                                                   ItemStack stack, float partialTick, float equipProcess,
                                                   float swingProcess) {
                // The X offset is mirrored by arm (+0.56 right, -0.56 left) with fixed Y and Z.
                // Returning true makes NeoForge skip its vanilla hand transform.
                pose.translate((arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56F, -0.52F, -0.72F);
                // Comparing references means only the exact in-use stack, not an equal copy,
                // receives the extra 0.05 shift per axis.
                if (player.getUseItem() == stack)
                    pose.translate(0.05, 0.05, 0.05);
                return true;
            }
        }, WeaponContent.THISTLE_BOW.get());
        // The renderer is bound to the same single item as the extension above.
        GeoRenderProviders.register(TsrRenderProvider.item(Renderer::new), WeaponContent.THISTLE_BOW.get());
    }

    /**
     * Builds an identifier in the mod namespace from the given path.
     */
    private static Identifier resource(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Renderer extends TsrGeoItemRenderer<ThistleBowItem> {
        private Renderer() {
            super(new Model());
        }
    }

    private static final class Model extends TsrGeoModel<ThistleBowItem> {
        @Override
        public Identifier getModelResource(ThistleBowItem item) {
            // The geometry and animation share the name thistle_bow, while the texture below uses
            // its own fixed path.
            return resource("thistle_bow");
        }

        @Override
        public Identifier getTextureResource(ThistleBowItem item) {
            // The texture does not depend on the item, so every thistle bow is drawn with this one
            // file.
            return resource("textures/item/thistle_bow.png");
        }

        @Override
        public Identifier getAnimationResource(ThistleBowItem item) {
            return resource("thistle_bow");
        }
    }
}
