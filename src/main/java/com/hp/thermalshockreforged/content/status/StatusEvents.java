/*
 * Handles two status reactions: frostbite blocks all healing, and electrified entities pass half
 * of each hit on to nearby electrified entities in a chain. The chain runs breadth-first from a
 * FIFO queue held in a thread-local. When a hurt call made by the chain re-enters onDamage, the
 * new victim is queued instead of starting a second chain.
 */
package com.hp.thermalshockreforged.content.status;

import com.hp.thermalshockreforged.combat.PreArmorDamageEvent;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;

public final class StatusEvents {
    private static final ThreadLocal<Propagation> PROPAGATION = new ThreadLocal<>();

    private StatusEvents() {
    }

    public static void onHeal(LivingHealEvent event) {
        LivingEntity entity = event.getEntity();
        if (!entity.hasEffect(StatusContent.FROSTBITE)) {
            return;
        }
        // Only the sound is server-side; the heal is cancelled on both sides.
        if (entity.level() instanceof ServerLevel level) {
            level.playSound(null, entity.blockPosition(), BuiltInRegistries.SOUND_EVENT
                    .getValue(Identifier.parse("thermal_shock_reforged:frostbitten")),
                    SoundSource.AMBIENT, 1.0F, 1.0F);
        }
        event.setCanceled(true);
    }

    public static void playElectrifiedVisual(LivingEntity entity) {
        if (entity.level() instanceof ServerLevel level) {
            // Sends 24 electric spark particles spread over 1, 2 and 1 blocks on x, y and z at
            // speed 0.1, then plays a half-volume hum.
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, entity.getX(), entity.getY(), entity.getZ(), 24, 1.0,
                    2.0, 1.0, 0.1);
            level.playSound(null, entity.blockPosition(), BuiltInRegistries.SOUND_EVENT
                    .getValue(Identifier.parse("thermal_shock_reforged:sparkhum")),
                    SoundSource.NEUTRAL, 0.5F, 1.0F);
        }
    }

    /** Passes half of the damage on to nearby electrified entities; hits caused by the chain join it. */
    public static void onDamage(PreArmorDamageEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.level().isClientSide() || !entity.hasEffect(StatusContent.ELECTRIFIED)) {
            return;
        }
        float incomingDamage = event.getAmount();
        // Zero, negative, NaN or infinite amounts start no chain, so no chain ever carries
        // non-finite damage.
        if (incomingDamage <= 0.0F || !Float.isFinite(incomingDamage)) {
            return;
        }
        Propagation active = PROPAGATION.get();
        // A chain is already running on this thread, so this hit came from one of its own hurt
        // calls. The entity is queued at most once, and its pulse carries the damage it actually
        // received, which gets halved again on the next hop.
        if (active != null) {
            active.visited.add(entity);
            if (active.queued.add(entity)) {
                active.pending.addLast(new Pulse(entity, event.getSource(), incomingDamage));
            }
            return;
        }

        Propagation chain = new Propagation();
        chain.visited.add(entity);
        chain.queued.add(entity);
        chain.pending.addLast(new Pulse(entity, event.getSource(), incomingDamage));
        PROPAGATION.set(chain);
        try {
            while (!chain.pending.isEmpty()) {
                Pulse pulse = chain.pending.removeFirst();
                LivingEntity origin = pulse.entity;
                // The search box reaches 4 blocks along each axis from the origin, so it is a
                // cube, not a sphere, and nearer targets are hit first. Example: A takes 8 and
                // electrified B next to it takes 4. If B's event reports 4, B is queued, and C
                // near B then takes 2.
                for (LivingEntity target : origin.level().getEntitiesOfClass(LivingEntity.class,
                        new AABB(origin.position(), origin.position()).inflate(4.0),
                        candidate -> candidate != origin && !chain.visited.contains(candidate)
                                && candidate.hasEffect(StatusContent.ELECTRIFIED))
                        .stream()
                        .sorted(Comparator.comparingDouble(candidate -> candidate
                                .distanceToSqr(origin.position())))
                        .toList()) {
                    // visited is checked again because a nested event raised by an earlier hurt in
                    // this loop may already have added the target.
                    if (chain.visited.add(target)) {
                        target.hurt(pulse.source, pulse.damage / 2.0F);
                    }
                }
            }
        } finally {
            // Clearing in finally stops a failed chain from leaving a stale Propagation behind.
            // That stale entry would make every later hit on this thread only queue and never
            // spread.
            PROPAGATION.remove();
        }
    }

    /**
     * visited holds entities that must not be hit again, queued holds those that already own a
     * pulse, and pending holds the hops still to spread.
     */
    private static final class Propagation {
        private final Set<LivingEntity> visited = new HashSet<>();
        private final Set<LivingEntity> queued = new HashSet<>();
        private final ArrayDeque<Pulse> pending = new ArrayDeque<>();
    }

    private record Pulse(LivingEntity entity, DamageSource source, float damage) {
    }
}
