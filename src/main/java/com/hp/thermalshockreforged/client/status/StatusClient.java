package com.hp.thermalshockreforged.client.status;

import com.hp.thermalshockreforged.content.status.StatusContent;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/**
 * Client-only wiring for the status effects: the infection particle providers and the client
 * extensions of the internal effects.
 */
public final class StatusClient {

    private StatusClient() {}

    /**
     * PARRYING and KNIGHTS_EDGE_CHARGE are short windows the combat code reads, not states the
     * player manages, so neither shows in the HUD or the inventory. They still apply.
     */
    public static void register(RegisterClientExtensionsEvent event) {
        event.registerMobEffect(new IClientMobEffectExtensions() {
            @Override
            public boolean isVisibleInInventory(MobEffectInstance effect) {
                return false;
            }

            @Override
            public boolean isVisibleInGui(MobEffectInstance effect) {
                return false;
            }

            @Override
            public boolean renderInventoryText(MobEffectInstance effect, AbstractContainerScreen<?> screen,
                                               GuiGraphicsExtractor graphics, int x, int y, int blitOffset) {
                return false;
            }
        }, new Holder[]{StatusContent.PARRYING, StatusContent.KNIGHTS_EDGE_CHARGE});
    }

    public static void registerParticles(RegisterParticleProvidersEvent event) {
        // Each particle carries its own VFX effect: the spiral when an infection task is queued,
        // and the attack when its burst resolves.
        event.registerSpriteSet(StatusContent.BLOOD_SPIRAL.get(), sprites -> new InfectionParticle.Provider(sprites, "bloodspiral"));
        event.registerSpriteSet(StatusContent.BLOOD_ATTACK.get(), sprites -> new InfectionParticle.Provider(sprites, "bloodattack"));
    }
}
