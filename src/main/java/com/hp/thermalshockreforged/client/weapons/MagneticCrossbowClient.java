/*
 * Registers client behaviour for the magnetic and zenith crossbow items. An item extension chooses
 * a custom arm pose while the item is in use and repositions the first-person hand, and a GeckoLib
 * item renderer is registered for the same two items. The renderer's model uses one shared
 * geometry and animation file, takes the texture name from the item, and shrinks the bow arm bones
 * only for the zenith variant when it is drawn in first person. Both registrations happen in
 * extensions, which WeaponClient calls while client extensions are being registered.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.geckolib.constant.DataTickets;
import com.geckolib.renderer.GeoItemRenderer;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.TsrGeoItemRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.content.weapons.MagneticCrossbowItem;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

final class MagneticCrossbowClient {
    private MagneticCrossbowClient() {
    }

    static void extensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
                // The custom pose is used only when the stack is non-empty and the hand being
                // posed is the entity's used-item hand; any other case gets the EMPTY pose.
                if (!stack.isEmpty() && entity.getUsedItemHand() == hand)
                    return ZapGauntletArmPose.POSE.getValue();
                return HumanoidModel.ArmPose.EMPTY;
            }

            @Override
            public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm,
                                                   ItemStack stack, float partialTick, float equipProcess,
                                                   float swingProcess) {
                // The X offset is mirrored by arm: the right arm gets +0.56 and the left gets
                // -0.56, while Y and Z stay fixed. Returning true tells NeoForge the transform has
                // been applied, so the vanilla hand transform is skipped.
                pose.translate((arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56F, -0.52F, -0.72F);
                // This is a reference comparison. The extra 0.05 shift on each axis applies only
                // while the player's in-use stack is this very instance, not an equal copy.
                if (player.getUseItem() == stack)
                    pose.translate(0.05, 0.05, 0.05);
                return true;
            }
        }, WeaponContent.MAGNETIC_CROSSBOW.get(), WeaponContent.ZENITH_CROSSBOW.get());
        // The renderer provider is bound to the same two items as the extension above, so both
        // lists must name the same items.
        GeoRenderProviders.register(TsrRenderProvider.item(Renderer::new), WeaponContent.MAGNETIC_CROSSBOW.get(),
                WeaponContent.ZENITH_CROSSBOW.get());
    }

    /**
     * Builds an identifier in the mod's namespace with the path used exactly as given.
     */
    private static Identifier resource(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Renderer extends TsrGeoItemRenderer<MagneticCrossbowItem> {
        private Renderer() {
            super(new Model());
        }
    }

    private static final class Model extends TsrGeoModel<MagneticCrossbowItem> {
        @Override
        public Identifier getModelResource(MagneticCrossbowItem item) {
            return resource("magnetic_crossbow");
        }

        @Override
        public Identifier getTextureResource(MagneticCrossbowItem item) {
            // The texture file is chosen per item. A textureName of "foo" resolves to
            // textures/item/foo.png in the mod namespace.
            return resource("textures/item/" + item.textureName() + ".png");
        }

        @Override
        public Identifier getAnimationResource(MagneticCrossbowItem item) {
            return resource("magnetic_crossbow");
        }

        // The zenith variant draws its bow arms smaller in first person
        @Override
        public void adjustBones(GeoRenderState state, BoneSnapshots bones) {
            // This returns early when the current item is not a MagneticCrossbowItem, which also
            // covers absent data because instanceof is false on null, or when the item is not the
            // zenith variant.
            if (!(state.getGeckolibData(GeoItemRenderer.CURRENT_ITEM) instanceof MagneticCrossbowItem item)
                    || !item.isZenith())
                return;
            // A null or non-first-person perspective fails both comparisons below, so
            // third-person, GUI and ground renders keep full-size bow arms.
            ItemDisplayContext perspective = state.getGeckolibData(DataTickets.ITEM_RENDER_PERSPECTIVE);
            if (perspective != ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                    && perspective != ItemDisplayContext.FIRST_PERSON_LEFT_HAND)
                return;
            // ifPresent skips a bone the model lacks. Each bow arm is scaled uniformly to 75% on
            // all three axes.
            bones.ifPresent("leftbowarm", bone -> bone.setScale(0.75F, 0.75F, 0.75F));
            bones.ifPresent("rightbowarm", bone -> bone.setScale(0.75F, 0.75F, 0.75F));
        }
    }
}
