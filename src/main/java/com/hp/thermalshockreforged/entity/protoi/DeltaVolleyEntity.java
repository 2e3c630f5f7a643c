/*
 * Runs a Protoi Delta volley as an invisible task entity that fires eight ice bullets at a target
 * through server end-tick callbacks. submit records the caster, target and dimension, and
 * snapshots the owner's muzzle and damage. Each tick then refreshes the target's eyes and the
 * owner snapshot, and requests an end-tick callback. endTick waits 20 calls before the first shot
 * and 3 between shots, aims from the loaded owner or else from the saved muzzle, and spawns a
 * bullet. After the eighth shot it notifies the owner and discards itself.
 */
package com.hp.thermalshockreforged.entity.protoi;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.config.CombatConfig;
import com.hp.thermalshockreforged.entity.ice.IceBulletEntity;
import com.hp.thermalshockreforged.entity.ice.IceContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class DeltaVolleyEntity extends Entity implements ServerEndTickTask {
    private static final int TOTAL_SHOTS = 8;
    private static final int DELAY_TICKS = 3;

    private UUID caster;
    private UUID target;
    private Vec3 targetEyes = Vec3.ZERO;
    private Vec3 muzzle = Vec3.ZERO;
    private String dimension = "";
    private double damage = 4.0;
    /**
     * Counts endTick calls until the next shot. It starts at 20 for the first shot and is reset to
     * DELAY_TICKS after each one.
     */
    private int remaining = 20;
    private int fired;

    public DeltaVolleyEntity(EntityType<? extends DeltaVolleyEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        setNoGravity(true);
    }

    public static UUID submit(ServerLevel level, ProtoiDeltaEntity owner, LivingEntity target) {
        DeltaVolleyEntity task = ProtoiContent.DELTA_VOLLEY.get().create(level, EntitySpawnReason.TRIGGERED);
        if (task == null) return null;
        task.caster = owner.getUUID();
        task.target = target.getUUID();
        task.targetEyes = target.getEyePosition();
        task.dimension = level.dimension().identifier().toString();
        task.capture(owner);
        return level.addFreshEntity(task) ? task.getUUID() : null;
    }

    /**
     * Updates only when the owner is this task's caster in the same level, so any other entity
     * leaves the snapshot unchanged. Damage is attack damage times the config multiplier, clamped
     * to [0, Float.MAX_VALUE]; NaN or infinity becomes 0.
     */
    void capture(ProtoiDeltaEntity owner) {
        if (!owner.getUUID().equals(caster) || owner.level() != level()) return;
        setPos(owner.position());
        muzzle = owner.getEyePosition();
        double base = owner.getAttributeValue(Attributes.ATTACK_DAMAGE);
        double scaled = base * (double) CombatConfig.DELTA_BULLET_MULTIPLIER.get();
        damage = Double.isFinite(scaled)
                ? Math.clamp(scaled, 0.0, Float.MAX_VALUE)
                : 0.0;
    }

    private void sampleTarget(ServerLevel level) {
        Entity entity = target == null ? null : level.getEntity(target);
        // If the target is unloaded, the last sampled eye position stays as the aim point.
        if (entity != null) targetEyes = entity.getEyePosition();
    }

    /**
     * With a loaded owner, the owner itself is turned toward the target and its look vector is
     * used. Otherwise pitch and yaw are computed from the saved muzzle. A delta of (0, 0, 1) gives
     * pitch 0 and yaw 90 minus 90 = 0; (1, 0, 0) gives yaw -90; (0, 1, 1) gives pitch -45.
     */
    private Vec3 faceTarget(ProtoiDeltaEntity owner) {
        if (owner != null) {
            owner.lookAt(EntityAnchorArgument.Anchor.EYES, targetEyes);
            // Recapturing after lookAt keeps the muzzle and damage current for this shot.
            capture(owner);
            return owner.getLookAngle();
        }
        Vec3 delta = targetEyes.subtract(muzzle);
        double horizontal = Math.sqrt(delta.x * delta.x + delta.z * delta.z);
        setXRot(Mth.wrapDegrees((float) (-(Mth.atan2(delta.y, horizontal) * 180.0 / Mth.PI))));
        setYRot(Mth.wrapDegrees((float) (Mth.atan2(delta.z, delta.x) * 180.0 / Mth.PI) - 90.0F));
        return calculateViewVector(getXRot(), getYRot());
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override public boolean canTeleport(Level from, Level to) { return false; }
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Fires on both a fresh spawn and a reload, so an unfinished volley gets end-tick
        // callbacks as soon as it enters the level.
        if (caster != null && fired < TOTAL_SHOTS && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        // The task ends if the caster is missing, the volley is finished, or the dimension differs
        // from the one recorded at submit.
        if (caster == null || fired >= TOTAL_SHOTS || !dimension.equals(server.dimension().identifier().toString())) {
            discard();
            return;
        }
        sampleTarget(server);
        if (server.getEntity(caster) instanceof ProtoiDeltaEntity owner) capture(owner);
        ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void endTick(ServerLevel level) {
        // The same conditions as in tick, but here the method only returns; tick does the discard.
        if (isRemoved() || caster == null || fired >= TOTAL_SHOTS || !dimension.equals(level.dimension().identifier().toString())) return;
        // With remaining at 20, the first 19 calls reschedule and the 20th fires; after that a
        // shot comes on every third call.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }

        sampleTarget(level);
        ProtoiDeltaEntity owner = level.getEntity(caster) instanceof ProtoiDeltaEntity loaded ? loaded : null;
        Vec3 direction = faceTarget(owner);
        // The counter rises before the spawn, so a rejected bullet still counts toward the eight
        // shots.
        fired++;
        remaining = DELAY_TICKS;
        level.playSound(null, blockPosition(), BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "laser_fires")), SoundSource.HOSTILE, 1.0F, 1.0F);
        // The caster may be unloaded, so the bullet carries the caster UUID.
        IceBulletEntity bullet = IceContent.ICE_BULLET.get().create(level, EntitySpawnReason.TRIGGERED);
        if (bullet != null) {
            bullet.configureUnowned(caster, damage);
            if (owner != null) bullet.setOwner(owner);
            bullet.setPos(muzzle);
            // Zero inaccuracy sends each bullet exactly along the computed direction at speed 0.6.
            bullet.shoot(direction.x, direction.y, direction.z, 0.6F, 0.0F);
            if (!level.addFreshEntity(bullet)) ThermalShockReforged.LOGGER.debug("Protoi Delta bullet spawn was rejected: caster={}, volley={}, shot={}", caster, getUUID(), fired);
        }

        // finishVolley runs only if the owner is loaded at the last shot, but the task discards
        // itself either way.
        if (fired == TOTAL_SHOTS) {
            if (owner != null) owner.finishVolley(getUUID());
            discard();
        } else {
            ServerEndTickTasks.schedule(level, getUUID());
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        if (caster != null) output.putString("Caster", caster.toString());
        if (target != null) output.putString("Target", target.toString());
        output.putDouble("EyesX", targetEyes.x);
        output.putDouble("EyesY", targetEyes.y);
        output.putDouble("EyesZ", targetEyes.z);
        output.putDouble("MuzzleX", muzzle.x);
        output.putDouble("MuzzleY", muzzle.y);
        output.putDouble("MuzzleZ", muzzle.z);
        output.putString("Dimension", dimension);
        output.putDouble("Damage", damage);
        output.putInt("Remaining", remaining);
        output.putInt("Fired", fired);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        caster = input.getString("Caster").map(UUID::fromString).orElse(null);
        target = input.getString("Target").map(UUID::fromString).orElse(null);
        targetEyes = new Vec3(input.getDoubleOr("EyesX", 0.0), input.getDoubleOr("EyesY", 0.0), input.getDoubleOr("EyesZ", 0.0));
        muzzle = new Vec3(input.getDoubleOr("MuzzleX", 0.0), input.getDoubleOr("MuzzleY", 0.0), input.getDoubleOr("MuzzleZ", 0.0));
        dimension = input.getStringOr("Dimension", "");
        double saved = input.getDoubleOr("Damage", 0.0);
        damage = Double.isFinite(saved)
                ? Math.clamp(saved, 0.0, Float.MAX_VALUE)
                : 0.0;
        // A missing Remaining reads as 0 and clamps to 1, so the next endTick after a reload
        // fires.
        remaining = Math.clamp(input.getIntOr("Remaining", 0), 1, 20);
        fired = Math.clamp(input.getIntOr("Fired", 0), 0, TOTAL_SHOTS);
        // Non-finite positions end the volley.
        if (!finite(targetEyes) || !finite(muzzle)) fired = TOTAL_SHOTS;
    }

    private static boolean finite(Vec3 value) {
        return Double.isFinite(value.x) && Double.isFinite(value.y) && Double.isFinite(value.z);
    }
}
