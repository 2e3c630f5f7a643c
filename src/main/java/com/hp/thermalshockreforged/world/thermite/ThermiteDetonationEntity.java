/*
 * Delays a small block-breaking explosion at a fixed block until several server end-of-tick passes
 * have run. submit creates an armed instance at a position and adds it to the level.
 * onAddedToLevel, and then each tick, schedule it by UUID with ServerEndTickTasks. Each endTick
 * call counts remaining down and detonates at zero. The anchor, dimension, counter and flags are
 * saved, so a pending detonation survives a reload. A dimension mismatch or a cleared flag
 * discards the entity without exploding.
 */
package com.hp.thermalshockreforged.world.thermite;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ThermiteDetonationEntity extends Entity implements ServerEndTickTask {
    private BlockPos anchor = BlockPos.ZERO;
    private String dimension = "";
    private int remaining = 3;
    private boolean armed;
    private boolean consumed;

    public ThermiteDetonationEntity(EntityType<? extends ThermiteDetonationEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    /**
     * Returns false if the type cannot create an instance or the level refuses to add it.
     * Otherwise it returns what addFreshEntity returns.
     */
    public static boolean submit(ServerLevel level, BlockPos pos) {
        ThermiteDetonationEntity value = ThermiteContent.DETONATION.get().create(level, EntitySpawnReason.TRIGGERED);
        if (value == null) return false;
        value.anchor = pos.immutable();
        // The dimension is stored as its identifier string, so tick and endTick can compare it
        // with the current level.
        value.dimension = level.dimension().identifier().toString();
        value.armed = true;
        value.setPos(pos.getX(), pos.getY(), pos.getZ());
        return level.addFreshEntity(value);
    }

    /**
     * The entity ignores damage and refuses teleporting, so it stays at its anchor in the
     * dimension it was submitted in.
     */
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { }
    @Override public boolean canTeleport(Level from, Level to) { return false; }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // This runs both for a fresh submission and for a reload of a saved, still-armed entity,
        // so either path starts the countdown.
        if (this.armed && !this.consumed && this.level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel server)) return;
        if (!this.armed || this.consumed || !this.dimension.equals(server.dimension().identifier().toString())) {
            this.discard();
            return;
        }
        // The entity is pinned back to the anchor every tick, even though it has no physics or
        // gravity.
        setPos(this.anchor.getX(), this.anchor.getY(), this.anchor.getZ());
        ServerEndTickTasks.schedule(server, this.getUUID());
    }

    @Override
    public void endTick(ServerLevel level) {
        if (this.isRemoved() || !this.armed || this.consumed || !this.dimension.equals(level.dimension().identifier().toString())) {
            this.discard();
            return;
        }
        // remaining starts at 3. The first endTick makes it 2 and the second makes it 1, each time
        // rescheduling. The third makes it 0 and detonates.
        this.remaining--;
        if (this.remaining > 0) {
            ServerEndTickTasks.schedule(level, this.getUUID());
            return;
        }
        // The entity is marked spent and removed before the explosion, so any later tick or
        // endTick discards it instead of exploding again.
        this.consumed = true;
        discard();
        ThermalShockReforged.LOGGER.debug("Thermite detonation committed: position={}, dimension={}", this.anchor, this.dimension);
        level.explode(null, this.anchor.getX(), this.anchor.getY(), this.anchor.getZ(), 1.0F, Level.ExplosionInteraction.BLOCK);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putLong("ThermiteAnchor", this.anchor.asLong());
        output.putString("ThermiteDimension", this.dimension);
        output.putInt("ThermiteRemaining", this.remaining);
        output.putBoolean("ThermiteArmed", this.armed);
        output.putBoolean("ThermiteConsumed", this.consumed);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        this.anchor = BlockPos.of(input.getLongOr("ThermiteAnchor", 0L));
        this.dimension = input.getStringOr("ThermiteDimension", "");
        // A missing or zero counter becomes 1, so a loaded entity detonates on its next endTick.
        // Larger values are capped at 3.
        this.remaining = Math.clamp(input.getIntOr("ThermiteRemaining", 0), 1, 3);
        // Only stays armed if an anchor was actually saved
        this.armed = input.getBooleanOr("ThermiteArmed", false) && input.read("ThermiteAnchor", Codec.PASSTHROUGH).isPresent();
        this.consumed = input.getBooleanOr("ThermiteConsumed", false);
        // These settings are reapplied after loading, matching the constructor.
        noPhysics = true;
        setNoGravity(true);
    }
}
