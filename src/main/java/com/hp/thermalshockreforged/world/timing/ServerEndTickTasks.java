package com.hp.thermalshockreforged.world.timing;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Runs scheduled entity tasks once at the end of each server tick. Entities are held by UUID per
 * level, so a task scheduled twice in one tick (from tick() and from endTick()) still runs once.
 */
public final class ServerEndTickTasks {
    private static final Map<ServerLevel, Set<UUID>> PENDING = new ConcurrentHashMap<>();

    private ServerEndTickTasks() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(ServerEndTickTasks::endTick);
        NeoForge.EVENT_BUS.addListener(ServerEndTickTasks::serverStopped);
    }

    public static void schedule(ServerLevel level, UUID uuid) {
        PENDING.computeIfAbsent(level, key -> new LinkedHashSet<>()).add(uuid);
    }

    private static void endTick(ServerTickEvent.Post event) {
        for (ServerLevel level : event.getServer().getAllLevels()) {
            // The set is taken before any task runs, so a task that schedules itself again lands
            // in a fresh set and runs on the next tick.
            Set<UUID> due = PENDING.remove(level);
            if (due == null) continue;
            for (UUID uuid : due) {
                Entity entity = level.getEntity(uuid);
                if (entity instanceof ServerEndTickTask task) task.endTick(level);
            }
        }
    }

    private static void serverStopped(ServerStoppedEvent event) {
        PENDING.clear();
    }
}
