/*
 * Registers client behaviour for six spear and halberd items. An item extension offsets the
 * first-person hand, nudging it further while the exact stack is in use. A GeckoLib item renderer
 * is registered for the same six items. Its model looks up geometry, animation and texture names
 * through each item's kind(), so one renderer class serves every variant.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.client.geo.TsrGeoItemRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.content.weapons.SpearItem;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

final class SpearClient {
    private SpearClient() {
    }

    static void extensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            @Override
            public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm,
                                                   ItemStack stack, float partialTick, float equipProcess,
                                                   float swingProcess) {
                // The X offset is mirrored by arm (+0.56 right, -0.56 left). Returning true makes
                // NeoForge skip the vanilla hand transform.
                pose.translate((arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56F, -0.52F, -0.72F);
                // Because == compares references, the extra 0.05 shift per axis applies only when
                // this exact stack is the one being used.
                if (player.getUseItem() == stack)
                    pose.translate(0.05, 0.05, 0.05);
                return true;
            }
        }, WeaponContent.SPELEOTHEM.get(), WeaponContent.RUBY_SPEAR.get(), WeaponContent.CARBORUNDUM_SPEAR.get(),
                WeaponContent.HI_VOLT_LANCE.get(), WeaponContent.BLOODSTONE_HALBERD.get(),
                WeaponContent.CARBORUNDUM_HALBERD.get());
        // This must list the same six items as the extension above, or an item would get the hand
        // offset without the GeckoLib renderer, or the reverse.
        GeoRenderProviders.register(TsrRenderProvider.item(Renderer::new), WeaponContent.SPELEOTHEM.get(),
                WeaponContent.RUBY_SPEAR.get(), WeaponContent.CARBORUNDUM_SPEAR.get(),
                WeaponContent.HI_VOLT_LANCE.get(), WeaponContent.BLOODSTONE_HALBERD.get(),
                WeaponContent.CARBORUNDUM_HALBERD.get());
    }

    private static final class Renderer extends TsrGeoItemRenderer<SpearItem> {
        private Renderer() {
            super(new Model());
        }
    }

    private static final class Model extends TsrGeoModel<SpearItem> {
        /**
         * Resolves a path in the mod namespace. It is private to Model because only the resource
         * lookups below use it.
         */
        private static Identifier resource(String path) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
        }

        @Override
        public Identifier getModelResource(SpearItem item) {
            // Geometry and animation both come from kind().model, so each kind's animation file is
            // always paired with its own geometry.
            return resource(item.kind().model);
        }

        @Override
        public Identifier getTextureResource(SpearItem item) {
            // A kind whose texture field is "foo" resolves to textures/item/foo.png.
            return resource("textures/item/" + item.kind().texture + ".png");
        }

        @Override
        public Identifier getAnimationResource(SpearItem item) {
            return resource(item.kind().model);
        }
    }
}
