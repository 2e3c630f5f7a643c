/*
 * Runs flare-core explosions as a chain. A submit made on the same thread while a blast is being
 * processed, such as from a core killed by that blast, is queued instead of nested, and the
 * outermost submit drains the queue in order. Each blast deals 7 damage to everything within 3
 * blocks, and grants a challenge advancement when a frost titan dies over an air gap. It then
 * deals 10 damage to underwater entities within 12 blocks. A thread-local chain holds the queue
 * and the set of cores already seen, so each core detonates at most once per chain.
 */
package com.hp.thermalshockreforged.entity.weaponcore;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent;
import com.hp.thermalshockreforged.mixin.LivingDeathStateAccess;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

final class CoreDetonation {
    /**
     * Non-null only while the outermost submit on this thread is draining its queue.
     */
    private static final ThreadLocal<Chain> ACTIVE = new ThreadLocal<>();
    private static final Identifier FROST_TITAN = id("frost_titan");
    private static final Identifier CHALLENGE =
            id("frost_titan_core_kill_get");

    private CoreDetonation() {}

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    static void submit(ServerLevel level, UUID core, Vec3 origin, Entity attacker) {
        Chain chain = ACTIVE.get();
        // Re-entrant call from inside a detonation: the burst is queued for the outer loop instead
        // of detonating here, which keeps the call stack flat.
        if (chain != null) {
            chain.enqueue(new Burst(level, core, origin, attacker));
            return;
        }
        chain = new Chain();
        ACTIVE.set(chain);
        try {
            chain.enqueue(new Burst(level, core, origin, attacker));
            while (!chain.pending.isEmpty()) {
                detonate(chain.pending.removeFirst());
            }
            ThermalShockReforged.LOGGER.debug(
                    "Flare core detonation chain completed: cores={}",
                    chain.seen.size());
        } finally {
            // Cleared in finally, so after an exception a stale chain cannot make later submits
            // only enqueue and never drain.
            ACTIVE.remove();
        }
    }

    private static void detonate(Burst burst) {
        ServerLevel level = burst.level();
        Vec3 origin = burst.origin();
        DamageSource source = new DamageSource(
                level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                        .getOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS),
                burst.attacker());
        level.sendParticles(CavebloomerContent.RED_EXPLODE.get(), origin.x, origin.y, origin.z,
                1, 0.001, 0.001, 0.001, 0.0);
        // Nearest first; every entity in the box takes 7 damage, living or not.
        for (Entity target : targets(level, origin, 3.0D)) {
            target.hurt(source, 7.0F);
            // The advancement needs all of these: a living frost titan, its death already
            // committed by this hit, air directly below the blast origin, and a server player as
            // the attacker.
            if (!(target instanceof LivingEntity living)
                    || !BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()).equals(FROST_TITAN)
                    || !((LivingDeathStateAccess) living).thermalShockReforged$isDeathCommitted()
                    || !level.isEmptyBlock(BlockPos.containing(origin.x, origin.y - 1.0D, origin.z))
                    || !(burst.attacker() instanceof ServerPlayer player)) {
                continue;
            }
            AdvancementHolder advancement = player.level().getServer()
                    .getAdvancements().get(CHALLENGE);
            if (advancement == null) {
                continue;
            }
            AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
            if (!progress.isDone()) {
                // Awards every remaining criterion, which completes the advancement in one step.
                for (String criterion : progress.getRemainingCriteria()) {
                    player.getAdvancements().award(advancement, criterion);
                }
            }
        }
        // Second pass over a wider box; only entities under water take the extra 10 damage.
        for (Entity target : targets(level, origin, 12.0D)) {
            if (target.isUnderWater()) {
                target.hurt(source, 10.0F);
            }
        }
    }

    private static List<Entity> targets(ServerLevel level, Vec3 origin, double radius) {
        List<Entity> targets = level.getEntitiesOfClass(
                Entity.class, new AABB(origin, origin).inflate(radius), target -> true);
        targets.sort(Comparator.comparingDouble(target -> target.distanceToSqr(origin)));
        return targets;
    }

    private record Burst(ServerLevel level, UUID core, Vec3 origin, Entity attacker) {}

    private static final class Chain {
        private final Set<UUID> seen = new HashSet<>();
        private final ArrayDeque<Burst> pending = new ArrayDeque<>();

        private void enqueue(Burst burst) {
            // A core already seen in this chain is dropped, so cores hitting each other cannot
            // loop.
            if (seen.add(burst.core())) {
                pending.addLast(burst);
            }
        }
    }
}
