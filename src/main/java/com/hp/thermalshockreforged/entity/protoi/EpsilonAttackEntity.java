/*
 * Runs the Protoi Epsilon two-step attack as an invisible task entity driven by server end-tick
 * callbacks. submit stores the caster, target, target positions, a fixed sound block and the
 * dimension, and snapshots the caster's position and eye height. Each tick refreshes both
 * snapshots and requests a callback. After 20 endTick calls, the first action launches a magnetic
 * bomb toward the target. Twenty calls later, the second action gives the loaded owner a damaging
 * aura, dashes it toward the target and reports completion. The task then discards itself.
 */
package com.hp.thermalshockreforged.entity.protoi;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.hp.thermalshockreforged.entity.projectile.MagneticBombEntity;
import com.hp.thermalshockreforged.entity.projectile.ProjectileContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class EpsilonAttackEntity extends Entity implements ServerEndTickTask {
    private static final int DELAY_TICKS = 20;
    private static final int TOTAL_ACTIONS = 2;

    private UUID caster;
    private UUID target;
    /**
     * This is the caster's feet position. It is the bomb spawn point, the origin for the dash
     * distance, and, raised by eyeHeight, the aim origin when the owner is unloaded.
     */
    private Vec3 casterPosition = Vec3.ZERO;
    private Vec3 targetEyes = Vec3.ZERO;
    private Vec3 targetPosition = Vec3.ZERO;
    private double eyeHeight = 0.5;
    /**
     * Set from the target's block at submit and never resampled, so both sounds play where the
     * target first stood.
     */
    private BlockPos soundOrigin = BlockPos.ZERO;
    private String dimension = "";
    private int remaining = DELAY_TICKS;
    /**
     * 0 before the bomb, 1 before the dash, and TOTAL_ACTIONS once finished.
     */
    private int phase;

    public EpsilonAttackEntity(EntityType<? extends EpsilonAttackEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        setNoGravity(true);
    }

    public static UUID submit(ServerLevel level, ProtoiEpsilonEntity owner, LivingEntity target) {
        EpsilonAttackEntity task = ProtoiContent.EPSILON_ATTACK.get().create(level, EntitySpawnReason.TRIGGERED);
        if (task == null) return null;
        task.caster = owner.getUUID();
        task.target = target.getUUID();
        task.targetEyes = target.getEyePosition();
        task.targetPosition = target.position();
        task.soundOrigin = target.blockPosition();
        task.dimension = level.dimension().identifier().toString();
        task.capture(owner);
        return level.addFreshEntity(task) ? task.getUUID() : null;
    }

    /**
     * Only the matching caster in the same level updates the snapshot, and the task entity is
     * moved onto the caster.
     */
    void capture(ProtoiEpsilonEntity owner) {
        if (!owner.getUUID().equals(caster) || owner.level() != level()) return;
        casterPosition = owner.position();
        eyeHeight = owner.getEyeHeight();
        setPos(casterPosition);
    }

    private void sampleTarget(ServerLevel level) {
        Entity entity = target == null ? null : level.getEntity(target);
        if (entity == null) return;
        targetEyes = entity.getEyePosition();
        targetPosition = entity.position();
    }

    /**
     * With a loaded owner, the task copies the owner's yaw and pitch, which the bomb is then
     * oriented from. Otherwise the rotation is computed from the feet plus eyeHeight. Eyes at (0,
     * 1.5, 0) and target eyes at (3, 1.5, 0) give pitch 0 and yaw 0 minus 90 = -90.
     */
    private Vec3 faceTarget(ProtoiEpsilonEntity owner) {
        if (owner != null) {
            owner.lookAt(EntityAnchorArgument.Anchor.EYES, targetEyes);
            capture(owner);
            setYRot(owner.getYRot());
            setXRot(owner.getXRot());
            return owner.getLookAngle();
        }
        Vec3 eyes = casterPosition.add(0.0, eyeHeight, 0.0);
        Vec3 delta = targetEyes.subtract(eyes);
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
        if (caster != null && phase < TOTAL_ACTIONS && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        if (caster == null || phase >= TOTAL_ACTIONS || !dimension.equals(server.dimension().identifier().toString())) {
            discard();
            return;
        }
        sampleTarget(server);
        if (server.getEntity(caster) instanceof ProtoiEpsilonEntity owner) capture(owner);
        ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void endTick(ServerLevel level) {
        if (isRemoved() || caster == null || phase >= TOTAL_ACTIONS || !dimension.equals(level.dimension().identifier().toString())) return;
        // With remaining at 20, action 0 fires on the 20th call; the reset makes action 1 fire 20
        // calls later.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }

        sampleTarget(level);
        ProtoiEpsilonEntity owner = level.getEntity(caster) instanceof ProtoiEpsilonEntity loaded ? loaded : null;
        Vec3 direction = faceTarget(owner);
        // The phase advances before the action runs, so a failed bomb spawn still moves on to the
        // dash.
        int action = phase++;
        remaining = DELAY_TICKS;

        if (action == 0) {
            level.playSound(null, soundOrigin, SoundEvents.BLAZE_SHOOT, SoundSource.HOSTILE, 1.0F, 1.0F);
            // The bomb spawns in the block one above the feet snapshot.
            BlockPos above = BlockPos.containing(casterPosition.x, casterPosition.y + 1.0, casterPosition.z);
            MagneticBombEntity bomb = ProjectileContent.EPSILON_BOMB.get().spawn(level, above, EntitySpawnReason.MOB_SUMMONED);
            // A null or removed bomb is only logged, and the attack continues to its second
            // action.
            if (bomb == null || bomb.isRemoved()) ThermalShockReforged.LOGGER.debug("Protoi Epsilon bomb spawn was rejected: caster={}, task={}", caster, getUUID());
            else {
                bomb.setYRot(getYRot());
                bomb.setYBodyRot(getYRot());
                bomb.setYHeadRot(getYRot());
                bomb.setXRot(getXRot());
                // The aim direction is doubled horizontally and scaled by 1.5 vertically, so a
                // level aim of (0, 0, 1) gives (0, 0, 2).
                bomb.setDeltaMovement(direction.x * 2.0,
                        direction.y * 1.5, direction.z * 2.0);
            }
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }

        level.playSound(null, soundOrigin, SoundEvents.FIREWORK_ROCKET_BLAST_FAR, SoundSource.HOSTILE, 1.0F, -3.0F);
        if (owner != null) {
            // The aura lasts 20 ticks at amplifier 6, is not ambient, and shows particles.
            owner.addEffect(new MobEffectInstance(AuraContent.DAMAGING_AURA, 20, 6, false, true));
            float dx = (float) (targetPosition.x - casterPosition.x);
            float dy = (float) (targetPosition.y - casterPosition.y);
            float dz = (float) (targetPosition.z - casterPosition.z);
            // The distance comes from the snapshots: a target 10 blocks away gets the short dash
            // scaling (1.0, 0.7, 1.0), while 15 blocks exceeds 14 and gets (2.2, 1.2, 2.2).
            boolean far = Mth.sqrt(dx * dx + dy * dy + dz * dz) > 14.0F;
            owner.setDeltaMovement(direction.x * (far ? 2.2 : 1.0),
                    direction.y * (far ? 1.2 : 0.7), direction.z * (far ? 2.2 : 1.0));
            // Without a loaded owner there is no aura, dash or finishAttack, but the task still
            // discards itself.
            owner.finishAttack(getUUID());
        }
        discard();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        if (caster != null) output.putString("Caster", caster.toString());
        if (target != null) output.putString("Target", target.toString());
        output.putDouble("CasterX", casterPosition.x);
        output.putDouble("CasterY", casterPosition.y);
        output.putDouble("CasterZ", casterPosition.z);
        output.putDouble("TargetX", targetPosition.x);
        output.putDouble("TargetY", targetPosition.y);
        output.putDouble("TargetZ", targetPosition.z);
        output.putDouble("EyesX", targetEyes.x);
        output.putDouble("EyesY", targetEyes.y);
        output.putDouble("EyesZ", targetEyes.z);
        output.putDouble("EyeHeight", eyeHeight);
        output.putLong("SoundOrigin", soundOrigin.asLong());
        output.putString("Dimension", dimension);
        output.putInt("Remaining", remaining);
        output.putInt("Phase", phase);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        caster = input.getString("Caster").map(UUID::fromString).orElse(null);
        target = input.getString("Target").map(UUID::fromString).orElse(null);
        casterPosition = new Vec3(input.getDoubleOr("CasterX", 0.0), input.getDoubleOr("CasterY", 0.0), input.getDoubleOr("CasterZ", 0.0));
        targetPosition = new Vec3(input.getDoubleOr("TargetX", 0.0), input.getDoubleOr("TargetY", 0.0), input.getDoubleOr("TargetZ", 0.0));
        targetEyes = new Vec3(input.getDoubleOr("EyesX", 0.0), input.getDoubleOr("EyesY", 0.0), input.getDoubleOr("EyesZ", 0.0));
        // A missing EyeHeight reads as 0 rather than the 0.5 field default, so aiming without an
        // owner after a reload starts at the feet.
        eyeHeight = input.getDoubleOr("EyeHeight", 0.0);
        soundOrigin = BlockPos.of(input.getLongOr("SoundOrigin", 0L));
        dimension = input.getStringOr("Dimension", "");
        // Clamping to 1 makes the pending action run on the next endTick after a reload.
        remaining = Math.clamp(input.getIntOr("Remaining", 0), 1, DELAY_TICKS);
        phase = Math.clamp(input.getIntOr("Phase", 0), 0, TOTAL_ACTIONS);
        // Any non-finite snapshot marks the attack finished, so the next tick discards it.
        if (!finite(casterPosition) || !finite(targetPosition) || !finite(targetEyes)
                || !Double.isFinite(eyeHeight)) phase = TOTAL_ACTIONS;
    }

    private static boolean finite(Vec3 value) {
        return Double.isFinite(value.x)
                && Double.isFinite(value.y) && Double.isFinite(value.z);
    }
}
