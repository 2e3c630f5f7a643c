/*
 * Models one pending Sunbeam shot as an invisible, physics-free, invulnerable entity that counts
 * down end-of-tick callbacks before firing. submit snapshots the caster, target, target eye
 * position, sound spot and dimension, then spawns it. Each tick, the entity resamples the target's
 * eyes, copies the caster's pose and damage through capture, and reschedules itself with
 * ServerEndTickTasks. When the countdown ends, it aims from the caster, or from the stored muzzle
 * if the caster is gone, and spawns a SunbeamBulletEntity. It then plays a sound, tells the caster
 * via finishAttack, and discards itself. All of its state is saved and sanitized on load, so a
 * pending shot survives a reload.
 */
package com.hp.thermalshockreforged.entity.protoi;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.config.CombatConfig;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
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

/** Delayed Protoi Sunbeam shot that fires its projectile at the end of a server tick. */
public final class SunbeamAttackEntity extends Entity implements ServerEndTickTask {
    private UUID caster;
    private UUID target;
    /**
     * Last known eye position of the target. It keeps its old value if the target cannot be found.
     */
    private Vec3 targetEyes = Vec3.ZERO;
    private Vec3 muzzle = Vec3.ZERO;
    /**
     * Target's block position at submission. The firing sound plays here even if the target has
     * moved.
     */
    private BlockPos soundOrigin = BlockPos.ZERO;
    /**
     * Dimension id at submission. Ticks and callbacks in any other dimension stop the shot.
     */
    private String dimension = "";
    private double damage = 20.0D;
    private double knockback = 1.0D;
    /**
     * End-tick callbacks left before firing. With 28, the shot fires on the 28th callback, when
     * the pre-decrement reaches 0.
     */
    private int remaining = 28;
    /**
     * Set when the shot fires, or when loaded data is unusable. A consumed shot never fires again
     * and is discarded on its next tick.
     */
    private boolean consumed;

    public SunbeamAttackEntity(EntityType<? extends SunbeamAttackEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    /**
     * Returns the new task's UUID, or null if the entity could not be created or the level refused
     * it. beginAttack treats null as failure.
     */
    public static UUID submit(
            ServerLevel level, ProtoiSunbeamEntity sunbeam, LivingEntity target) {
        SunbeamAttackEntity task = ProtoiContent.SUNBEAM_ATTACK.get()
                .create(level, EntitySpawnReason.TRIGGERED);
        if (task == null) {
            return null;
        }
        // caster must be set before capture, which ignores any sunbeam whose UUID does not match
        // it.
        task.caster = sunbeam.getUUID();
        task.target = target.getUUID();
        task.targetEyes = target.getEyePosition();
        task.soundOrigin = target.blockPosition();
        task.dimension = level.dimension().identifier().toString();
        task.capture(sunbeam);
        return level.addFreshEntity(task) ? task.getUUID() : null;
    }

    void capture(ProtoiSunbeamEntity sunbeam) {
        // Ignores other entities and a caster in a different level.
        if (!sunbeam.getUUID().equals(caster) || sunbeam.level() != level()) {
            return;
        }
        muzzle = sunbeam.getEyePosition();
        setPos(sunbeam.position());
        double amount = sunbeam.getAttributeValue(Attributes.ATTACK_DAMAGE)
                * CombatConfig.SUNBEAM_MULTIPLIER.get();
        // Attack damage times the configured multiplier, clamped to 0..Float.MAX_VALUE so it fits
        // a float. NaN or infinity becomes 0. For example, 20 times 1.5 gives 30.
        damage = Double.isFinite(amount)
                ? Math.clamp(amount, 0.0D, Float.MAX_VALUE) : 0.0D;
        knockback = CombatConfig.SUNBEAM_KNOCKBACK.get();
    }

    private void sampleTarget(ServerLevel level) {
        Entity current = target == null ? null : level.getEntity(target);
        // If the target is gone, the previous eye position stays as the aim point.
        if (current != null) {
            targetEyes = current.getEyePosition();
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {}

    @Override
    public boolean canTeleport(Level from, Level to) {
        // Refuses dimension changes, so the stored dimension stays valid.
        return false;
    }

    @Override
    public boolean hurtServer(
            ServerLevel level, DamageSource source,
            float amount) {
        // Ignores all damage, so the pending shot cannot be destroyed.
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Schedules the first callback when spawned and again when reloaded from save. Tasks
        // without a caster or already consumed are not scheduled.
        if (caster != null && !consumed && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        // A task with no caster, already fired, or found in another dimension removes itself.
        if (caster == null || consumed
                || !dimension.equals(server.dimension().identifier().toString())) {
            discard();
            return;
        }
        sampleTarget(server);
        // If the caster is loaded, its pose and damage are refreshed before the end-of-tick
        // callback.
        if (server.getEntity(caster) instanceof ProtoiSunbeamEntity sunbeam) {
            capture(sunbeam);
        }
        ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void endTick(ServerLevel server) {
        if (isRemoved() || consumed || caster == null
                || !dimension.equals(server.dimension().identifier().toString())) {
            return;
        }
        // Each callback uses up one count and reschedules until the count reaches zero.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(server, getUUID());
            return;
        }
        // Marked consumed before any spawning, so a repeated callback in the same tick cannot fire
        // twice.
        consumed = true;
        sampleTarget(server);
        ProtoiSunbeamEntity owner = server.getEntity(caster)
                instanceof ProtoiSunbeamEntity sunbeam ? sunbeam : null;
        Vec3 direction;
        if (owner != null) {
            // Aim the caster at the target and shoot along its look vector.
            owner.lookAt(EntityAnchorArgument.Anchor.EYES,
                    targetEyes);
            // Re-captures after the turn, so the muzzle is the caster's eye position after it has
            // aimed.
            capture(owner);
            direction = owner.getLookAngle();
        } else {
            // Without the caster, the pitch and yaw from the muzzle to the target's eyes are
            // computed in Minecraft's convention (negative pitch is up, yaw offset by -90) and
            // turned into a view vector.
            Vec3 delta = targetEyes.subtract(muzzle);
            double horizontal = Math.sqrt(delta.x * delta.x + delta.z * delta.z);
            setXRot(Mth.wrapDegrees(
                    (float) -(Mth.atan2(delta.y, horizontal) * 180.0 / (float) Math.PI)));
            setYRot(Mth.wrapDegrees(
                    (float) (Mth.atan2(delta.z, delta.x) * 180.0 / (float) Math.PI) - 90.0F));
            direction = calculateViewVector(getXRot(), getYRot());
        }
        SunbeamBulletEntity bullet = ProtoiContent.SUNBEAM_BULLET.get()
                .create(server, EntitySpawnReason.TRIGGERED);
        if (bullet != null) {
            if (owner != null) {
                bullet.setOwner(owner);
            }
            // The bullet starts at the muzzle, not at this entity's position.
            bullet.setPos(muzzle);
            bullet.configure(damage, knockback, (byte) 5);
            // Fired at speed 5 with zero inaccuracy, so it travels exactly along the aim
            // direction.
            bullet.shoot(direction.x, direction.y, direction.z, 5.0F, 0.0F);
            if (!server.addFreshEntity(bullet)) {
                ThermalShockReforged.LOGGER.debug(
                        "Sunbeam projectile spawn was rejected: caster={}, task={}",
                        caster, getUUID());
            }
        }
        server.playSound(null, soundOrigin,
                BuiltInRegistries.SOUND_EVENT.getValue(
                        Identifier.fromNamespaceAndPath(
                                "thermal_shock_reforged", "cavebloomer_detonates")),
                SoundSource.HOSTILE, 0.7f, 3.0f);
        if (owner != null) {
            // Clears the caster's pending task so its per-tick capture stops.
            owner.finishAttack(getUUID());
        }
        discard();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        if (caster != null) {
            output.putString("Caster", caster.toString());
        }
        if (target != null) {
            output.putString("Target", target.toString());
        }
        output.putDouble("EyesX", targetEyes.x);
        output.putDouble("EyesY", targetEyes.y);
        output.putDouble("EyesZ", targetEyes.z);
        output.putDouble("MuzzleX", muzzle.x);
        output.putDouble("MuzzleY", muzzle.y);
        output.putDouble("MuzzleZ", muzzle.z);
        output.putLong("SoundOrigin", soundOrigin.asLong());
        output.putString("Dimension", dimension);
        output.putDouble("Damage", damage);
        output.putDouble("Knockback", knockback);
        output.putInt("Remaining", remaining);
        output.putBoolean("Consumed", consumed);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        caster = input.getString("Caster").map(UUID::fromString).orElse(null);
        target = input.getString("Target").map(UUID::fromString).orElse(null);
        targetEyes = new Vec3(
                input.getDoubleOr("EyesX", 0.0D),
                input.getDoubleOr("EyesY", 0.0D),
                input.getDoubleOr("EyesZ", 0.0D));
        muzzle = new Vec3(
                input.getDoubleOr("MuzzleX", 0.0D),
                input.getDoubleOr("MuzzleY", 0.0D),
                input.getDoubleOr("MuzzleZ", 0.0D));
        soundOrigin = BlockPos.of(input.getLongOr("SoundOrigin", 0L));
        dimension = input.getStringOr("Dimension", "");
        double amount = input.getDoubleOr("Damage", 0.0D);
        damage = Double.isFinite(amount) ? Math.clamp(amount, 0.0D, Float.MAX_VALUE) : 0.0D;
        amount = input.getDoubleOr("Knockback", 0.0D);
        knockback = Double.isFinite(amount) ? Math.clamp(amount, 0.0D, 2.0D) : 0.0D;
        // Clamped to at least 1, so a missing or zero value fires on the next callback. The upper
        // limit is the default 28.
        remaining = Math.clamp(input.getIntOr("Remaining", 0), 1, 28);
        // Non-finite positions mark the shot consumed, so the next tick discards it instead of
        // firing.
        consumed = input.getBooleanOr("Consumed", false)
                || !finite(targetEyes) || !finite(muzzle);
    }

    /**
     * True only when all three coordinates are neither NaN nor infinite.
     */
    private static boolean finite(Vec3 position) {
        return Double.isFinite(position.x) && Double.isFinite(position.y)
                && Double.isFinite(position.z);
    }
}
