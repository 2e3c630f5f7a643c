/*
 * Runs a short server-side sweep that follows a living wielder for a few ticks and damages nearby
 * living non-players. submit spawns the entity already armed. After that, onAddedToLevel and tick
 * keep queuing it by UUID with ServerEndTickTasks, and endTick, run from the end-of-tick phase,
 * does the work. Each endTick confirms that the same wielder instance is still present and alive,
 * moves to it, counts one step and calls cut. The armed flag is the shared switch: once it is
 * cleared, endTick does nothing and the next tick discards the entity. Saved fields let a sweep in
 * progress resume after a reload.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Durable, owner-tracked buzzsaw sweep task. Damage is applied from the server's end-of-tick phase.
 */
public final class BuzzsawSweepEntity extends Entity implements ServerEndTickTask {
    /**
     * Number of counted steps. The step that brings elapsed to this value still cuts, so a full
     * sweep cuts at elapsed 1, 2, 3 and 4.
     */
    private static final int DURATION_TICKS = 4;
    private static final double REACH = 1.0;
    /**
     * Upward component passed to sendParticles. With a particle count of 0 it becomes the
     * particle's motion direction instead of a spread.
     */
    private static final double TARGET_Y_OFFSET = 1.0;
    /**
     * Damage per target per cut before any reductions. A target in range for a whole sweep is hit
     * 4 times, for up to 4 x 2.0 = 8.0.
     */
    private static final float DAMAGE = 2.0F;

    private UUID owner;
    /**
     * Entity id captured in submit. endTick compares it, so an entity that shows up under the same
     * UUID but with another id cancels the sweep.
     */
    private int ownerEntityId;
    private int elapsed;
    /**
     * True only while the sweep should keep cutting. tick discards the entity once this is false,
     * and readAdditionalSaveData recomputes it from saved data.
     */
    private boolean armed;

    /**
     * Ignores all incoming damage, so the sweep cannot be destroyed before it finishes.
     */
    @Override
    public boolean hurtServer(ServerLevel server, DamageSource damageSource, float amount) {
        return false;
    }

    public BuzzsawSweepEntity(EntityType<? extends BuzzsawSweepEntity> type, Level level) {
        super(type, level);
        // Without physics or gravity, the position changes only through explicit setPos calls, in
        // submit and endTick.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static BuzzsawSweepEntity submit(ServerLevel level, LivingEntity owner) {
        BuzzsawSweepEntity sweep = WeaponContent.BUZZSAW_SWEEP.get()
                .create(level, EntitySpawnReason.TRIGGERED);
        // Callers get null both when create fails and when addFreshEntity rejects the entity.
        if (sweep == null) {
            return null;
        }
        sweep.setPos(owner.position());
        sweep.owner = owner.getUUID();
        sweep.ownerEntityId = owner.getId();
        // The sweep is armed before addFreshEntity so that onAddedToLevel schedules its first
        // end-of-tick run.
        sweep.armed = true;
        return level.addFreshEntity(sweep) ? sweep : null;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // No synched data.
    }

    /**
     * Stays in one dimension, since endTick looks the wielder up only in the sweep's own level.
     */
    @Override
    public boolean canTeleport(Level from, Level to) {
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // This also runs for a sweep loaded from save, so an armed one is scheduled again without
        // going through submit.
        if (this.armed && this.level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    public void tick() {
        // Reschedule the end-of-tick task while armed; otherwise remove the entity.
        super.tick();
        // Scheduling happens both here and in endTick. An unarmed sweep, including one loaded with
        // armed false, is discarded on its next tick.
        if (this.level() instanceof ServerLevel server) {
            if (this.armed) {
                ServerEndTickTasks.schedule(server, this.getUUID());
            } else {
                this.discard();
            }
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        if (!this.armed || this.isRemoved()) {
            return;
        }
        // The wielder must still resolve by UUID to a living entity with the same entity id that
        // is alive and not removed. If any check fails, the sweep is disarmed and discarded
        // without cutting.
        if (!(level.getEntity(this.owner) instanceof LivingEntity owner)
                || owner.getId() != this.ownerEntityId
                || !owner.isAlive()
                || owner.isRemoved()) {
            this.armed = false;
            this.discard();
            ThermalShockReforged.LOGGER.debug(
                    "Buzzsaw sweep cancelled: task={}, owner={}, elapsed={}, reason=original_wielder_unavailable",
                    this.getUUID(), this.owner, this.elapsed);
            return;
        }

        // Keeps the entity on the wielder. cut itself measures from owner.position().
        this.setPos(owner.position());
        this.elapsed = this.elapsed + 1;
        // Reaching DURATION_TICKS disarms and discards the sweep, but cut still runs below, so the
        // final step deals damage too.
        if (this.elapsed >= DURATION_TICKS) {
            this.armed = false;
            this.discard();
        }
        this.cut(level, owner);
        if (this.armed) {
            ServerEndTickTasks.schedule(level, this.getUUID());
        }
    }

    public void cut(ServerLevel level, LivingEntity owner) {
        // Targets around the wielder, nearest first.
        Vec3 origin = owner.position();
        // Point box inflated by REACH: a 2 x 2 x 2 cube centred on the owner's feet. The sweep
        // owner, all players and non-living entities are excluded.
        List<LivingEntity> targets = level.getEntitiesOfClass(
                LivingEntity.class,
                new AABB(origin, origin).inflate(REACH),
                entity -> !entity.getUUID().equals(this.owner)
                        && !(entity instanceof Player));
        // Sorted by squared distance from the wielder's feet, so nearer targets are hurt first.
        // For example, targets at 0.5 and 1.2 blocks are hit in that order.
        targets.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(origin)));
        // getOrThrow throws if ModDamageTypes.THERM_IFRAME_BYPASS is not in the damage type
        // registry.
        DamageSource source = new DamageSource(
                level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                        .getOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS));

        for (Entity target : targets) {
            target.hurt(source, DAMAGE);
            // A count of 0 makes the client spawn one particle at eye height, moving along (0,
            // TARGET_Y_OFFSET, 0) scaled by the speed of 1.0.
            level.sendParticles(
                    WeaponContent.BLOOD_SPLATTER.get(),
                    target.getX(),
                    target.getEyeY(),
                    target.getZ(),
                    0,
                    0.0,
                    TARGET_Y_OFFSET,
                    0.0,
                    1.0);
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // The owner key is left out when owner is null. Loading then leaves owner null and the
        // sweep unarmed.
        if (this.owner != null) {
            output.putString("BuzzsawOwner", this.owner.toString());
        }
        output.putInt("BuzzsawOwnerEntityId", this.ownerEntityId);
        output.putInt("BuzzsawElapsed", this.elapsed);
        output.putBoolean("BuzzsawArmed", this.armed);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        this.owner = input.getString("BuzzsawOwner").map(UUID::fromString).orElse(null);
        this.ownerEntityId = input.getIntOr("BuzzsawOwnerEntityId", 0);
        // Clamped into 0..DURATION_TICKS. For example, a saved 9 becomes 4, which makes armed
        // false, so the sweep is discarded on its next tick.
        this.elapsed = Math.clamp(input.getIntOr("BuzzsawElapsed", 0), 0, DURATION_TICKS);
        // Armed only when an owner is known, steps remain and the saved flag was true. Missing
        // keys default to unarmed.
        this.armed = this.owner != null
                && this.elapsed < DURATION_TICKS
                && input.getBooleanOr("BuzzsawArmed", false);
    }
}
