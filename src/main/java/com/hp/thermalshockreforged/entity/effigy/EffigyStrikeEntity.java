/*
 * Delays an effigy's hit on a target by a countdown of end-of-tick calls, carried by an invisible
 * entity so that a pending strike is saved with the world. submit spawns the strike at the caster,
 * records the target and damage, and registers it with the caster. onAddedToLevel and each tick
 * queue it with ServerEndTickTasks, and endTick counts remaining down. While following, tick and
 * endTick copy the caster's position and damage through capture, and release freezes them when the
 * caster leaves. At zero the strike unregisters, discards itself, plays a sweep sound, and damages
 * the target if it is still valid and close.
 */
package com.hp.thermalshockreforged.entity.effigy;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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

public final class EffigyStrikeEntity extends Entity implements ServerEndTickTask {

    /**
     * Damage type key resolved from the registry when the strike lands; getOrThrow fails if the
     * data does not define it.
     */
    private static final ResourceKey<DamageType> DAMAGE = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            EffigyContent.id("errant_damage")
    );

    /**
     * Kept as UUIDs rather than references so that the strike survives saving and loading; a
     * loaded strike stays armed only if both are set and they differ.
     */
    private UUID caster;
    private UUID target;
    /**
     * Entity id of the target at submit time; it is compared only for player targets.
     */
    private int targetEntityId;
    private boolean playerTarget;
    /**
     * Block where the target stood at submit time; the landing sound plays there, not at the
     * target's current position.
     */
    private BlockPos soundOrigin = BlockPos.ZERO;
    /**
     * Damage before armor: caster attack damage times 2.6666666666666665, so an attack damage of 6
     * gives 16.
     */
    private double damage;
    /**
     * Countdown of endTick calls; starting from 19, the strike lands on the nineteenth call that
     * finds it armed.
     */
    private int remaining = 19;
    /**
     * False for freshly constructed or incompletely loaded entities and after the strike lands; an
     * unarmed strike discards itself on its next tick.
     */
    private boolean armed;
    /**
     * Cleared by release when the caster is destroyed or changes dimension, which freezes position
     * and damage at that moment.
     */
    private boolean followCaster = true;

    public EffigyStrikeEntity(final EntityType<? extends EffigyStrikeEntity> type, final Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * armed is set before addFreshEntity so that onAddedToLevel queues the first end-tick call.
     * trackStrike runs only once the strike is confirmed in the level.
     */
    static boolean submit(
            final ServerLevel level,
            final EffigyEntity caster,
            final LivingEntity target
    ) {
        final var task = EffigyContent.STRIKE.get().create(level, EntitySpawnReason.TRIGGERED);
        if (task == null) return false;
        task.caster = caster.getUUID();
        task.target = target.getUUID();
        task.targetEntityId = target.getId();
        task.playerTarget = target instanceof Player;
        task.soundOrigin = target.blockPosition();
        task.setPos(caster.position());
        task.damage = caster.getAttributeValue(
                Attributes.ATTACK_DAMAGE) * 2.6666666666666665;
        task.armed = true;
        // A successful add counts only if looking up the UUID returns this very instance.
        if (!level.addFreshEntity(task) || level.getEntity(task.getUUID()) != task) return false;
        caster.trackStrike(task.getUUID());
        ThermalShockReforged.LOGGER.debug("Effigy strike committed: task={}, caster={}, target={}, remaining={}",
                task.getUUID(), task.caster, task.target, task.remaining);
        return true;
    }

    /**
     * Copies the owner's position and recomputes damage; NaN or infinite attack damage becomes 0
     * and the result is clamped to what a float can hold, so an attack damage of 7.5 gives 20.
     */
    void capture(final EffigyEntity owner) {
        this.setPos(owner.position());
        final var amount = owner.getAttributeValue(
                Attributes.ATTACK_DAMAGE) * 2.6666666666666665;
        this.damage = Double.isFinite(amount) ? Math.clamp(amount, 0, Float.MAX_VALUE) : 0;
    }

    /**
     * Takes a final capture, then stops following only for destroying removals or a dimension
     * change; other reasons leave following on, so tick resumes capture once level.getEntity finds
     * the caster again.
     */
    void release(final EffigyEntity owner, final RemovalReason reason) {
        this.capture(owner);
        if (reason.shouldDestroy() || reason == RemovalReason.CHANGED_DIMENSION) {
            this.followCaster = false;
        }
        ThermalShockReforged.LOGGER.debug("Effigy strike caster removed: task={}, caster={}, reason={}, following={}",
                this.getUUID(), this.caster, reason, this.followCaster);
    }

    /**
     * No synched data: all state lives on the server and is persisted through the save methods.
     */
    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
    }

    /**
     * Refusing teleports keeps the strike in the level where its caster and target were looked up.
     */
    @Override
    public boolean canTeleport(final Level from, final Level to) {
        return false;
    }

    /**
     * Runs after submit and after a saved strike is added back to a level, so an armed strike
     * resumes its countdown in either case.
     */
    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (this.armed && this.level() instanceof ServerLevel level) {
            ServerEndTickTasks.schedule(level, this.getUUID());
        }
    }

    /**
     * Only the server counts down. An unarmed entity removes itself, and an armed one is re-queued
     * every tick so endTick keeps running.
     */
    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel level)) return;
        if (!this.armed) {
            this.discard();
            return;
        }
        if (this.followCaster && level.getEntity(this.caster) instanceof EffigyEntity owner) {
            this.capture(owner);
        }
        ServerEndTickTasks.schedule(level, this.getUUID());
    }

    /**
     * Each call spends one step of remaining, and earlier calls only re-queue. On the last call,
     * armed is cleared first so later calls return at once; then the caster's final position and
     * damage are taken and the caster forgets the strike before the entity is discarded.
     */
    @Override
    public void endTick(final ServerLevel level) {
        if (!this.armed || this.isRemoved()) return;
        if (--this.remaining > 0) {
            ServerEndTickTasks.schedule(level, this.getUUID());
            return;
        }

        this.armed = false;
        final var owner = level.getEntity(this.caster);
        if (owner instanceof EffigyEntity effigy) {
            if (this.followCaster) this.capture(effigy);
            effigy.forgetStrike(this.getUUID());
        }
        this.discard();
        // The sweep sound plays whether or not damage lands.
        level.playSound(
                null,
                this.soundOrigin,
                SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.HOSTILE,
                1,
                2
        );

        // The victim must also be within 3 blocks (squared distance 9) of the strike's final
        // position, which stays readable after discard.
        final var victim = level.getEntity(this.target);
        // A player keeps the same UUID after respawning; the entity id check skips the new body.
        if (!(victim instanceof LivingEntity living)
                || !living.isAlive()
                || this.playerTarget && victim.getId() != this.targetEntityId
                || victim.distanceToSqr(this.position()) > 9) {
            return;
        }
        // Armor lowers the hit by 0.6 per point, so 16 damage against 10 armor deals 10; a result
        // of zero or less deals nothing and logs nothing.
        final var amount =
                this.damage - living.getArmorValue() * 0.6;
        if (Double.isFinite(amount) && amount > 0) {
            // The amount is capped at Float.MAX_VALUE before the cast; accepted reports whether
            // the target took the hit.
            final var accepted = living.hurtServer(
                    level,
                    new DamageSource(level.registryAccess()
                            .lookupOrThrow(Registries.DAMAGE_TYPE)
                            .getOrThrow(DAMAGE)
                    ),
                    (float) Math.min(amount, Float.MAX_VALUE)
            );
            ThermalShockReforged.LOGGER.debug("Effigy strike resolved: task={}, target={}, damage={}, accepted={}",
                    this.getUUID(), this.target, amount, accepted);
        }
    }

    /**
     * The strike entity itself can never be damaged.
     */
    @Override
    public boolean hurtServer(
            final ServerLevel level,
            final DamageSource source,
            final float amount
    ) {
        return false;
    }

    /**
     * UUIDs are written as strings only when present, and the sound origin is packed into a single
     * long.
     */
    @Override
    protected void addAdditionalSaveData(final ValueOutput output) {
        if (this.caster != null) output.putString("Caster", this.caster.toString());
        if (this.target != null) output.putString("Target", this.target.toString());
        output.putInt("TargetEntityId", this.targetEntityId);
        output.putBoolean("PlayerTarget", this.playerTarget);
        output.putLong("SoundOrigin", this.soundOrigin.asLong());
        output.putDouble("Damage", this.damage);
        output.putInt("Remaining", this.remaining);
        output.putBoolean("Armed", this.armed);
        output.putBoolean("FollowCaster", this.followCaster);
    }

    @Override
    protected void readAdditionalSaveData(final ValueInput input) {
        this.caster = input.getString("Caster").<UUID>map(UUID::fromString).orElse(null);
        this.target = input.getString("Target").<UUID>map(UUID::fromString).orElse(null);
        this.targetEntityId = input.getIntOr("TargetEntityId", 0);
        this.playerTarget = input.getBooleanOr("PlayerTarget", false);
        this.soundOrigin = BlockPos.of(input.getLongOr("SoundOrigin", 0));
        final var amount = input.getDoubleOr("Damage", 0);
        this.damage = Double.isFinite(amount) ? Math.clamp(amount, 0, Float.MAX_VALUE) : 0;
        // Remaining is forced into the range 1 to 19, so a stored 0 or a missing value lands on
        // the first endTick after loading.
        this.remaining = Math.clamp(
                input.getIntOr("Remaining", 0),
                1,
                19
        );
        // Without both UUIDs, or with equal ones, the strike stays unarmed and is discarded on its
        // first tick.
        this.armed = input.getBooleanOr("Armed", false)
                && this.caster != null
                && this.target != null
                && !this.caster.equals(this.target);
        // Saves without the key keep following the caster.
        this.followCaster = input.read("FollowCaster", Codec.PASSTHROUGH).isEmpty()
                || input.getBooleanOr("FollowCaster", false);
    }
}
