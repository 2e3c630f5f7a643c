/*
 * An unbreakable, light-emitting pylon that pulses over and over. Each random tick, or each
 * scheduled tick, runs the same pulse: it plays a pulse sound, shows a frost ring particle above
 * the block, and gives frostbite to survival-mode players nearby. createPylonProperties builds the
 * block properties, and its randomTicks setting is what makes the random-tick pulses happen. pulse
 * keeps no state between calls.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.sanctum.SanctumContent;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.DeferredSoundType;

final class SurgePylonBlock extends GeoDecorBlock {
    SurgePylonBlock() { super(GeoDecorKind.SURGE_PYLON); }

    /**
     * The break sound is looked up lazily from the sound registry by its id. Step, place, hit and
     * fall reuse the lodestone sounds, at volume and pitch 1.
     */
    static BlockBehaviour.Properties createPylonProperties() {
        DeferredSoundType sounds = new DeferredSoundType(
                1.0F,
                1.0F,
                () -> BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath(
                        "thermal_shock_reforged",
                        "surge_pylon_breaks"
                )),
                () -> SoundEvents.LODESTONE_STEP,
                () -> SoundEvents.LODESTONE_PLACE,
                () -> SoundEvents.LODESTONE_HIT,
                () -> SoundEvents.LODESTONE_FALL
        );
        // A destroy time of -1 makes the block unbreakable in survival. The huge resistance keeps
        // explosions from removing it. Light is 15 in every state. PushReaction.BLOCK stops
        // pistons from moving it, and it never conducts redstone.
        return ModRegistration.block().mapColor(MapColor.COLOR_BLUE)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(sounds)
                .strength(-1.0F, 3_600_000.0F)
                .lightLevel(state -> 15)
                .requiresCorrectToolForDrops()
                .noOcclusion()
                .randomTicks()
                .pushReaction(PushReaction.BLOCK)
                .isRedstoneConductor((state, level, pos) -> false);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Random ticks fire at random intervals, so pulses come irregularly rather than on a fixed
        // period.
        pulse(level, pos);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // This runs only when a tick has been scheduled for this position. It shares pulse with
        // the random-tick path.
        pulse(level, pos);
    }

    private void pulse(ServerLevel level, BlockPos pos) {
        // A null player means every nearby client hears the sound. The sound is looked up by id on
        // each pulse.
        level.playSound(
                null,
                pos,
                BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath(
                        "thermal_shock_reforged",
                        "surge_pylon_pulses"
                )),
                SoundSource.AMBIENT,
                1.0F,
                1.0F
        );
        // One particle appears one block above the block's lower corner. The offsets are near zero
        // and the speed is 1.0.
        level.sendParticles(
                SanctumContent.FROST_RING.get(),
                pos.getX(),
                pos.getY() + 1,
                pos.getZ(),
                1,
                0.0001,
                0.0001,
                0.0001,
                1.0
        );
        // The search box is a zero-size box at the block's lower corner, inflated 16 in every
        // direction. For a pylon at (0, 64, 0), that covers -16 to 16 on each axis. The filter
        // keeps only survival players, so creative, adventure and spectator players are never
        // affected.
        Vec3 center = Vec3.atLowerCornerOf(pos);
        List<ServerPlayer> players = level.getEntitiesOfClass(
                ServerPlayer.class,
                new AABB(center, center).inflate(16.0),
                candidate -> candidate.gameMode.getGameModeForPlayer() == GameType.SURVIVAL
        );
        for (ServerPlayer player : players) {
            // 1200 ticks is 60 seconds at 20 ticks per second. Amplifier 0 means level I, the
            // effect is not ambient, and it shows no particles. Each pulse re-adds the effect to
            // every player found.
            player.addEffect(new MobEffectInstance(
                    StatusContent.FROSTBITE,
                    1200,
                    0,
                    false,
                    false
            ));
        }
        // players.size() is the number of survival players that were just given the effect.
        ThermalShockReforged.LOGGER.debug(
                "Surge pylon pulse completed: position={}, dimension={}, survivalPlayers={}",
                pos,
                level.dimension().identifier(),
                players.size()
        );
    }
}
