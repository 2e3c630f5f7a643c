/*
 * Serves as the client entry point for weapon rendering. extensions hands the registration event
 * to each per-weapon client class in turn, then registers the blinding lantern's hand offset and
 * GeckoLib renderer itself. It also subscribes two listeners on the NeoForge event bus. After
 * every client tick the first prunes the animation state kept by WeaponContent, and on logout the
 * second clears that state entirely, so none of it carries over into the next session.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.client.geo.TsrGeoItemRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.content.weapons.BlindingLanternItem;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class WeaponClient {
    private WeaponClient() {
    }

    /**
     * Each per-weapon class registers its own items. Every call needs the same event, and each
     * must run while that event is being handled for its registrations to take effect.
     */
    public static void extensions(RegisterClientExtensionsEvent event) {
        ZapGauntletClient.extensions(event);
        FirearmClient.extensions(event);
        MagneticCrossbowClient.extensions(event);
        SpearClient.extensions(event);
        GauntletVolcanoClient.extensions(event);
        ThermoblasterClient.extensions(event);
        BuzzsawClient.extensions(event);
        LiteprismLaserClient.extensions(event);
        ThistleBowClient.extensions(event);
        CoreEjectFlareGunClient.extensions(event);
        CarborGlClient.extensions(event);
        event.registerItem(new IClientItemExtensions() {
            @Override
            public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm,
                                                   ItemStack stack, float partialTick, float equipProcess,
                                                   float swingProcess) {
                // The X offset is mirrored by arm (+0.56 right, -0.56 left). Returning true tells
                // NeoForge the hand transform is handled, so the vanilla one is skipped.
                pose.translate((arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56F, -0.52F, -0.72F);
                // This is a reference check, so the extra 0.05 shift per axis applies only to the
                // exact stack the player is using.
                if (player.getUseItem() == stack)
                    pose.translate(0.05, 0.05, 0.05);
                return true;
            }
        }, WeaponContent.BLINDING_LANTERN.get());
        // The lantern's renderer is bound to the same item as the extension just above.
        GeoRenderProviders.register(TsrRenderProvider.item(Renderer::new), WeaponContent.BLINDING_LANTERN.get());
        // The listeners are added on each call to extensions, so that method is expected to run
        // once per client start.
        NeoForge.EVENT_BUS.addListener(WeaponClient::tick);
        NeoForge.EVENT_BUS.addListener(WeaponClient::logout);
    }

    /**
     * Runs after every client tick and trims the animation state held in WeaponContent.
     */
    private static void tick(ClientTickEvent.Post event) {
        WeaponContent.pruneAnimations();
    }

    /**
     * Clears all animation state when the player leaves a server or world, so entries from one
     * session do not survive into the next.
     */
    private static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        WeaponContent.clearAnimations();
    }

    private static final class Renderer extends TsrGeoItemRenderer<BlindingLanternItem> {
        private Renderer() {
            super(new Model());
        }
    }

    private static final class Model extends TsrGeoModel<BlindingLanternItem> {
        /**
         * The identifiers are built once and then returned for every lantern stack, because
         * nothing about them depends on the item.
         */
        private static final Identifier MODEL = Identifier.fromNamespaceAndPath("thermal_shock_reforged",
                "blinding_lantern");
        private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("thermal_shock_reforged",
                "textures/item/blindinglantern.png");
        private static final Identifier ANIMATION = Identifier.fromNamespaceAndPath("thermal_shock_reforged",
                "blinding_lantern");

        @Override
        public Identifier getModelResource(BlindingLanternItem item) {
            return MODEL;
        }

        @Override
        public Identifier getTextureResource(BlindingLanternItem item) {
            return TEXTURE;
        }

        @Override
        public Identifier getAnimationResource(BlindingLanternItem item) {
            return ANIMATION;
        }
    }
}
