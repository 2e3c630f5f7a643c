/*
 * Cancels a server player's death in the Aqeron dimension (AtlasContent.PALACE), restores some
 * health and moves the player to their stored Aqeron coordinate or its default. It also cancels
 * block breaking and block placing by protected actors. Nothing runs until register adds the three
 * listeners to the NeoForge bus. Both block handlers share protectedActor: it covers actors in
 * that dimension, or any actor for which PylonBuildingLock.active reports true, and never covers
 * creative-build players.
 */
package com.hp.thermalshockreforged.content.atlas;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.sanctum.PylonBuildingLock;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/** Shared protections for Aqeron gameplay. */
public final class AqeronEvents {
    private AqeronEvents() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(AqeronEvents::breakBlock);
        NeoForge.EVENT_BUS.addListener(AqeronEvents::placeBlock);
        NeoForge.EVENT_BUS.addListener(AqeronEvents::death);
    }

    private static void death(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.level().dimension().equals(AtlasContent.PALACE)) {
            return;
        }
        // Health is raised to at least 1 and capped at max health, so a player dying at 0 health
        // with a max of 20 is restored to 1.
        float health = Math.min(player.getMaxHealth(), Math.max(1, player.getHealth()));
        // A NaN max or current health passes through Math.min and Math.max as NaN, so the death
        // goes ahead uncancelled.
        if (!Float.isFinite(health) || health <= 0) {
            return;
        }
        Vec3 point = AtlasCoordinates.get(player, AtlasContent.PALACE);
        ThermalShockReforged.LOGGER.debug(
                "Recovering lethal Aqeron damage: player={}, health={}, destination={}",
                player.getUUID(),
                player.getHealth(),
                point
        );
        // The death is cancelled before health is set and the player is moved, so the player stays
        // alive at the recovery point.
        event.setCanceled(true);
        player.setHealth(health);
        player.connection.teleport(point.x, point.y, point.z, player.getYRot(), player.getXRot());
    }

    /**
     * Only server-side entities count. Players with instabuild are exempt, while non-player
     * entities are protected by location or lock alone.
     */
    private static boolean protectedActor(Entity entity) {
        return entity != null
                && !entity.level().isClientSide()
                && (entity.level().dimension().equals(AtlasContent.PALACE) || PylonBuildingLock.active(entity))
                && (!(entity instanceof Player player) || !player.getAbilities().instabuild);
    }

    private static void breakBlock(BreakBlockEvent event) {
        if (protectedActor(event.getPlayer())) {
            event.setCanceled(true);
        }
    }

    private static void placeBlock(BlockEvent.EntityPlaceEvent event) {
        if (protectedActor(event.getEntity())) {
            event.setCanceled(true);
        }
    }
}
