/*
 * Runs an invisible helper entity that counts down end-of-tick calls and then either plays a spawn
 * sound or carries out a delayed sweep strike for a caster. The factory methods fill its fields
 * and add it to the level. After that, onAddedToLevel and every tick reschedule it with
 * ServerEndTickTasks, and endTick lowers the count and reschedules until it runs out. On the last
 * call the task discards itself, turns the caster toward the target's last known position when the
 * caster is in this level, and damages and pushes entities in a box along the look direction.
 * Every field is saved; on load, values are clamped and the task is disarmed if the caster or a
 * vector is unusable.
 */
package com.hp.thermalshockreforged.entity.ribbonblade;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class RibbonbladeActionEntity extends Entity implements ServerEndTickTask {

    /**
     * Always refuses damage, so nothing in the world can hurt or kill the task.
     */
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        return false;
    }

    private static final ResourceKey<DamageType> DAMAGE =
            ResourceKey.create(Registries.DAMAGE_TYPE, RibbonbladeContent.id("errant_damage"));

    /**
     * Caster and target are held only as UUIDs and looked up again in the level on each use, so
     * either may unload without breaking the task.
     */
    private UUID caster;
    private UUID target;
    private Vec3 lastTarget = Vec3.ZERO;
    private Vec3 look = new Vec3(0.0, 0.0, 1.0);
    private BlockPos soundOrigin = BlockPos.ZERO;
    private double damage;
    private double knockback;
    private int remaining;
    private boolean strike;
    /**
     * Only an armed task schedules itself or acts; tick discards a disarmed one, and endTick
     * clears the flag once the task has resolved.
     */
    private boolean armed;

    public RibbonbladeActionEntity(EntityType<? extends RibbonbladeActionEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Returns null if the type cannot create the entity or the level refuses it. The destination
     * is only the starting position: while the caster is loaded here, every tick's capture moves
     * the task back to the caster.
     */
    public static RibbonbladeActionEntity submitStrike(ServerLevel level, RibbonbladeGalvaniteEntity caster,
                                                       LivingEntity target, Vec3 destination) {
        var task = RibbonbladeContent.ACTION.get().create(level, EntitySpawnReason.TRIGGERED);
        if (task == null) return null;

        task.caster = caster.getUUID();
        task.target = target.getUUID();
        task.lastTarget = target.position();
        task.soundOrigin = target.blockPosition();
        task.strike = true;
        task.armed = true;
        // Matches the upper clamp for strikes used on load.
        task.remaining = 17;
        task.capture(caster);
        task.setPos(destination);

        return level.addFreshEntity(task) ? task : null;
    }

    /**
     * A spawn-sound task has no target and strike stays false, so on its fifth end-tick call
     * endTick only plays the sound at the caster's block.
     */
    public static void submitSpawn(ServerLevel level, RibbonbladeGalvaniteEntity caster) {
        var task = RibbonbladeContent.ACTION.get().create(level, EntitySpawnReason.TRIGGERED);
        if (task == null) return;

        task.caster = caster.getUUID();
        task.setPos(caster.position());
        task.soundOrigin = caster.blockPosition();
        task.remaining = 5;
        task.armed = true;
        level.addFreshEntity(task);
    }

    /**
     * Copies the owner's position and look. It computes damage as attack damage times the
     * configured multiplier, for example 6 × 1.5 = 9. A NaN or infinite result becomes 0 and the
     * value is clamped to 0..Float.MAX_VALUE, so the later float cast stays finite.
     */
    void capture(RibbonbladeGalvaniteEntity owner) {
        this.setPos(owner.position());
        this.look = owner.getLookAngle();
        double value = owner.getAttributeValue(Attributes.ATTACK_DAMAGE) * RibbonbladeConfig.MULTIPLIER.get();
        this.damage = Double.isFinite(value) ? Math.clamp(value, 0.0, Float.MAX_VALUE) : 0.0;
        this.knockback = RibbonbladeConfig.KNOCKBACK.get();
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override public boolean canTeleport(Level from, Level to) {
        return false;
    }

    /**
     * Queues the first end-tick call as soon as an armed task enters a server level; a task loaded
     * disarmed is never queued.
     */
    @Override public void onAddedToLevel() {
        super.onAddedToLevel();
        if (armed && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    /**
     * Does nothing on the client. For strikes it refreshes the caster snapshot and the target's
     * position while they are loaded here; if the target vanishes, lastTarget keeps the last
     * position seen.
     */
    @Override public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        if (!armed) { discard(); return; }

        if (strike) {
            if (server.getEntity(caster) instanceof RibbonbladeGalvaniteEntity owner) capture(owner);
            if (target != null && server.getEntity(target) instanceof LivingEntity victim) lastTarget = victim.position();
        }
        ServerEndTickTasks.schedule(server, this.getUUID());
    }

    @Override public void endTick(ServerLevel level) {
        if (!armed || isRemoved()) return;
        // The count is lowered before the test, so a count of 1 resolves on this call and a count
        // of 17 is rescheduled 16 times.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, this.getUUID());
            return;
        }

        // Disarms and discards before resolving, so any call that is still queued returns at the
        // guard above.
        armed = false;
        discard();

        if (!strike) {
            var sound = BuiltInRegistries.SOUND_EVENT.getValue(RibbonbladeContent.id("ribbonblade_spawns"));
            level.playSound(null, soundOrigin, sound, SoundSource.HOSTILE, 1.0F, 1.0F);
            return;
        }

        var source = level.getEntity(caster);
        // If the caster is absent here but present in another level, the strike is dropped; if it
        // is absent everywhere, the strike still resolves from the stored snapshot.
        if (source == null) {
            // The caster is alive in another dimension: drop the strike.
            for (var candidate : level.getServer().getAllLevels()) {
                if (candidate != level && candidate.getEntity(caster) != null) return;
            }
        }

        // The caster is turned toward the target and given a velocity of one unit-length look
        // vector. capture then moves the task to the caster and recomputes damage.
        if (source instanceof RibbonbladeGalvaniteEntity owner) {
            if (target != null && level.getEntity(target) instanceof LivingEntity victim) lastTarget = victim.position();
            owner.lookAt(EntityAnchorArgument.Anchor.EYES, lastTarget);
            look = owner.getLookAngle();
            owner.setDeltaMovement(look);
            owner.hurtMarked = true;
            capture(owner);
        } else {
            // Without a caster, it aims from 1.7 above the task toward lastTarget and keeps the
            // old look if that vector is almost zero.
            var direction = lastTarget.subtract(position().add(0.0, 1.7, 0.0));
            if (direction.lengthSqr() > 1.0e-8) look = direction.normalize();
        }

        level.playSound(null, soundOrigin, SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 1.0F, 2.0F);
        var sweep = look.lengthSqr() > 1.0e-8 ? look.normalize() : Vec3.ZERO;
        // A point inflated by 1.5 gives a 3×3×3 cube, and expandTowards stretches it one block
        // along the sweep, for example x from −1.5 to 2.5 for a sweep of (1,0,0).
        var strikeBounds = new AABB(position(), position())
                .inflate(1.5)
                .expandTowards(sweep);
        // The task itself, the caster and any living entity that is blocking are left out
        // entirely, so they get neither damage nor knockback.
        var targets = level.getEntities(this, strikeBounds, entity ->
                !entity.getUUID().equals(caster)
                        && !(entity instanceof LivingEntity blocker && blocker.isBlocking()));
        ThermalShockReforged.LOGGER.debug(
                "Ribbonblade strike resolved: task={}, caster={}, targets={}, position={}, sweep={}",
                getUUID(), caster, targets.size(), position(), sweep);
        // Damage is dealt nearest first.
        targets.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(position())));

        // The source has no attacking entity; getOrThrow throws if the damage type is not
        // registered.
        var damageSource = new DamageSource(
                level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(DAMAGE));
        for (var victim : targets) {
            // Armor takes away 0.4 per point: 9 damage against 10 armor leaves 5, and against 25
            // armor it leaves −1, which is skipped.
            double amount = damage - (victim instanceof LivingEntity living ? living.getArmorValue() * 0.4 : 0.0);
            if (Double.isFinite(amount) && amount > 0.0) {
                victim.hurt(damageSource, (float) Math.min(amount, Float.MAX_VALUE));
            }
            double resistance = victim instanceof LivingEntity resisting
                    ? Math.clamp(resisting.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0.0, 1.0)
                    : 0.0;
            // For example, knockback 0.6 with resistance 0.5 gives 0.3. Knockback replaces the
            // victim's velocity rather than adding to it, and it is applied even when the damage
            // was skipped.
            double strength = knockback * (1.0 - resistance);
            if (strength > 0.0) {
                victim.setDeltaMovement(look.scale(strength));
                victim.hurtMarked = true;
            }
        }
    }

    @Override protected void addAdditionalSaveData(ValueOutput output) {
        if (caster != null) output.putString("Caster", caster.toString());
        if (target != null) output.putString("Target", target.toString());
        output.putDouble("TargetX", lastTarget.x);
        output.putDouble("TargetY", lastTarget.y);
        output.putDouble("TargetZ", lastTarget.z);
        output.putDouble("LookX", look.x);
        output.putDouble("LookY", look.y);
        output.putDouble("LookZ", look.z);
        output.putLong("SoundOrigin", soundOrigin.asLong());
        output.putDouble("Damage", damage);
        output.putDouble("Knockback", knockback);
        output.putInt("Remaining", remaining);
        output.putBoolean("Strike", strike);
        output.putBoolean("Armed", armed);
    }

    /**
     * Missing keys default to zero vectors and false. Knockback that is not finite falls back to
     * 0.6 and is otherwise clamped to 0..2. Remaining is clamped to at least 1, so a zero count
     * resolves on the next call, and to at most the factory count for its kind.
     */
    @Override protected void readAdditionalSaveData(ValueInput input) {
        caster = input.getString("Caster").map(UUID::fromString).orElse(null);
        target = input.getString("Target").map(UUID::fromString).orElse(null);
        lastTarget = new Vec3(input.getDoubleOr("TargetX", 0.0), input.getDoubleOr("TargetY", 0.0), input.getDoubleOr("TargetZ", 0.0));
        look = new Vec3(input.getDoubleOr("LookX", 0.0), input.getDoubleOr("LookY", 0.0), input.getDoubleOr("LookZ", 0.0));
        soundOrigin = BlockPos.of(input.getLongOr("SoundOrigin", 0L));
        double amount = input.getDoubleOr("Damage", 0.0);
        damage = Double.isFinite(amount) ? Math.clamp(amount, 0.0, Float.MAX_VALUE) : 0.0;
        double strength = input.getDoubleOr("Knockback", 0.0);
        knockback = Double.isFinite(strength) ? Math.clamp(strength, 0.0, 2.0) : 0.6;
        strike = input.getBooleanOr("Strike", false);
        remaining = Math.clamp(input.getIntOr("Remaining", 0), 1, strike ? 17 : 5);
        // A task without a caster or with non-finite vectors loads disarmed, and its first tick
        // discards it.
        armed = input.getBooleanOr("Armed", false) && caster != null && finite(lastTarget) && finite(look);
    }

    private static boolean finite(Vec3 value) {
        return Double.isFinite(value.x) && Double.isFinite(value.y) && Double.isFinite(value.z);
    }
}
