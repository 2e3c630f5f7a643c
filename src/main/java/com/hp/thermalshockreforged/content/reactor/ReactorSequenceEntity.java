/*
 * A marker entity runs one reactor sequence at a fixed anchor, firing up to 25 pulses that each
 * show a shockwave and try to summon one mob, then spawning a squall, breaking the core it owns
 * and removing itself once elapsed reaches 1900. tick keeps it valid and pinned to the anchor and
 * re-queues its UUID with ServerEndTickTasks each server tick, and endTick advances the sequence.
 * Progress pauses while the chunks around the anchor are unloaded and is saved, so a run resumes
 * after reload.
 */
package com.hp.thermalshockreforged.content.reactor;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.ModEntities;
import com.hp.thermalshockreforged.entity.gaze.GazeContent;
import com.hp.thermalshockreforged.entity.ice.IceContent;
import com.hp.thermalshockreforged.entity.squall.SquallContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ReactorSequenceEntity extends Entity implements ServerEndTickTask {
    /**
     * elapsed counts end-tick steps after the first pulse and pulses counts pulses fired; armed is
     * only set by prepare or by a load that found a stored anchor.
     */
    private BlockPos anchor = BlockPos.ZERO;
    private String dimension = "";
    private int elapsed;
    private int pulses;
    private boolean armed;
    private boolean finished;

    public ReactorSequenceEntity(EntityType<? extends ReactorSequenceEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        setNoGravity(true);
    }

    /**
     * Called by the core block before the entity is added; the dimension is kept as a string so
     * valid can compare it after a reload.
     */
    void prepare(ServerLevel level, BlockPos pos) {
        this.anchor = pos.immutable();
        this.dimension = level.dimension().identifier().toString();
        this.armed = true;
        setPos(pos.getX(), pos.getY(), pos.getZ());
    }

    /**
     * Fires pulse one on activation without advancing elapsed; if it cannot, the pulses == 0
     * branch of endTick fires it later.
     */
    void firstPulse(ServerLevel level) {
        if (!this.armed || this.finished || this.pulses != 0 || !arenaLoaded(level)) {
            return;
        }
        this.pulses++;
        pulse(level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean canTeleport(Level from, Level to) {
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Re-queues a still-running sequence when it enters a level, so a reloaded run resumes.
        if (this.armed && !this.finished && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        if (!valid(server)) {
            discard();
            return;
        }
        setPos(this.anchor.getX(), this.anchor.getY(), this.anchor.getZ());
        ServerEndTickTasks.schedule(server, getUUID());
    }

    private boolean valid(ServerLevel level) {
        return this.armed
                && !this.finished
                && this.dimension.equals(level.dimension().identifier().toString());
    }

    /**
     * Samples offsets -7, 0 and 7 on x and z, the edges of the square pulse spawns into; one
     * unloaded chunk gives false.
     */
    private boolean arenaLoaded(ServerLevel level) {
        for (int x : new int[]{-7, 0, 7}) {
            for (int z : new int[]{-7, 0, 7}) {
                if (!level.hasChunkAt(this.anchor.offset(x, 0, z))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void endTick(ServerLevel level) {
        if (isRemoved() || !valid(level)) {
            return;
        }
        // pulseDue is computed before elapsed is incremented, hence elapsed + 1. After pulse one
        // (pulses 1, elapsed 0), pulse two fires on the step that makes elapsed 60 and pulse three
        // at 120, so pulse 25 fires at 1440.
        boolean pulseDue = this.pulses < 25 && (this.pulses == 0 || this.elapsed + 1 >= this.pulses * 60);
        // A due pulse with the arena unloaded skips the whole step, so elapsed stays put and no
        // pulse is lost.
        if (pulseDue && !arenaLoaded(level)) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        if (this.pulses == 0) {
            this.pulses++;
            pulse(level);
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        this.elapsed++;
        if (pulseDue) {
            this.pulses++;
            pulse(level);
        }
        // Load clamps elapsed to 1900, so a saved run cannot overshoot this ending.
        if (this.elapsed >= 1900) {
            finished = true;
            spawn(level, SquallContent.SQUALL.get(), anchor.above(3));
            // Breaks the core without drops only if it still names this sequence, leaving a
            // replaced or re-claimed block alone.
            if (level.getBlockState(anchor).is(ReactorContent.CORE.get())
                    && level.getBlockEntity(anchor) instanceof ReactorCoreBlockEntity core
                    && core.owns(getUUID())) {
                level.destroyBlock(anchor, false);
            }
            level.playSound(null, anchor, SoundEvents.ITEM_BREAK.value(), SoundSource.BLOCKS, 1.5F, -1.0F);
            ThermalShockReforged.LOGGER.debug(
                    "Reactor sequence {} completed at {} in {}",
                    getUUID(),
                    anchor,
                    dimension);
            discard();
            return;
        }
        ServerEndTickTasks.schedule(level, getUUID());
    }

    private void pulse(ServerLevel level) {
        level.sendParticles(ReactorContent.SHOCKWAVE.get(), anchor.getX() + 0.5D, anchor.getY() - 0.5D,
                anchor.getZ() + 0.5D, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        // Odds: 0.9 * 0.7 = 63% galvanite, 0.9 * 0.3 = 27% frostilyte cryomancer, 10% lens.
        EntityType<?> type = random.nextDouble() < 0.9D
                ? random.nextDouble() < 0.7D ? ModEntities.GALVANITE.get() : IceContent.FROSTILYTE_CRYOMANCER.get()
                : GazeContent.LENS.get();
        // random * 15 lies in [0, 15), so after flooring the column is up to 7 blocks either side
        // of the anchor on x and z, one block below it.
        BlockPos pos = BlockPos.containing(
                anchor.getX() - 7D + random.nextDouble() * 15.0D,
                anchor.getY() - 1,
                anchor.getZ() - 7D + random.nextDouble() * 15.0D);
        spawn(level, type, pos);
        level.playSound(null, anchor, SoundEvents.ENDER_EYE_DEATH, SoundSource.BLOCKS, 1.0F, -2.0F);
    }

    private void spawn(ServerLevel level, EntityType<?> type, BlockPos pos) {
        // A summon counts only if the level holds the returned instance under its UUID; it is then
        // stopped in place.
        Entity spawned = type.spawn(level, pos, EntitySpawnReason.MOB_SUMMONED);
        if (spawned != null && level.getEntity(spawned.getUUID()) == spawned) {
            spawned.setDeltaMovement(0D, 0D, 0D);
        } else {
            // A rejected summon is only logged; the sequence keeps running.
            ThermalShockReforged.LOGGER.debug(
                    "Reactor summon rejected: sequence={}, type={}, position={}",
                    getUUID(),
                    BuiltInRegistries.ENTITY_TYPE.getKey(type),
                    pos);
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putLong("ReactorAnchor", anchor.asLong());
        output.putString("ReactorDimension", dimension);
        output.putInt("ReactorElapsed", elapsed);
        output.putInt("ReactorPulses", pulses);
        output.putBoolean("ReactorArmed", armed);
        output.putBoolean("ReactorFinished", finished);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        this.anchor = BlockPos.of(input.getLongOr("ReactorAnchor", 0L));
        this.dimension = input.getStringOr("ReactorDimension", "");
        // Clamping keeps loaded counters within the ranges endTick works with.
        this.elapsed = Math.clamp(input.getIntOr("ReactorElapsed", 0), 0, 1900);
        this.pulses = Math.clamp(input.getIntOr("ReactorPulses", 0), 0, 25);
        // The anchor key's presence is checked separately because getLongOr cannot tell a stored
        // zero from a missing one; without it the entity loads disarmed and tick discards it.
        this.armed = input.getBooleanOr("ReactorArmed", false)
                && input.read("ReactorAnchor", Codec.PASSTHROUGH).isPresent();
        this.finished = input.getBooleanOr("ReactorFinished", false);
        this.noPhysics = true;
        setNoGravity(true);
    }
}
