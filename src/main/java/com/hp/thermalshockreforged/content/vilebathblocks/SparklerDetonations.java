package com.hp.thermalshockreforged.content.vilebathblocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Sparkler bulbs blow up a short while after they are set off, so bulbs caught in one blast go
 * off in a chain rather than all inside that blast. Pending detonations are kept per server level
 * and counted down at the end of its tick.
 */
final class SparklerDetonations {
    /**
     * Ticks from submission to blast.
     */
    private static final int DELAY = 10;
    private static final Map<ServerLevel, Map<BlockPos, Integer>> PENDING = new HashMap<>();

    static {
        // Listens from the first submission on; nothing is pending before it.
        NeoForge.EVENT_BUS.addListener(SparklerDetonations::tick);
    }

    private SparklerDetonations() {
    }

    /**
     * Does nothing on the client. A position already pending keeps its countdown.
     */
    static void submit(final Level level, final BlockPos pos) {
        if (level instanceof final ServerLevel server) {
            PENDING.computeIfAbsent(server, key -> new LinkedHashMap<>()).putIfAbsent(pos.immutable(), DELAY);
        }
    }

    private static void tick(final LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof final ServerLevel level) || !PENDING.containsKey(level)) {
            return;
        }
        final Map<BlockPos, Integer> pending = PENDING.get(level);
        final List<BlockPos> due = new ArrayList<>();
        pending.replaceAll((pos, remaining) -> remaining - 1);
        pending.entrySet().removeIf(entry -> entry.getValue() <= 0 && due.add(entry.getKey()));
        if (pending.isEmpty()) {
            PENDING.remove(level);
        }
        // Blasts run after the map is settled, since each one may submit further bulbs.
        for (final BlockPos pos : due) {
            level.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 12, 0.3, 0.3, 0.3, 0.15);
            level.explode(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 1.0F, Level.ExplosionInteraction.BLOCK);
        }
    }
}
