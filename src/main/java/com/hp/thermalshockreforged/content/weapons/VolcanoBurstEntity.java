/*
 * Runs a Volcano burst as an invisible, immovable entity that cannot be damaged, anchored where
 * the shooter stood. submit fills in the owner, look direction and armed flag before adding the
 * entity, then fires the first shot. onAddedToLevel then registers the entity with the end-of-tick
 * scheduler. Each endTick advances one stage and schedules itself again until stage 20 ends the
 * burst. tick also reschedules while armed and discards a disarmed entity, and save data keeps the
 * owner, stage count and look direction so a reloaded burst can resume or clean itself up.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.projectile.VolcanoBulletEntity;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/** Short-lived controller entity that fires a Volcano burst on behalf of its owning player over successive server ticks. */
public final class VolcanoBurstEntity extends Entity implements ServerEndTickTask {
    /**
     * Player UUID used to look up the shooter on each stage; it is passed to every bullet even
     * when the shooter is gone.
     */
    private UUID owner;
    /**
     * Entity id recorded at submit; a player found by UUID whose id differs, as after respawning,
     * is not treated as the shooter.
     */
    private int ownerEntityId;
    /**
     * Direction for the next shot, kept from the last time the shooter was available and
     * defaulting to +Z.
     */
    private Vec3 lastLook = new Vec3(0.0, 0.0, 1.0);
    /**
     * Number of endTick stages completed, from 0 to 20.
     */
    private int elapsed;
    /**
     * Only an armed burst schedules or runs stages; the flag is cleared when the burst finishes.
     */
    private boolean armed;

    public VolcanoBurstEntity(EntityType<? extends VolcanoBurstEntity> type, Level level) {
        super(type, level);
        // Without physics or gravity the anchor stays fixed, so every bullet leaves from the same
        // point 1.5 blocks above it.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /** Spawns a burst controller at the shooter and fires its first shot; returns false if it could not be created or added. */
    public static boolean submit(ServerLevel level, LivingEntity shooter) {
        var burst = WeaponContent.VOLCANO_BURST.get().create(level, EntitySpawnReason.TRIGGERED);
        if (burst == null) return false;
        burst.setPos(shooter.position());
        burst.owner = shooter.getUUID();
        burst.ownerEntityId = shooter.getId();
        burst.lastLook = shooter.getLookAngle();
        // Set before addFreshEntity so that onAddedToLevel sees it and schedules the first
        // endTick.
        burst.armed = true;
        if (!level.addFreshEntity(burst)) return false;
        // The first shot is fired immediately; the remaining shots follow from the end-tick scheduler.
        burst.fire(level, shooter);
        ThermalShockReforged.LOGGER.debug("Volcano burst started: task={}, owner={}, anchor={}",
                burst.getUUID(), burst.owner, burst.position());
        return true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public boolean canTeleport(Level from, Level to) {
        // Keeps the burst from being moved into another level.
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        // Returning false ignores all damage, so nothing can destroy the burst partway through.
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Schedules only on the server and only for an armed burst; a disarmed one loaded from
        // save waits for tick to discard it.
        if (armed && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        if (!armed) {
            // A disarmed burst, such as one loaded with a finished stage count or no owner, is
            // removed on its next tick.
            discard();
            return;
        }
        ServerEndTickTasks.schedule(server, getUUID());
    }

    /** Advances the burst by one stage: fires during the first stages, then clicks and removes itself when finished. */
    @Override
    public void endTick(ServerLevel level) {
        if (!armed || isRemoved()) return;
        // Trace: submit fires shot one and stages 1 to 4 fire four more, five shots in all; stage
        // 16 plays the click-on sound and stage 20 ends the burst.
        int stage = ++elapsed;
        if (stage <= 4) {
            var shooter = level.getServer().getPlayerList().getPlayer(owner);
            // The shooter counts only if online, with the same entity id and not removed;
            // otherwise the shot still fires along lastLook, with no shooter and no recoil.
            fire(level, shooter != null && shooter.getId() == ownerEntityId && !shooter.isRemoved() ? shooter : null);
        } else if (stage == 16) level.playSound(null, blockPosition(), SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.NEUTRAL, 1.5f, -4f);
        if (stage >= 20) {
            // Disarming before discard makes any call already scheduled return early instead of
            // running another stage.
            armed = false;
            discard();
            level.playSound(null, blockPosition(), SoundEvents.STONE_BUTTON_CLICK_OFF, SoundSource.NEUTRAL, 1.5f, -4f);
        } else {
            ServerEndTickTasks.schedule(level, getUUID());
        }
    }

    private void fire(ServerLevel level, LivingEntity shooter) {
        if (shooter != null) lastLook = shooter.getLookAngle();
        VolcanoBulletEntity.fireBurstShot(level, shooter, owner, position().add(0.0, 1.5, 0.0), lastLook);
        level.playSound(null, blockPosition(), SoundEvents.WITHER_SKELETON_HURT, SoundSource.NEUTRAL, 0.7f, 1f);
        if (shooter != null) {
            // Recoil pushes the shooter back by 0.30 times the look vector on each shot, and
            // hurtMarked makes the server send the new velocity to the client.
            shooter.setDeltaMovement(shooter.getDeltaMovement().add(lastLook.scale(-0.30)));
            shooter.hurtMarked = true;
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // A null owner is not written, so on load it reads as absent and the burst stays disarmed.
        if (owner != null) output.putString("VolcanoOwner", owner.toString());
        output.putInt("VolcanoOwnerEntityId", ownerEntityId);
        output.putInt("VolcanoElapsed", elapsed);
        output.putBoolean("VolcanoArmed", armed);
        output.putDouble("VolcanoLookX", lastLook.x);
        output.putDouble("VolcanoLookY", lastLook.y);
        output.putDouble("VolcanoLookZ", lastLook.z);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // Firing resumes only with an owner and an unfinished phase; an invalid orientation falls back to facing forward.
        owner = input.getString("VolcanoOwner").map(UUID::fromString).orElse(null);
        ownerEntityId = input.getIntOr("VolcanoOwnerEntityId", 0);
        // A saved stage of 25 clamps to 20, which leaves armed false; a negative count clamps to
        // 0, so stages 1 to 4 fire again.
        elapsed = Math.clamp(input.getIntOr("VolcanoElapsed", 0), 0, 20);
        armed = owner != null && elapsed < 20 && input.getBooleanOr("VolcanoArmed", false);
        var look = new Vec3(input.getDoubleOr("VolcanoLookX", 0.0), input.getDoubleOr("VolcanoLookY", 0.0), input.getDoubleOr("VolcanoLookZ", 0.0));
        // Example: a saved look of (0, 0, 0) has squared length 0, below 1.0e-8, so it becomes (0,
        // 0, 1); a look of (0, 3, 4) normalizes to (0, 0.6, 0.8).
        lastLook = Double.isFinite(look.x) && Double.isFinite(look.y) && Double.isFinite(look.z) && look.lengthSqr() > 1.0e-8 ? look.normalize() : new Vec3(0.0, 0.0, 1.0);
    }
}
