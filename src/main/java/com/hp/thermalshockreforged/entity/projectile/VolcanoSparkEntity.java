/*
 * Turns volcano bullet hits into short delayed sparks. An invisible entity with no physics queues
 * up to three pending sparks, follows the source bullet, and counts each spark down on server
 * end-tick callbacks. When a countdown runs out, the spark emits one particle at the entity's
 * position, plays a twinkle at the block recorded at submission, and discards the bullet. The
 * entity discards itself once the queue is empty, and the queue is saved so a reload resumes the
 * countdown.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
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

public final class VolcanoSparkEntity extends Entity implements ServerEndTickTask {
    private static final int DELAY_TICKS = 3;
    private static final int MAX_EVENTS = 3;

    private final List<PendingSpark> pending = new ArrayList<>(MAX_EVENTS);
    private UUID source;

    private static final class PendingSpark {
        private int delay;
        private final BlockPos soundAnchor;

        private PendingSpark(int delay, BlockPos soundAnchor) {
            this.delay = delay;
            this.soundAnchor = soundAnchor;
        }
    }

    public VolcanoSparkEntity(EntityType<? extends VolcanoSparkEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        setNoGravity(true);
    }

    /**
     * Callers pass the returned UUID back as previous to stack more sparks onto the same entity.
     * The method returns null if the entity could not be created or the level rejected it. When
     * the queue is full, the new spark is dropped, but the task is still moved to the bullet and
     * rescheduled.
     */
    public static UUID submit(ServerLevel level, VolcanoBulletEntity bullet, UUID previous) {
        final VolcanoSparkEntity task;
        // A task is reused only if its UUID resolves to a live task in this level. A stale or
        // removed UUID falls through to a fresh task bound to this bullet.
        if (previous != null && level.getEntity(previous) instanceof VolcanoSparkEntity existing && !existing.isRemoved()) {
            task = existing;
        } else {
            task = ProjectileContent.VOLCANO_SPARK_TASK.get().create(level, EntitySpawnReason.TRIGGERED);
            if (task == null) return null;
            task.source = bullet.getUUID();
            task.setPos(bullet.position());
            if (!level.addFreshEntity(task)) {
                ThermalShockReforged.LOGGER.warn("Unable to submit volcano spark task for projectile {}", bullet.getUUID());
                return null;
            }
        }
        if (task.pending.size() < MAX_EVENTS) task.pending.add(new PendingSpark(DELAY_TICKS, bullet.blockPosition()));
        task.setPos(bullet.position());
        ServerEndTickTasks.schedule(level, task.getUUID());
        return task.getUUID();
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override public boolean canTeleport(Level from, Level to) { return false; }
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        // An empty queue ends the entity here, for example after a load whose non-finite
        // coordinates cleared it. Otherwise an end-tick callback is requested every tick.
        if (pending.isEmpty()) discard();
        else ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void endTick(ServerLevel level) {
        if (isRemoved()) return;
        Entity bullet = source == null ? null : level.getEntity(source);
        // The entity follows the bullet only while the bullet is still a live VolcanoBulletEntity.
        // Otherwise the last position is kept for the particle.
        if (bullet instanceof VolcanoBulletEntity && !bullet.isRemoved()) setPos(bullet.position());
        for (Iterator<PendingSpark> iterator = pending.iterator(); iterator.hasNext();) {
            PendingSpark spark = iterator.next();
            // The pre-decrement means a spark submitted with delay 3 skips at 2 and 1, then fires
            // on the third endTick call that reaches it.
            if (--spark.delay > 0) continue;
            level.sendParticles(ProjectileContent.VOLCANO_SPARK.get(), getX(), getY(), getZ(), 1, 1e-4, 1e-4, 1e-4, 0.0);
            level.playSound(null, spark.soundAnchor, SoundEvents.FIREWORK_ROCKET_TWINKLE, SoundSource.NEUTRAL, 0.5F, 1.0F);
            // With several sparks queued, the first one to expire discards the bullet.
            if (bullet instanceof VolcanoBulletEntity) bullet.discard();
            iterator.remove();
        }
        if (pending.isEmpty()) discard();
        else ServerEndTickTasks.schedule(level, getUUID());
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        if (source != null) output.putString("VolcanoSource", source.toString());
        ValueOutput.ValueOutputList sparks = output.childrenList("PendingSparks");
        for (PendingSpark spark : pending) {
            ValueOutput value = sparks.addChild();
            value.putInt("Delay", spark.delay);
            value.putLong("SoundAnchor", spark.soundAnchor.asLong());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        source = input.getString("VolcanoSource").map(UUID::fromString).orElse(null);
        pending.clear();
        int read = 0;
        for (ValueInput value : input.childrenListOrEmpty("PendingSparks")) {
            // Entries beyond MAX_EVENTS are ignored, which keeps the same cap that submit
            // enforces.
            if (read++ >= MAX_EVENTS) break;
            // A missing Delay reads as 0 and clamps to 1, so that spark fires on the next endTick.
            pending.add(new PendingSpark(Math.clamp(value.getIntOr("Delay", 0), 1, DELAY_TICKS),
                    BlockPos.of(value.getLongOr("SoundAnchor", 0L))));
        }
        // Non-finite coordinates empty the queue, so the next tick discards the entity.
        if (!Double.isFinite(getX()) || !Double.isFinite(getY()) || !Double.isFinite(getZ())) pending.clear();
    }
}
