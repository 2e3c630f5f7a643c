/*
 * Fires a three-shot thermoblaster burst over several server ticks, using a short-lived invisible
 * entity that stays where the wielder stood. submit records the wielder's UUID, entity id and look
 * direction, spawns the entity and fires the first shot at once. Each endTick then advances a
 * stage counter, firing again at stages 2 and 4 and discarding the entity at stage 4. Later shots
 * look the wielder up again in the server's player list. They aim with the live look direction
 * when the same player entity is still present, and with the last stored direction otherwise. All
 * state is saved, so a pending burst can finish after a reload.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.entity.projectile.ThermoblasterBulletBase;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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

public final class ThermoblasterBurstEntity extends Entity implements ServerEndTickTask {
    /**
     * owner and ownerEntityId together identify the wielder. The UUID finds the player, and the id
     * rejects a different entity of that player, such as the one created on respawn.
     */
    private UUID owner;
    private int ownerEntityId;
    private long animationInstance;
    /**
     * Defaults to +Z so a shot always has a direction, even without a wielder.
     */
    private Vec3 lastLook = new Vec3(0.0, 0.0, 1.0);
    private int elapsed;
    private boolean zenith;
    private boolean armed;

    public ThermoblasterBurstEntity(EntityType<? extends ThermoblasterBurstEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Returns false when the entity cannot be created or added. No shot is fired then, and
     * ThermoblasterItem.fire skips the cooldown and the ammo use.
     */
    public static boolean submit(ServerLevel level, LivingEntity wielder, long animationInstance, boolean zenith) {
        ThermoblasterBurstEntity task = WeaponContent.THERMOBLASTER_BURST.get().create(level, EntitySpawnReason.TRIGGERED);
        if (task == null) return false;
        task.setPos(wielder.position());
        task.owner = wielder.getUUID();
        task.ownerEntityId = wielder.getId();
        task.lastLook = wielder.getLookAngle();
        task.animationInstance = animationInstance;
        task.zenith = zenith;
        task.armed = true;
        // The first shot fires only once the entity is in the level, so a failed spawn fires
        // nothing.
        if (!level.addFreshEntity(task)) return false;
        // Firing here with the live wielder makes the first of the three shots immediate; endTick
        // supplies the other two.
        task.fire(level, wielder);
        return true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean canTeleport(Level from, Level to) {
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // armed is set before addFreshEntity, so a fresh burst is queued for end-tick processing
        // here.
        if (this.armed && this.level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, this.getUUID());
    }

    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel server)) return;
        if (this.armed) {
            ServerEndTickTasks.schedule(server, this.getUUID());
        } else {
            this.discard();
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        if (!this.armed || this.isRemoved()) return;
        // Trace of the stages: end-ticks 1 and 3 only requeue, end-tick 2 fires the second shot,
        // and end-tick 4 disarms, discards and fires the third.
        int stage = ++this.elapsed;
        // Disarming first skips the requeue below. The third shot still fires afterwards from the
        // stored position.
        if (stage >= 4) {
            this.armed = false;
            this.discard();
        }
        if (stage == 2 || stage == 4) {
            // Only players are looked up, so a non-player wielder resolves to null here. Its later
            // shots use lastLook and play no animation.
            ServerPlayer wielder = level.getServer().getPlayerList().getPlayer(this.owner);
            // A null wielder still fires a shot attributed to the stored owner UUID, but it skips
            // the look update and the item animation.
            this.fire(level, wielder != null && wielder.getId() == this.ownerEntityId && !wielder.isRemoved() ? wielder : null);
        }
        if (this.armed) ServerEndTickTasks.schedule(level, this.getUUID());
    }

    private void fire(ServerLevel level, LivingEntity wielder) {
        // lastLook is refreshed on every shot with a live wielder, so a shot without one continues
        // along the most recent direction.
        if (wielder != null) this.lastLook = wielder.getLookAngle();
        // Shots start 1.5 blocks above this entity, which never moves from the wielder's position
        // at submit because it has no physics or gravity. Zenith passes 10 rather than 8 as the
        // last argument.
        ThermoblasterBulletBase.fireWeaponShot(level, wielder, this.owner, this.position().add(0.0, 1.5, 0.0), this.lastLook, false, this.zenith ? 10.0F : 8.0F);
        if (wielder != null) {
            ThermoblasterItem item = (this.zenith ? WeaponContent.ZENITH_THERMOBLASTER : WeaponContent.COBALT_THERMOBLASTER).get();
            // Triggers clip "1" on the "procedure" controller for the stack identified by
            // animationInstance.
            item.triggerAnim(wielder, this.animationInstance, "procedure", "1");
        }
        level.playSound(null, this.blockPosition(), BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "thermoblasterburstfire")), SoundSource.NEUTRAL, 1.0F, 1.0F);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // The owner key is left out when there is no owner, and reading it back then leaves owner
        // null.
        if (this.owner != null) output.putString("ThermoblasterOwner", this.owner.toString());
        output.putInt("ThermoblasterOwnerEntityId", this.ownerEntityId);
        output.putLong("ThermoblasterAnimationInstance", this.animationInstance);
        output.putInt("ThermoblasterElapsed", this.elapsed);
        output.putBoolean("ThermoblasterZenith", this.zenith);
        output.putBoolean("ThermoblasterArmed", this.armed);
        output.putDouble("ThermoblasterLookX", this.lastLook.x);
        output.putDouble("ThermoblasterLookY", this.lastLook.y);
        output.putDouble("ThermoblasterLookZ", this.lastLook.z);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        this.owner = input.getString("ThermoblasterOwner").map(UUID::fromString).orElse(null);
        this.ownerEntityId = input.getIntOr("ThermoblasterOwnerEntityId", 0);
        this.animationInstance = input.getLongOr("ThermoblasterAnimationInstance", 0L);
        this.elapsed = Math.clamp(input.getIntOr("ThermoblasterElapsed", 0), 0, 4);
        this.zenith = input.getBooleanOr("ThermoblasterZenith", false);
        // A burst reloads armed only if it has an owner, an unfinished stage and a saved armed
        // flag; otherwise tick discards it.
        this.armed = this.owner != null && this.elapsed < 4 && input.getBooleanOr("ThermoblasterArmed", false);
        Vec3 look = new Vec3(input.getDoubleOr("ThermoblasterLookX", 0.0), input.getDoubleOr("ThermoblasterLookY", 0.0), input.getDoubleOr("ThermoblasterLookZ", 0.0));
        // The saved direction is normalized, and a non-finite or near-zero vector reverts to +Z.
        this.lastLook = Double.isFinite(look.x) && Double.isFinite(look.y) && Double.isFinite(look.z) && look.lengthSqr() > 1.0e-8 ? look.normalize() : new Vec3(0.0, 0.0, 1.0);
    }
}
