/*
 * A maiden monster whose attacks start volley entities. Its melee goal reaches doHurtTarget, which
 * calls beginAttack, as does the attack listener in MaidenContent. beginAttack submits a
 * MaidenVolleyEntity and then sets a cooldown, a movement lock and an attack animation. On the
 * server, tick counts both timers down and keeps a movement-speed modifier in step with the lock.
 * Config values replace the default attributes once per load, and the timers, the death-visual
 * flag and the active volley's UUID are saved with the entity.
 */
package com.hp.thermalshockreforged.entity.maiden;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.attack.BossDeathEffectEntity;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;
import com.hp.thermalshockreforged.entity.mangler.ManglerContent;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class MaidenEntity extends AnimatedMonsterEntity {
    private static final Identifier MOVEMENT_LOCK = MaidenContent.id("maiden_movement_lock");
    /**
     * Ticks until another volley may start. It is set from MaidenConfig.COOLDOWN and counts down
     * by one each server tick.
     */
    private int cooldown;
    /**
     * Ticks the maiden stays rooted after committing a volley: 44 for a single volley, 56 for a
     * double.
     */
    private int movementLock;
    /**
     * True only while MaidenVolleyEntity.submit runs. It makes canBeginAttack false, so nothing
     * started during submission can begin a second volley.
     */
    private boolean submitting;
    /**
     * Saved, so the boss death effect is spawned at most once even across reloads.
     */
    private boolean deathVisual;
    private boolean configured;
    /**
     * Set when the entity is read from save. applyConfiguration then keeps the saved health
     * instead of refilling to max.
     */
    private boolean loaded;
    /**
     * UUID of the latest committed volley. remove uses it to find that volley again.
     */
    private UUID activeTask;

    public MaidenEntity(EntityType<? extends MaidenEntity> type, Level level) {
        super(type, level, "maiden", 50);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Defaults only. applyConfiguration overwrites the base values of health, armor, damage,
        // speed and knockback resistance from MaidenConfig.
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 50.0).add(Attributes.ARMOR, 6.0).add(Attributes.ATTACK_DAMAGE, 10.0).add(Attributes.MOVEMENT_SPEED, 0.30).add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.KNOCKBACK_RESISTANCE, 1.0).add(Attributes.ATTACK_KNOCKBACK, 1.0).add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, false) {
            protected boolean canPerformAttack(LivingEntity target) {
                // Attack timing comes from the goal, but reach is the maiden's own 16-block range
                // instead of normal melee reach.
                return isTimeToAttack() && MaidenEntity.this.isWithinMeleeAttackRange(target);
            }
        });
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false, true));
        goalSelector.addGoal(3, new RandomStrollGoal(this, 1.0));
        targetSelector.addGoal(4, new HurtByTargetGoal(this));
        goalSelector.addGoal(5, new FloatGoal(this));
    }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // 256 is 16 squared, so any target within 16 blocks counts as in range.
        return distanceToSqr(target) <= 256D;
    }

    public boolean canBeginAttack() {
        return cooldown <= 0 && !submitting && isAlive();
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Returning false reports that no direct hit landed. The volley is started instead.
        if (target instanceof LivingEntity living) beginAttack(living);
        return false;
    }

    public void beginAttack(LivingEntity victim) {
        // Volleys start only on the server, never against the maiden itself, and only against a
        // living target in the same level.
        if (!(level() instanceof ServerLevel server) || !canBeginAttack() || victim == this || !victim.isAlive() || victim.level() != level()) return;
        // Configuration is applied before rolling, so the first attack already uses the configured
        // values.
        applyConfiguration();
        boolean single = random.nextDouble() < MaidenConfig.SINGLE_CHANCE.get();
        submitting = true;
        MaidenVolleyEntity task;
        // The finally clears submitting even if submit throws, so a failure cannot block attacks
        // for good.
        try {
            task = MaidenVolleyEntity.submit(server, this, victim, single);
        } finally {
            submitting = false;
        }
        // When submission fails, no cooldown, lock or animation is applied, so a new attempt can
        // happen on the next chance.
        if (task == null) {
            ThermalShockReforged.LOGGER.debug("Maiden volley insertion failed: caster={}, target={}", getUUID(), victim.getUUID());
            return;
        }
        activeTask = task.getUUID();
        cooldown = MaidenConfig.COOLDOWN.get();
        movementLock = single ? 44 : 56;
        // Applied right away, so the maiden stops this tick instead of on the next server tick.
        synchronizeMovementLock();
        getNavigation().stop();
        // These names must match the ones listed in procedureAnimations.
        triggerProcedure(single ? "attack1" : "attack2");
        ThermalShockReforged.LOGGER.debug("Maiden volley committed: caster={}, target={}, single={}", getUUID(), victim.getUUID(), single);
    }

    // While the lock is active, a -100% total multiplier holds the maiden in place.
    private void synchronizeMovementLock() {
        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        if (movementLock > 0) {
            // The hasModifier check keeps the same id from being added twice while the lock lasts.
            if (!speed.hasModifier(MOVEMENT_LOCK)) speed.addTransientModifier(new AttributeModifier(MOVEMENT_LOCK, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
        else speed.removeModifier(MOVEMENT_LOCK);
    }

    private void applyConfiguration() {
        // Runs once per load. On the client, or before the config is loaded, it returns early, and
        // tick retries it each server tick.
        if (configured || level().isClientSide() || !MaidenConfig.SPEC.isLoaded()) return;
        // Health is read before max health changes. For example, a saved maiden at 40 health with
        // a configured max of 30 ends at 30, while a fresh spawn always starts at full max.
        float health = getHealth();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(MaidenConfig.HEALTH.get());
        getAttribute(Attributes.ARMOR).setBaseValue(MaidenConfig.ARMOR.get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(MaidenConfig.DAMAGE.get());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(MaidenConfig.SPEED.get());
        getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(MaidenConfig.RESISTANCE.get());
        setHealth(loaded ? Math.min(health, getMaxHealth()) : getMaxHealth());
        configured = true;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        applyConfiguration();
        // The speed modifier is transient and not saved, so a maiden reloaded with time left on
        // its lock gets it back here.
        if (!level().isClientSide()) synchronizeMovementLock();
    }

    @Override
    public void tick() {
        if (!level().isClientSide()) {
            applyConfiguration();
            // Both timers fall by one per server tick before the modifier is resynced. A 44-tick
            // lock releases 44 ticks after the commit.
            if (cooldown > 0) cooldown--;
            if (movementLock > 0) movementLock--;
            synchronizeMovementLock();
        }
        super.tick();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (hasEffect(StatusContent.STUNNED)) {
            // While stunned, every server tick shows one particle at 3.5 blocks, above the
            // 3.1-block hitbox, and plays a faint, high-pitched dispenser click.
            if (level() instanceof ServerLevel server) server.sendParticles(ParticleTypes.ENCHANTED_HIT, getX(), getY() + 3.5, getZ(), 1, 0.001, 0.001, 0.001, 0.0);
            if (!level().isClientSide()) level().playSound(null, blockPosition(), SoundEvents.DISPENSER_FAIL, SoundSource.NEUTRAL, 0.2F, 5.0F);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // The short-circuit rejects in-fire, fall, cactus, drowning and explosion damage before
        // super runs, so those sources never hurt the maiden.
        return !source.is(DamageTypes.IN_FIRE) && !source.is(DamageTypes.FALL) && !source.is(DamageTypes.CACTUS) && !source.is(DamageTypes.DROWN) && !source.is(DamageTypes.EXPLOSION) && super.hurtServer(level, source, amount);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.IRON_GOLEM_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.IRON_GOLEM_DEATH;
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // The dead check and the flag keep a repeated die call from spawning the effect again.
        if (dead && !deathVisual && level() instanceof ServerLevel server) {
            deathVisual = true;
            // Reuses the mangler's herald death effect at the maiden's position and eye height.
            BossDeathEffectEntity.submit(server, ManglerContent.HERALD_DEATH_EFFECT.get(), position(), getEyeHeight());
        }
    }

    @Override
    public void remove(RemovalReason reason) {
        // Before leaving the level, the maiden is handed to its active volley, but only if that
        // volley is still loaded in this server level.
        if (activeTask != null && level() instanceof ServerLevel server && server.getEntity(activeTask) instanceof MaidenVolleyEntity task) task.captureCaster(this);
        super.remove(reason);
    }

    @Override
    protected int deathDuration() {
        // 60 ticks.
        return 60;
    }

    @Override
    protected List<String> procedureAnimations() {
        return List.of("attack1", "attack2");
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("MaidenCooldown", cooldown);
        output.putInt("MaidenMovementLock", movementLock);
        output.putBoolean("MaidenDeathVisual", deathVisual);
        if (activeTask != null) output.putString("MaidenActiveTask", activeTask.toString());
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        loaded = true;
        configured = false;
        // Out-of-range saved values are clamped, to 0 to 72000 for the cooldown and 0 to 56 for
        // the lock, the longest lock beginAttack sets. Clearing configured makes the config values
        // apply again after loading.
        cooldown = Math.clamp(input.getIntOr("MaidenCooldown", 0), 0, 72000);
        movementLock = Math.clamp(input.getIntOr("MaidenMovementLock", 0), 0, 56);
        deathVisual = input.getBooleanOr("MaidenDeathVisual", false);
        // A missing key leaves no active task.
        activeTask = input.getString("MaidenActiveTask").map(UUID::fromString).orElse(null);
    }
}
