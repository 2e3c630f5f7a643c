/*
 * Performs an Atlas menu jump. Buttons 0, 1 and 2 select Loqendia, the overworld and Aqeron. Jumps
 * from outside those three dimensions, or to the current dimension, are refused with a sound and a
 * message. The destination point comes from AtlasCoordinates; Aqeron entry additionally needs a
 * return Atlas at PalaceGeneration.RETURN_ATLAS. After a teleport that succeeds, the departure
 * block is stored as the return point for the source dimension and arrival protection starts. The
 * result is false for unknown buttons and for failed or cancelled jumps, and true when a jump
 * happens or is refused as already here.
 */
package com.hp.thermalshockreforged.content.atlas;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.world.LoqendiaContent;
import com.hp.thermalshockreforged.world.PalaceGeneration;
import com.hp.thermalshockreforged.world.WorldProgressData;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundLevelEventPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.phys.Vec3;

final class AtlasTravel {
    private AtlasTravel() {
    }

    static boolean travel(ServerPlayer player, BlockPos origin, int button) {
        ResourceKey<Level> destination = switch (button) {
            case 0 -> LoqendiaContent.DIMENSION;
            case 1 -> Level.OVERWORLD;
            case 2 -> AtlasContent.PALACE;
            default -> null;
        };
        if (destination == null) {
            return false;
        }

        ResourceKey<Level> source = player.level().dimension();
        // This refusal still returns true, because the button was handled even though no travel
        // happens.
        if (!(source.equals(Level.OVERWORLD)
                || source.equals(LoqendiaContent.DIMENSION)
                || source.equals(AtlasContent.PALACE))
                || source.equals(destination)) {
            player.closeContainer();
            player.level().playSound(
                    null,
                    origin,
                    SoundEvents.NOTE_BLOCK_BASS.value(),
                    SoundSource.NEUTRAL,
                    1,
                    1
            );
            player.sendOverlayMessage(Component.translatable(
                    "message.thermal_shock_reforged.atlas.already_here"
            ));
            return true;
        }

        // The server may not have the destination level loaded or registered, in which case this
        // is null.
        ServerLevel target = player.level().getServer().getLevel(destination);
        if (target == null) {
            ThermalShockReforged.LOGGER.warn(
                    "Atlas destination is unavailable: player={}, destination={}",
                    player.getUUID(),
                    destination.identifier()
            );
            player.sendOverlayMessage(Component.translatable(
                    "message.thermal_shock_reforged.atlas.destination_unavailable"
            ));
            return false;
        }
        Vec3 point = AtlasCoordinates.get(player, destination);
        // When the stored Aqeron point is not on an Atlas block, entry is only allowed once a
        // return Atlas exists. Palace generation is attempted if it is missing, and the player
        // then lands at the fixed Aqeron spawn point.
        if (destination.equals(AtlasContent.PALACE)
                && !target.getBlockState(BlockPos.containing(point)).is(GeoDecorContent.block(GeoDecorKind.ATLAS))) {
            boolean returnReady = target.getBlockState(PalaceGeneration.RETURN_ATLAS)
                    .is(GeoDecorContent.block(GeoDecorKind.ATLAS));
            if (!returnReady) {
                returnReady = PalaceGeneration.ensureGenerated(target)
                        && target.getBlockState(PalaceGeneration.RETURN_ATLAS)
                                .is(GeoDecorContent.block(GeoDecorKind.ATLAS));
            }
            if (!returnReady) {
                ThermalShockReforged.LOGGER.warn(
                        "Atlas entry blocked without a return Atlas: player={}, destination={}, structurePlaced={}",
                        player.getUUID(),
                        destination.identifier(),
                        WorldProgressData.get(target).palaceExists()
                );
                player.sendOverlayMessage(Component.translatable(
                        "message.thermal_shock_reforged.atlas.arrival_unavailable"
                ));
                return false;
            }
            point = new Vec3(0, 194, 0);
        }

        player.closeContainer();
        player.teleportTo(
                target,
                point.x,
                point.y,
                point.z,
                Set.of(),
                player.getYRot(),
                player.getXRot(),
                true
        );
        // The teleport may be cancelled without an exception, so success is judged by the level
        // the player ends up in.
        if (player.level() != target) {
            ThermalShockReforged.LOGGER.debug(
                    "Atlas travel was cancelled: player={}, source={}, destination={}",
                    player.getUUID(),
                    source.identifier(),
                    destination.identifier()
            );
            return false;
        }
        // This is stored only after a real arrival, so coming back to the source dimension lands
        // on the Atlas block's corner coordinates.
        AtlasCoordinates.set(player, source, origin);
        AtlasArrivalState arrival = (AtlasArrivalState) player;
        // Every non-overworld arrival gets 180 ticks. An overworld arrival re-issues whatever
        // count is already running, without extending it, and starts nothing when no protection is
        // running.
        if (!destination.equals(Level.OVERWORLD)) {
            arrival.beginArrivalProtection(180); // 9 seconds.
        } else if (arrival.arrivalProtectionTicks() > 0) {
            arrival.beginArrivalProtection(arrival.arrivalProtectionTicks());
        }
        // The portal travel sound is sent only to this player's connection.
        player.connection.send(new ClientboundLevelEventPacket(
                LevelEvent.SOUND_PORTAL_TRAVEL,
                BlockPos.ZERO,
                0,
                false
        ));
        return true;
    }
}
