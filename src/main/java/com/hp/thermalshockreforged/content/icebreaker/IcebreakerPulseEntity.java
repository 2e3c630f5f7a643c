/*
 * Runs the icebreaker's delayed melt as an invisible entity used as a persistent timer. submit
 * spawns it at the block centre and records its UUID in the IcebreakerBlockEntity; onAddedToLevel,
 * every tick and endTick itself keep it queued in ServerEndTickTasks. Each endTick call counts
 * remaining down: after 20 calls it turns ice to water within radius 9, and after 10 more it
 * removes the still-owned icebreaker block and discards itself. All timer state is saved, so the
 * sequence resumes after a reload.
 */
package com.hp.thermalshockreforged.content.icebreaker;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class IcebreakerPulseEntity extends Entity implements ServerEndTickTask {
    private BlockPos anchor = BlockPos.ZERO;
    private String dimension = "";
    /**
     * 0 waits to melt, 1 waits to remove the block, 2 is finished; valid() accepts only 0 and 1.
     */
    private int phase;
    /**
     * endTick calls left in the current phase: 20 in phase 0, 10 in phase 1.
     */
    private int remaining = 20;
    private boolean armed;

    public IcebreakerPulseEntity(EntityType<? extends IcebreakerPulseEntity> type, Level level) {
        super(type, level); noPhysics = true; setNoGravity(true);
    }

    static boolean submit(ServerLevel level, BlockPos pos, IcebreakerBlockEntity owner) {
        if (owner.activated()) return false;
        IcebreakerPulseEntity task = IcebreakerContent.ICEBREAKER_PULSE.get().create(level, EntitySpawnReason.TRIGGERED);
        if (task == null) return false;
        task.anchor = pos.immutable(); task.dimension = level.dimension().identifier().toString(); task.armed = true;
        // The block entity is claimed before insertion, so the UUID is already recorded when
        // onAddedToLevel queues the pulse.
        task.setPos(pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5); owner.assign(task.getUUID());
        // Success also requires that the level now maps this UUID to this very instance.
        if (level.addFreshEntity(task) && !task.isRemoved() && level.getEntity(task.getUUID()) == task) {
            ThermalShockReforged.LOGGER.debug("Icebreaker task committed: task={}, position={}", task.getUUID(), pos); return true;
        }
        task.discard();
        // The claim is released only if the same block entity still holds this pulse's UUID, so a
        // newer claim is left alone.
        if (level.getBlockEntity(pos) == owner && owner.owns(task.getUUID())) owner.assign(null);
        ThermalShockReforged.LOGGER.debug("Icebreaker task insertion rejected: position={}, dimension={}", pos, level.dimension().identifier());
        return false;
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { }
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    @Override public boolean canTeleport(Level from, Level to) { return false; }

    @Override public void onAddedToLevel() {
        super.onAddedToLevel();
        // Pulses loaded disarmed are not queued; their next tick discards them.
        if (armed && level() instanceof ServerLevel level) ServerEndTickTasks.schedule(level, getUUID());
    }

    @Override public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel level)) return;
        // Disarmed, finished or wrong-dimension pulses are discarded on their next tick.
        if (!valid(level)) { discard(); return; }
        setPos(anchor.getX() + .5, anchor.getY() + .5, anchor.getZ() + .5);
        ServerEndTickTasks.schedule(level, getUUID());
    }

    private boolean valid(ServerLevel level) { return armed && phase >= 0 && phase < 2 && dimension.equals(level.dimension().identifier().toString()); }

    // Checks every chunk whose horizontal distance to the anchor lies within the melt radius.
    private boolean areaLoaded(ServerLevel level) {
        // Shift precedence is below subtraction, so this spans chunks (x - 9) >> 4 to (x + 9) >>
        // 4; for anchor x = 20 that is chunks 0 and 1.
        for (int x = anchor.getX() - 9 >> 4; x <= anchor.getX() + 9 >> 4; ++x) {
            // Gap along X from the anchor to the nearest column of chunk x, zero when inside: for
            // anchor x = 20, chunk 0 (blocks 0..15) gives 5 and chunk 1 (16..31) gives 0.
            int dx = Math.max(0, Math.max((x << 4) - anchor.getX(), anchor.getX() - ((x << 4) + 15)));
            for (int z = anchor.getZ() - 9 >> 4; z <= anchor.getZ() + 9 >> 4; ++z) {
                int dz = Math.max(0, Math.max((z << 4) - anchor.getZ(), anchor.getZ() - ((z << 4) + 15)));
                // 81 is 9 squared, so corner chunks lying beyond the radius are not required to be
                // loaded.
                if (dx * dx + dz * dz <= 81 && !level.hasChunk(x, z)) return false;
            }
        }
        return true;
    }

    @Override public void endTick(ServerLevel level) {
        if (isRemoved() || !valid(level)) return;
        // One call before the melt, an unloaded area holds the countdown at 1 and retries next
        // tick, so melt never runs against partly loaded chunks.
        if (phase == 0 && remaining == 1 && !areaLoaded(level)) { ServerEndTickTasks.schedule(level, getUUID()); return; }
        if (--remaining > 0) { ServerEndTickTasks.schedule(level, getUUID()); return; }
        if (phase == 0) {
            phase = 1; remaining = 10; melt(level); ServerEndTickTasks.schedule(level, getUUID());
        } else {
            // Disarming first makes valid() reject any further tick or endTick for this pulse.
            armed = false; phase = 2;
            try {
                // The block is cleared only if it is still an icebreaker whose block entity names
                // this pulse; the finally below discards the pulse even if this throws.
                if (level.getBlockState(anchor).is(GeoDecorContent.block(GeoDecorKind.ICEBREAKER)) &&
                        level.getBlockEntity(anchor) instanceof IcebreakerBlockEntity owner && owner.owns(getUUID())) level.setBlock(anchor, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                level.sendParticles(ParticleTypes.POOF, anchor.getX() + .5, anchor.getY() + .5, anchor.getZ() + .5, 10, 1, 1, 1, 0);
                ThermalShockReforged.LOGGER.debug("Icebreaker task completed: task={}, position={}", getUUID(), anchor);
            } finally { discard(); }
        }
    }

    private void melt(ServerLevel level) {
        level.playSound(null, anchor, SoundEvents.ANVIL_PLACE, SoundSource.BLOCKS, 1f, 1f);
        level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, anchor.getX() + .7, anchor.getY() + .1, anchor.getZ() + .7, 10, 1, 0, 1, 0);
        int changed = 0;
        for (int y = -9; y <= 9; ++y)
            for (int x = -9; x <= 9; ++x)
                for (int z = -9; z <= 9; ++z) {
                    // With all three semi-axes 9 this is x*x + y*y + z*z <= 81: offset (9,0,0)
                    // melts, while (7,6,0) with 85 does not.
                    if ((x * x) / 81.0 + (y * y) / 81.0 +
                            (z * z) / 81.0 > 1.0) continue;
                    BlockPos pos = anchor.offset(x, y, z);
                    // Only plain ice is converted; each ice position gets break particles with
                    // probability 0.7, whether or not setBlock succeeded.
                    if (level.getBlockState(pos).is(Blocks.ICE)) {
                        if (level.setBlock(pos, Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL)) ++changed;
                        if (random.nextDouble() < 0.7)
                            level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(Blocks.ICE.defaultBlockState()));
                    }
                }
        ThermalShockReforged.LOGGER.debug("Icebreaker melt committed: task={}, position={}, changed={}", getUUID(), anchor, changed);
    }

    @Override protected void addAdditionalSaveData(ValueOutput output) {
        output.putLong("IcebreakerAnchor", anchor.asLong()); output.putString("IcebreakerDimension", dimension);
        output.putInt("IcebreakerPhase", phase); output.putInt("IcebreakerRemaining", remaining); output.putBoolean("IcebreakerArmed", armed);
    }

    @Override protected void readAdditionalSaveData(ValueInput input) {
        anchor = BlockPos.of(input.getLongOr("IcebreakerAnchor", 0L)); dimension = input.getStringOr("IcebreakerDimension", "");
        // Clamping keeps the countdown within its phase's range: a saved 0 resumes at 1, and a
        // saved 35 in phase 0 becomes 20.
        phase = input.getIntOr("IcebreakerPhase", 0); remaining = Math.clamp(input.getIntOr("IcebreakerRemaining", 0), 1, phase == 0 ? 20 : 10);
        // A missing anchor key, a false flag or a phase outside 0..1 loads the pulse disarmed, so
        // the default zero anchor never runs.
        armed = input.getBooleanOr("IcebreakerArmed", false) && input.read("IcebreakerAnchor", Codec.PASSTHROUGH).isPresent() && phase >= 0 && phase < 2;
        noPhysics = true; setNoGravity(true);
    }
}
