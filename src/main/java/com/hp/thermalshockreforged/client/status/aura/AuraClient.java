/*
 * Hooks the aura status into client registration. One handler binds the bloomer aura particle type
 * to a sprite-set provider, and the other attaches client effect extensions to the damaging aura.
 * Both are stateless static handlers for NeoForge registration events.
 */
package com.hp.thermalshockreforged.client.status.aura;

import com.hp.thermalshockreforged.content.status.aura.AuraContent;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/**
 * Client-only wiring for the aura: the bloomer aura particle provider and
 * the client extensions of the damaging aura effect.
 */
public final class AuraClient {

    private AuraClient() {}

    public static void particles(RegisterParticleProvidersEvent event) {
        // The raw ParticleType cast lets the registered type from AuraContent be passed to
        // registerSpriteSet. NeoForge then calls BloomerAuraParticle.Provider::new with the loaded
        // sprite set.
        event.registerSpriteSet((ParticleType) AuraContent.BLOOMER_AURA.get(), BloomerAuraParticle.Provider::new);
    }

    /**
     * Hide the damaging aura's HUD icon and inventory row entirely.
     */
    public static void extensions(RegisterClientExtensionsEvent event) {
        // These extensions cover only the holders in the array below, so every other effect keeps
        // its normal display.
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
        }, new Holder[]{AuraContent.DAMAGING_AURA});
    }
}
