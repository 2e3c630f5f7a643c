/*
 * Declares deferred registers for one mob effect and one particle type, both in the
 * thermal_shock_reforged namespace, and exposes their holders. register must be given the mod
 * event bus at startup so the entries are created when the registries fire.
 */
package com.hp.thermalshockreforged.content.status.aura;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds the damaging aura effect and the angry cavebloomer's aura particle. Holders resolve only
 * after register(IEventBus) has attached these registers to the bus.
 */
public final class AuraContent {
    private static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT,
            "thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE,
            "thermal_shock_reforged");

    public static final DeferredHolder<MobEffect, MobEffect> DAMAGING_AURA = EFFECTS.register("damaging_aura",
            DamagingAuraEffect::new);
    /**
     * false is the overrideLimiter flag, so these particles follow the client's usual particle
     * limits.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLOOMER_AURA = PARTICLES
            .register("bloomer_aura", () -> new SimpleParticleType(false));

    private AuraContent() {
    }

    /**
     * Both registers must be attached before registry events fire, or the holders never resolve.
     */
    public static void register(IEventBus bus) {
        EFFECTS.register(bus);
        PARTICLES.register(bus);
    }
}
