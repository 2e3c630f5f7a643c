/*
 * Runs the timed effects of the huntress boss skills as an invisible, unmovable entity that takes
 * no damage and replays a fixed tick script. A factory spawns it with the caster, the target and
 * their starting positions. Once it is in a server level it queues itself through
 * ServerEndTickTasks. endTick then advances a counter, fires sounds, teleports, dashes and area
 * strikes at set counts, and requeues until the script's length is reached, when the entity
 * discards itself. For skills other than 0, tick and endTick both refresh the caster and target
 * snapshot so strikes follow live positions, and all state is saved and checked again on load.
 */
package com.hp.thermalshockreforged.entity.huntress;

import com.hp.thermalshockreforged.content.npc.huntress.HuntressEntity;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class HuntressTaskEntity extends Entity implements ServerEndTickTask {
    /**
     * The damage type is looked up in the server registry on each strike, and the lookup throws if
     * this key isn't registered.
     */
    private static final ResourceKey<DamageType> DAMAGE_TYPE = ResourceKey.create(Registries.DAMAGE_TYPE, HuntressContent.id("errant_damage"));

    private UUID caster;
    private UUID target;
    /**
     * Together with playerTarget and originalPlayer, this ties a player target to the exact object
     * seen at submit: victim rejects a player with the same UUID that has a different entity id or
     * is a different object.
     */
    private int targetEntityId;
    private boolean playerTarget;
    private WeakReference<LivingEntity> originalPlayer;
    private Vec3 soundOrigin = Vec3.ZERO;
    private Vec3 casterOrigin = Vec3.ZERO;
    private Vec3 targetOrigin = Vec3.ZERO;
    private Vec3 look = Vec3.ZERO;
    private String dimension = "";
    private double eyeHeight;
    private double damage;
    private double knockback;
    private int skill;
    private int elapsed;
    /**
     * Cleared when the script finishes or is cancelled; a task that isn't armed is discarded on
     * its next tick, and endTick does nothing for it.
     */
    private boolean armed;

    /**
     * With no physics and no gravity the entity stays wherever setPos puts it;
     * readAdditionalSaveData sets both again after load.
     */
    public HuntressTaskEntity(EntityType<? extends HuntressTaskEntity> type, Level level) { super(type, level); noPhysics = true; setNoGravity(true); }
    /**
     * Queues the skill-0 script, which only plays sounds at position; target, damage and knockback
     * keep their defaults. Returns false if the entity can't be created or added.
     */
    public static boolean submitInitialization(ServerLevel level, HuntressEntity caster, Vec3 position) {
        var task = HuntressContent.TASK.get().create(level, EntitySpawnReason.MOB_SUMMONED);
        if (task == null) return false;
        task.caster = caster.getUUID(); task.soundOrigin = position; task.casterOrigin = position; task.dimension = level.dimension().identifier().toString(); task.armed = true; task.setPos(position);
        return level.addFreshEntity(task);
    }

    /**
     * Sounds for the task play at the target's position captured here, while the entity starts on
     * the caster. Returns null if creation or adding fails.
     */
    static HuntressTaskEntity submit(ServerLevel level, HuntressBossEntity caster, LivingEntity target, int skill) {
        var task = HuntressContent.TASK.get().create(level, EntitySpawnReason.MOB_SUMMONED); if (task == null) return null;
        task.caster = caster.getUUID(); task.target = target.getUUID(); task.targetEntityId = target.getId(); task.playerTarget = target instanceof Player; if (task.playerTarget) task.originalPlayer = new WeakReference<>(target);
        task.soundOrigin = target.position(); task.casterOrigin = caster.position(); task.targetOrigin = target.position(); task.look = caster.getLookAngle(); task.eyeHeight = caster.getEyeHeight(); task.skill = skill; task.dimension = level.dimension().identifier().toString();
        // Skill 1 gets the triple multiplier and any other value the slam multiplier; for example,
        // attack damage 8 with multiplier 1.5 gives 12, and a NaN or infinite product becomes 0.
        double multiplier = skill == 1 ? HuntressConfig.TRIPLE_MULTIPLIER.get() : HuntressConfig.SLAM_MULTIPLIER.get(); task.damage = finite(caster.getAttributeValue(Attributes.ATTACK_DAMAGE) * multiplier); task.knockback = finite(HuntressConfig.KNOCKBACK.get()); task.armed = true;
        task.setPos(caster.position());
        return level.addFreshEntity(task) ? task : null;
    }

    /**
     * Finds the caster only while it is in this level; null covers a caster that is gone, unloaded
     * or in another dimension.
     */
    private HuntressBossEntity owner(ServerLevel level) { return caster != null && level.getEntity(caster) instanceof HuntressBossEntity entity ? entity : null; }
    /**
     * After loading, originalPlayer is null, so a player target never resolves and targetOrigin
     * keeps its saved value.
     */
    private LivingEntity victim(ServerLevel level) { return target != null && level.getEntity(target) instanceof LivingEntity entity && (!playerTarget || entity.getId() == targetEntityId && originalPlayer != null && originalPlayer.get() == entity) ? entity : null; }
    void captureCaster(HuntressBossEntity caster) { casterOrigin = caster.position(); look = caster.getLookAngle(); eyeHeight = caster.getEyeHeight(); setPos(casterOrigin); }
    /**
     * Refreshes the caster's position, look and eye height and the target's position when they
     * resolve, keeps the last values otherwise, then moves the entity onto the caster.
     */
    private void snapshot(ServerLevel level, HuntressBossEntity caster) { if (caster != null) captureCaster(caster); var victim = victim(level); if (victim != null) targetOrigin = victim.position(); setPos(casterOrigin); }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {} @Override public boolean canTeleport(Level from, Level to) { return false; }
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    /**
     * Queues the first endTick as soon as the entity is added; an unarmed task loaded from save is
     * not queued.
     */
    @Override public void onAddedToLevel() { super.onAddedToLevel(); if (armed && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID()); }
    /**
     * Drops the task if it is disarmed or sits in a level other than the one recorded at creation;
     * otherwise requeues endTick for this tick.
     */
    @Override public void tick() { super.tick(); if (!(level() instanceof ServerLevel server)) return; if (!armed || !dimension.equals(server.dimension().identifier().toString())) { discard(); return; } if (skill != 0) snapshot(server, owner(server)); ServerEndTickTasks.schedule(server, getUUID()); }

    @Override public void endTick(ServerLevel server) {
        if (isRemoved() || !armed || !dimension.equals(server.dimension().identifier().toString())) return;
        var caster = owner(server);
        if (skill != 0) {
            // The caster changed dimension: release it and cancel the skill.
            if (caster == null) { for (var level : server.getServer().getAllLevels()) if (level != server && this.caster != null && level.getEntity(this.caster) instanceof HuntressBossEntity moved) { moved.releaseGravity(); armed = false; discard(); return; } }
            // Positions are updated before elapsed advances, so this tick's dash, teleport or
            // strike uses fresh values.
            snapshot(server, caster);
        }
        // The counter rises before the checks, so the first endTick runs at 1; with skill 1 the
        // first dash comes on the tenth call.
        elapsed++;
        if (skill == 0) {
            if (elapsed == 2) { sound(server, SoundEvents.BASALT_FALL, SoundSource.NEUTRAL, 1.0F); sound(server, SoundEvents.GENERIC_BIG_FALL, SoundSource.NEUTRAL, 1.0F); }
            if (elapsed == 8) { sound(server, SoundEvents.BEE_HURT, SoundSource.NEUTRAL, -1.0F); sound(server, SoundEvents.BOOK_PAGE_TURN, SoundSource.NEUTRAL, 1.0F); }
        } else if (skill == 1) {
            if (elapsed == 10 || elapsed == 17) { faceAndDash(caster); sound(server, SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 2.0F); }
            if (elapsed == 12) strike(server, false);
            if (elapsed == 19) strike(server, true);
        } else if (skill == 2) {
            // Lifts the caster 7 blocks above the target; half the time x and z each shift by a
            // whole number from -4 to 4. For example, a target at (100, 64, 50) with draws 2 and 8
            // gives (98, 71, 54).
            if (elapsed == 24) { sound(server, SoundEvents.BEE_HURT, SoundSource.HOSTILE, 1.0F); if (caster != null) caster.triggerProcedure("reappear2"); double x = targetOrigin.x; double z = targetOrigin.z; if (random.nextDouble() < 0.5) { x += random.nextInt(9) - 4; z += random.nextInt(9) - 4; } teleportOwner(caster, new Vec3(x, targetOrigin.y + 7.0, z)); }
            // Releases gravity and drops the caster onto the target spot; the strike comes ten
            // ticks later, around wherever teleportOwner left casterOrigin.
            if (elapsed == 34) { if (caster != null) caster.releaseGravity(); for (int i = 0; i < 3; i++) sound(server, SoundEvents.SHIELD_BREAK.value(), SoundSource.HOSTILE, 3.0F); teleportOwner(caster, targetOrigin); }
            if (elapsed == 44) { sound(server, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 1.0F); server.sendParticles(ParticleTypes.EXPLOSION_EMITTER, soundOrigin.x, soundOrigin.y, soundOrigin.z, 1, 0.001, 0.001, 0.001, 0.0); strike(server, false); }
        }
        // Script lengths are 8 for the sounds, 19 for the triple strike and 44 for the slam;
        // readAdditionalSaveData repeats these and requires elapsed to be below them.
        int duration = skill == 0 ? 8 : skill == 1 ? 19 : 44;
        // The requeue keeps the script running; without it endTick would run only once.
        if (elapsed >= duration) { armed = false; discard(); } else ServerEndTickTasks.schedule(server, getUUID());
    }

    /**
     * With a live caster, turns it to face the target's last position, matches body and head yaw,
     * and sets its motion to the unit look vector; hurtMarked makes the server send that motion.
     * Without a caster, it recomputes look from the stored eye point toward the target and keeps
     * the old look when the two points coincide.
     */
    private void faceAndDash(HuntressBossEntity caster) { if (caster != null) { caster.lookAt(EntityAnchorArgument.Anchor.EYES, targetOrigin); caster.yBodyRot = caster.getYRot(); caster.yHeadRot = caster.getYRot(); look = caster.getLookAngle(); caster.setDeltaMovement(look); caster.hurtMarked = true; } else { var vector = targetOrigin.subtract(casterOrigin.add(0.0, eyeHeight, 0.0)); if (vector.lengthSqr() > 0.0) look = vector.normalize(); } }
    /**
     * casterOrigin takes the caster's actual position after the teleport, and falls back to the
     * requested point when no caster resolves.
     */
    private void teleportOwner(HuntressBossEntity caster, Vec3 position) { casterOrigin = position; if (caster != null) { caster.teleportTo(position.x, position.y, position.z); casterOrigin = caster.position(); } setPos(casterOrigin); }
    /**
     * Hits other entities inside a 5-block cube centred on casterOrigin, nearest first, skipping
     * the caster and living entities that are blocking. Damage drops by 0.6 per armor point: 12
     * damage against 15 armor gives 12 - 9 = 3, while 20 armor gives a negative value clamped to
     * 0, so no hurt call is made. Knockback scales by 1 minus the clamped resistance, for example
     * 1.5 × (1 - 0.4) = 0.9, and points straight up for the slam, along look with y 0.4 for the
     * sideways hit, and along look otherwise.
     */
    private void strike(ServerLevel server, boolean sideways) { List<Entity> targets = server.getEntitiesOfClass(Entity.class, new AABB(casterOrigin, casterOrigin).inflate(2.5), entity -> entity != this).stream().sorted(Comparator.comparingDouble(entity -> entity.distanceToSqr(casterOrigin))).toList(); var source = new DamageSource(server.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(DAMAGE_TYPE)); for (var entity : targets) { if (entity.getUUID().equals(caster) || entity instanceof LivingEntity living && living.isBlocking()) continue; double armor = entity instanceof LivingEntity living ? living.getArmorValue() : 0.0; float amount = (float) finite(damage - armor * 0.6); if (amount > 0.0F) entity.hurt(source, amount); double resistance = entity instanceof LivingEntity living ? Mth.clamp(living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0.0, 1.0) : 0.0; if (!Double.isFinite(resistance)) resistance = 1.0; double power = knockback * (1.0 - resistance); if (power > 0.0) { var vector = skill == 2 ? new Vec3(0.0, 1.0, 0.0) : sideways ? new Vec3(look.x, 0.4, look.z) : look; entity.setDeltaMovement(vector.scale(power)); entity.hurtMarked = true; entity.hurtMarked = true; } } }
    private void sound(ServerLevel server, SoundEvent event, SoundSource source, float pitch) { server.playSound(null, BlockPos.containing(soundOrigin), event, source, 1.0F, pitch); }
    /**
     * Turns NaN and infinities into 0 and clamps into 0..Float.MAX_VALUE, so the later float cast
     * stays finite.
     */
    private static double finite(double value) { return Double.isFinite(value) ? Math.clamp(value, 0.0, Float.MAX_VALUE) : 0.0; }
    private static boolean valid(Vec3 vector) { return Double.isFinite(vector.x) && Double.isFinite(vector.y) && Double.isFinite(vector.z); }
    /**
     * Each vector is stored as three doubles with X, Y and Z suffixes; missing keys read back as
     * 0.
     */
    private static void putVector(ValueOutput output, String key, Vec3 vector) { output.putDouble(key + "X", vector.x); output.putDouble(key + "Y", vector.y); output.putDouble(key + "Z", vector.z); }
    private static Vec3 getVector(ValueInput input, String key) { return new Vec3(input.getDoubleOr(key + "X", 0.0), input.getDoubleOr(key + "Y", 0.0), input.getDoubleOr(key + "Z", 0.0)); }
    @Override protected void addAdditionalSaveData(ValueOutput output) { if (caster != null) output.putString("HuntressCaster", caster.toString()); if (target != null) output.putString("HuntressTarget", target.toString()); output.putInt("HuntressTargetEntityId", targetEntityId); output.putBoolean("HuntressPlayerTarget", playerTarget); output.putString("HuntressDimension", dimension); output.putInt("HuntressSkill", skill); output.putInt("HuntressElapsed", elapsed); output.putBoolean("HuntressArmed", armed); output.putDouble("HuntressDamage", damage); output.putDouble("HuntressKnockback", knockback); output.putDouble("HuntressEyeHeight", eyeHeight); putVector(output, "HuntressSound", soundOrigin); putVector(output, "HuntressCasterPos", casterOrigin); putVector(output, "HuntressTargetPos", targetOrigin); putVector(output, "HuntressLook", look); }
    /**
     * A missing player-target flag counts as a player target. Skill, elapsed, knockback (0..2) and
     * eye height (0..16) are clamped. The task stays armed only if it was saved armed, has a
     * caster, has a target different from the caster unless it is skill 0, hasn't finished its
     * script, and all vectors are finite with look no longer than about 1. Otherwise tick discards
     * it.
     */
    @Override protected void readAdditionalSaveData(ValueInput input) { caster = input.getString("HuntressCaster").map(UUID::fromString).orElse(null); target = input.getString("HuntressTarget").map(UUID::fromString).orElse(null); targetEntityId = input.getIntOr("HuntressTargetEntityId", 0); playerTarget = !input.read("HuntressPlayerTarget", Codec.PASSTHROUGH).isPresent() || input.getBooleanOr("HuntressPlayerTarget", false); originalPlayer = null; dimension = input.getStringOr("HuntressDimension", ""); skill = Math.clamp(input.getIntOr("HuntressSkill", 0), 0, 2); elapsed = Math.clamp(input.getIntOr("HuntressElapsed", 0), 0, 44); damage = finite(input.getDoubleOr("HuntressDamage", 0.0)); knockback = Math.clamp(finite(input.getDoubleOr("HuntressKnockback", 0.0)), 0.0, 2.0); eyeHeight = Math.clamp(finite(input.getDoubleOr("HuntressEyeHeight", 0.0)), 0.0, 16.0); soundOrigin = getVector(input, "HuntressSound"); casterOrigin = getVector(input, "HuntressCasterPos"); targetOrigin = getVector(input, "HuntressTargetPos"); look = getVector(input, "HuntressLook"); int duration = skill == 0 ? 8 : skill == 1 ? 19 : 44; armed = input.getBooleanOr("HuntressArmed", false) && caster != null && (skill == 0 || target != null && !target.equals(caster)) && elapsed < duration && valid(soundOrigin) && valid(casterOrigin) && valid(targetOrigin) && valid(look) && look.lengthSqr() <= 1.01; noPhysics = true; setNoGravity(true); }
}
