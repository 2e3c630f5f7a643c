/*
 * Fires a three-shot ice bullet volley for a FrostilyteGunnerEntity as a server-side task entity.
 * submit captures the caster, the target, the gunner's eye and look direction, and its damage into
 * a new entity and adds it to the level. Each regular tick refreshes that data from the live
 * entities and reschedules an end-of-tick callback through ServerEndTickTasks. endTick counts
 * remaining down and fires a bullet when it reaches zero. The volley discards itself after its
 * third shot, when the caster is found loaded in another dimension, or when its recorded dimension
 * does not match. All state is saved, so a reloaded volley resumes where it stopped.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.entity.ice.IceBulletEntity;
import com.hp.thermalshockreforged.entity.ice.IceContent;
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

// Server-side task entity that fires a three-shot ice bullet volley from a gunner at its target,
// driven from the end of the server tick.
public final class GunnerVolleyEntity extends Entity implements ServerEndTickTask {
    private UUID caster;
    private UUID target;
    /**
     * Last known eye position of the target; used when the target is not loaded.
     */
    private Vec3 targetEyes = Vec3.ZERO;
    /**
     * Spawn point for bullets, taken from the caster's eye position on each capture.
     */
    private Vec3 muzzle = Vec3.ZERO;
    private Vec3 look = new Vec3(0, 0, 1);
    /**
     * The victim's block position at submit time; it is never updated, so every shot's sound plays
     * there.
     */
    private BlockPos soundOrigin = BlockPos.ZERO;
    private String dimension = "";
    private double damage = 5;
    /**
     * Counts end-tick calls down to the next shot: starting at 11, the eleventh call fires the
     * first shot.
     */
    private int remaining = 11;
    /**
     * Shots already fired, from 0 to 3; reaching 3 ends the volley.
     */
    private int fired;

    public GunnerVolleyEntity(EntityType<? extends GunnerVolleyEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    /**
     * The task entity cannot be damaged and cannot change dimension through teleporting.
     */
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float damage) { return false; }
    @Override public boolean canTeleport(Level from, Level to) { return false; }

    public static boolean submit(ServerLevel level, FrostilyteGunnerEntity owner, LivingEntity victim) {
        var task = SanctumContent.GUNNER_VOLLEY.get().create(level, EntitySpawnReason.TRIGGERED);
        // Returns false if the entity type cannot create an instance; otherwise the result of
        // addFreshEntity.
        if (task == null) return false;
        task.caster = owner.getUUID();
        task.target = victim.getUUID();
        task.targetEyes = victim.getEyePosition();
        task.soundOrigin = victim.blockPosition();
        task.dimension = level.dimension().identifier().toString();
        task.capture(owner);
        // The task entity sits at the caster's position.
        task.setPos(owner.position());
        return level.addFreshEntity(task);
    }

    private void capture(FrostilyteGunnerEntity owner) {
        muzzle = owner.getEyePosition();
        look = owner.getLookAngle();
        double captured = owner.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // NaN or infinite damage becomes 0, and other values are clamped to fit a float; for
        // example, -3 becomes 0.
        damage = Double.isFinite(captured) ? Math.clamp(captured, 0D, Float.MAX_VALUE) : 0D;
    }

    @Override public void onAddedToLevel() {
        super.onAddedToLevel();
        // Also runs for a volley loaded from save, which restarts its end-tick callbacks.
        if (caster != null && fired < 3 && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        // Drop volleys that are finished, have no caster, or are in a different dimension than recorded.
        if (caster == null || fired >= 3 || !dimension.equals(server.dimension().identifier().toString())) {
            discard();
            return;
        }
        // When the target or caster is not loaded, the last captured values are kept.
        Entity victim = target == null ? null : server.getEntity(target);
        if (victim != null) targetEyes = victim.getEyePosition();
        if (server.getEntity(caster) instanceof FrostilyteGunnerEntity gunner) {
            capture(gunner);
            setPos(gunner.position());
        }
        // Rescheduled every tick, so end-tick callbacks continue for as long as the entity ticks.
        ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override public void endTick(ServerLevel server) {
        if (isRemoved() || caster == null || fired >= 3
                || !dimension.equals(server.dimension().identifier().toString())) return;
        // Returns early until the countdown hits zero. After a shot it is reset to 5, so later
        // shots fire on every fifth call.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(server, getUUID());
            return;
        }
        // Stop the volley if the caster is now loaded in another dimension.
        if (server.getEntity(caster) == null) {
            // Reached only when the caster is missing from this level. If it is not loaded
            // anywhere, the volley keeps firing from the last captured muzzle and look.
            for (ServerLevel other : server.getServer().getAllLevels()) {
                if (other != server && other.getEntity(caster) != null) {
                    fired = 3;
                    discard();
                    return;
                }
            }
        }
        // Count the shot before firing it.
        ++fired;
        remaining = 5;
        Entity victim = target == null ? null : server.getEntity(target);
        if (victim != null) targetEyes = victim.getEyePosition();
        if (server.getEntity(caster) instanceof FrostilyteGunnerEntity gunner) {
            // Turns the gunner toward the target first, so capture reads a look direction that
            // points at it.
            gunner.lookAt(EntityAnchorArgument.Anchor.EYES, targetEyes);
            capture(gunner);
        } else {
            Vec3 fallback = targetEyes.subtract(muzzle);
            // Skipped when the muzzle and target almost coincide (squared length of 1e-12 or
            // less), so a near-zero vector is not normalized; the previous look direction is kept.
            if (fallback.lengthSqr() > 1.0e-12D) look = fallback.normalize();
        }
        server.playSound(null, soundOrigin, BuiltInRegistries.SOUND_EVENT.getValue(
                Identifier.fromNamespaceAndPath("thermal_shock_reforged", "hailfire")),
                SoundSource.HOSTILE, 1, 1);
        var bullet = IceContent.ICE_BULLET.get().create(server, EntitySpawnReason.TRIGGERED);
        if (bullet != null) {
            // The bullet only records the caster's UUID, not the caster entity itself.
            bullet.configureUnowned(caster, damage);
            bullet.setPos(muzzle);
            // Speed 1.25 with zero inaccuracy, so shots have no random spread.
            bullet.shoot(look.x, look.y, look.z, 1.25F, 0F);
            server.addFreshEntity(bullet);
        }
        // The third shot ends the volley; otherwise another callback is scheduled.
        if (fired >= 3) discard();
        else ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override protected void addAdditionalSaveData(ValueOutput output) {
        if (caster != null) output.putString("GunnerCaster", caster.toString());
        if (target != null) output.putString("GunnerTarget", target.toString());
        output.putDouble("GunnerTargetX", targetEyes.x);
        output.putDouble("GunnerTargetY", targetEyes.y);
        output.putDouble("GunnerTargetZ", targetEyes.z);
        output.putDouble("GunnerMuzzleX", muzzle.x);
        output.putDouble("GunnerMuzzleY", muzzle.y);
        output.putDouble("GunnerMuzzleZ", muzzle.z);
        output.putDouble("GunnerLookX", look.x);
        output.putDouble("GunnerLookY", look.y);
        output.putDouble("GunnerLookZ", look.z);
        output.putLong("GunnerSoundOrigin", soundOrigin.asLong());
        output.putString("GunnerDimension", dimension);
        output.putDouble("GunnerDamage", damage);
        output.putInt("GunnerRemaining", remaining);
        output.putInt("GunnerFired", fired);
    }

    @Override protected void readAdditionalSaveData(ValueInput input) {
        caster = input.getString("GunnerCaster").map(UUID::fromString).orElse(null);
        target = input.getString("GunnerTarget").map(UUID::fromString).orElse(null);
        targetEyes = new Vec3(input.getDoubleOr("GunnerTargetX", 0), input.getDoubleOr("GunnerTargetY", 0),
                input.getDoubleOr("GunnerTargetZ", 0));
        muzzle = new Vec3(input.getDoubleOr("GunnerMuzzleX", 0), input.getDoubleOr("GunnerMuzzleY", 0),
                input.getDoubleOr("GunnerMuzzleZ", 0));
        look = new Vec3(input.getDoubleOr("GunnerLookX", 0), input.getDoubleOr("GunnerLookY", 0),
                input.getDoubleOr("GunnerLookZ", 0));
        soundOrigin = BlockPos.of(input.getLongOr("GunnerSoundOrigin", 0));
        dimension = input.getStringOr("GunnerDimension", "");
        double stored = input.getDoubleOr("GunnerDamage", 0);
        damage = Double.isFinite(stored) ? Math.clamp(stored, 0D, Float.MAX_VALUE) : 0D;
        // A missing or zero value becomes 1, so the next end-tick call fires at once.
        remaining = Math.clamp(input.getIntOr("GunnerRemaining", 0), 1, 11);
        fired = Math.clamp(input.getIntOr("GunnerFired", 0), 0, 3);
        // Any non-finite vector marks the volley as finished, so the next tick discards it.
        if (!finite(targetEyes) || !finite(muzzle) || !finite(look)) fired = 3;
    }

    private static boolean finite(Vec3 vector) {
        return Double.isFinite(vector.x) && Double.isFinite(vector.y) && Double.isFinite(vector.z);
    }
}
