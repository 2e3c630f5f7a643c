/*
 * Implements a stationary, gravity-free boss-like Protoi that targets players within melee range
 * and attacks by submitting a delayed SunbeamAttackEntity, not by striking directly. beginAttack
 * starts a shot, records its UUID, sets a cooldown and turns the caster toward the victim. Every
 * server tick afterwards, the caster pushes its current pose and damage into that pending shot,
 * and the shot calls finishAttack once it fires. Health, armor, damage and follow range are
 * overridden from CombatConfig once per instance on the server. Death schedules a shared death
 * effect, removes the body after 60 ticks and only then drops the deferred experience. Cooldown,
 * pending-task and death/experience state are saved so that a reload does not lose them.
 */
package com.hp.thermalshockreforged.entity.protoi;

import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.config.CombatConfig;
import com.hp.thermalshockreforged.entity.attack.BossDeathEffectEntity;
import com.hp.thermalshockreforged.entity.mangler.ManglerContent;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ProtoiSunbeamEntity extends ProtoiEntityBase {
    /**
     * Ticks left before beginAttack will accept a new attack. It counts down in baseTick.
     */
    private int cooldown;
    /**
     * UUID of the pending SunbeamAttackEntity, or null when no shot is in flight.
     */
    private UUID attackTask;
    /**
     * Makes the config override run at most once until a save is read back.
     */
    private boolean attributesApplied;
    /**
     * Tells applyConfiguredAttributes to keep the stored health, not refill it.
     */
    private boolean loadedFromSave;
    private boolean deathVisualStarted;
    /**
     * Set when the engine asks for experience at death. The drop waits until tickDeath removes the
     * body.
     */
    private boolean experiencePending;
    /**
     * Stored as a UUID rather than an entity so it can be saved and looked up again later.
     */
    private UUID experienceAttacker;

    public ProtoiSunbeamEntity(EntityType<? extends ProtoiSunbeamEntity> type, Level level) {
        super(type, level, "protoi_sunbeam", true, 100.0D);
        xpReward = 100;
        setNoGravity(true);
        // On the client, or before the config is loaded, this returns early. onAddedToLevel
        // retries it.
        applyConfiguredAttributes();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return attributes(0.0D, 100.0D, 0.0D, 20.0D, 16.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.FLYING_SPEED, 0.0D)
                .add(Attributes.STEP_HEIGHT, 0.0D);
    }

    private void applyConfiguredAttributes() {
        // Attributes come from config only on the server, and only once per loaded instance.
        if (level().isClientSide() || attributesApplied || !CombatConfig.SPEC.isLoaded()) {
            return;
        }
        // Health is read before the max changes, so a saved value can be kept.
        float health = getHealth();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(CombatConfig.SUNBEAM_HEALTH.get());
        getAttribute(Attributes.ARMOR).setBaseValue(CombatConfig.SUNBEAM_ARMOR.get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(CombatConfig.SUNBEAM_DAMAGE.get());
        getAttribute(Attributes.FOLLOW_RANGE).setBaseValue(CombatConfig.SUNBEAM_FOLLOW_RANGE.get());
        // A loaded entity keeps its saved health, capped at the new max. For example, saved 80
        // with a configured max of 50 gives 50. A fresh spawn starts at full health.
        if (loadedFromSave) {
            setHealth(Math.min(health, getMaxHealth()));
        } else {
            setHealth(getMaxHealth());
        }
        attributesApplied = true;
    }

    public void beginAttack(LivingEntity victim) {
        // Ignores self, victims in another level, and calls while the cooldown is running.
        if (!(level() instanceof ServerLevel server)
                || victim == this || victim.level() != level() || cooldown > 0) {
            return;
        }
        UUID task = SunbeamAttackEntity.submit(server, this, victim);
        // A failed submission sets no cooldown and no task, so the next call can try again.
        if (task == null) {
            ThermalShockReforged.LOGGER.warn(
                    "Protoi Sunbeam attack submission failed: caster={}, target={}",
                    getUUID(), victim.getUUID());
            return;
        }
        attackTask = task;
        cooldown = CombatConfig.SUNBEAM_COOLDOWN.get();
        // Turn to face the victim.
        setYRot((float) (Math.atan2(getZ() - victim.getZ(), getX() - victim.getX()) * 57.2958D + 90.0D));
        setXRot((float) (Math.atan2(getY() - victim.getY(),
                Math.sqrt((getX() - victim.getX()) * (getX() - victim.getX())
                        + (getZ() - victim.getZ()) * (getZ() - victim.getZ()))) * 57.2958D));
        setYBodyRot(getYRot());
        setYHeadRot(getYRot());
        // The previous-tick rotations are also set, so the turn snaps immediately instead of
        // interpolating over a frame.
        yRotO = getYRot();
        xRotO = getXRot();
        yBodyRotO = getYRot();
        yHeadRotO = getYRot();
        server.playSound(null, victim.blockPosition(), sound("protoi_cry"),
                SoundSource.HOSTILE, 1.0f, -1.0f);
        triggerAnim("procedure", "attack");
    }

    void finishAttack(UUID task) {
        // Clears the field only when the finished task is the one recorded, so a late callback
        // from an older shot cannot wipe out a newer one.
        if (task.equals(attackTask)) {
            attackTask = null;
        }
    }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // 100 is 10 squared, so the attack gate is a 10-block radius.
        return distanceToSqr(target) <= 100.0D;
    }

    @Override
    protected PathNavigation createNavigation(
            Level level) {
        return new FlyingPathNavigation(this, level);
    }

    @Override
    public void setNoGravity(boolean ignored) {
        // Always forces no gravity, whatever value is passed in.
        super.setNoGravity(true);
    }

    @Override
    protected void registerGoals() {
        // Targets the nearest player without requiring line of sight.
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class,
                false, false));
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2D, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                // Uses the 10-block range check for the goal's attack step, not the default reach.
                return isTimeToAttack()
                        && ProtoiSunbeamEntity.this.isWithinMeleeAttackRange(target);
            }
        });
        targetSelector.addGoal(3, new HurtByTargetGoal(this));
    }

    private static SoundEvent sound(String id) {
        return BuiltInRegistries.SOUND_EVENT.getValue(
                Identifier.fromNamespaceAndPath(
                        "thermal_shock_reforged", id));
    }

    @Override
    protected SoundEvent getHurtSound(
            DamageSource source) {
        return sound("delta_hurt");
    }

    @Override
    protected SoundEvent getDeathSound() {
        return sound("delta_death");
    }

    @Override
    public void baseTick() {
        super.baseTick();
        // The cooldown counts down once per server tick. The client never changes it.
        if (!level().isClientSide() && cooldown > 0) {
            cooldown--;
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        // While a shot is pending, its muzzle, position and damage keep following this caster's
        // current pose and attributes.
        if (attackTask != null
                && server.getEntity(attackTask) instanceof SunbeamAttackEntity task) {
            task.capture(this);
        }
        // Retries the death effect on later ticks if die's submission failed or the state was
        // reloaded mid-death.
        if (dead && !deathVisualStarted) {
            startDeathVisual(server);
        }
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        applyConfiguredAttributes();
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Starts the death effect on the tick of death, not waiting for the next tick.
        if (dead && !deathVisualStarted && level() instanceof ServerLevel server) {
            startDeathVisual(server);
        }
    }

    private void startDeathVisual(ServerLevel server) {
        // The returned success flag is stored, so a failed submit leaves the flag false and tick
        // tries again.
        deathVisualStarted = BossDeathEffectEntity.submit(server,
                ManglerContent.HERALD_DEATH_EFFECT.get(), position(), getEyeHeight());
        if (!deathVisualStarted) {
            ThermalShockReforged.LOGGER.debug(
                    "Protoi Sunbeam death effect submission failed: entity={}", getUUID());
        }
    }

    @Override
    protected void dropExperience(
            ServerLevel level,
            Entity attacker) {
        // Defer the experience drop until the death animation has finished.
        experiencePending = true;
        // The attacker may despawn before the drop, so only its UUID is kept.
        experienceAttacker = attacker == null ? null : attacker.getUUID();
    }

    @Override
    protected void tickDeath() {
        // Skips the base death handling. The body stays for 60 ticks, then is removed, and only
        // then is any deferred experience dropped.
        if (++deathTime >= 60 && !isRemoved()) {
            remove(RemovalReason.KILLED);
            if (!experiencePending
                    || !(level() instanceof ServerLevel server)) {
                return;
            }
            // Cleared before dropping, so experience is given at most once.
            experiencePending = false;
            // The attacker is resolved from its UUID. If it is no longer loaded, experience drops
            // without an attacker.
            super.dropExperience(server, experienceAttacker == null
                    ? null : server.getEntity(experienceAttacker));
        }
    }

    @Override
    public void triggerProcedure(String animation) {
        // Only idle and attack are registered as triggerable, so other names are ignored.
        if ("idle".equals(animation) || "attack".equals(animation)) {
            triggerAnim("procedure", animation);
        }
    }

    @Override
    public void registerControllers(
            AnimatableManager.ControllerRegistrar controllers) {
        AnimationController<ProtoiSunbeamEntity> procedure =
                new LegacyAnimationController<>(this, "procedure", 0,
                        state -> PlayState.STOP)
                        .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
                        .triggerableAnim("attack", RawAnimation.begin().thenPlay("attack"));
        // The idle loop stops while a triggered clip such as the attack plays.
        controllers.add(new LegacyAnimationController<>(this, "movement", 0,
                state -> procedure.isPlayingTriggeredAnimation()
                        ? PlayState.STOP
                        : state.setAndContinue(RawAnimation.begin().thenLoop("idle"))));
        controllers.add(procedure);
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("SunbeamCooldown", cooldown);
        output.putBoolean("SunbeamDeathVisualStarted", deathVisualStarted);
        // Optional UUIDs are written only when present. readAdditionalSaveData maps absent keys
        // back to null.
        if (attackTask != null) {
            output.putString("SunbeamAttackTask", attackTask.toString());
        }
        output.putBoolean("SunbeamExperiencePending", experiencePending);
        if (experienceAttacker != null) {
            output.putString("SunbeamExperienceAttacker", experienceAttacker.toString());
        }
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        // Set before the super read, so any attribute application during loading keeps saved
        // health instead of refilling it.
        loadedFromSave = true;
        super.readAdditionalSaveData(input);
        // Re-runs the config override against the loaded health, even if the constructor already
        // applied it.
        attributesApplied = false;
        applyConfiguredAttributes();
        // Clamped to 0..72000 ticks, so a negative or huge stored value cannot block attacks
        // indefinitely.
        cooldown = Math.clamp(input.getIntOr("SunbeamCooldown", 0), 0, 72000);
        deathVisualStarted = input.getBooleanOr("SunbeamDeathVisualStarted", false);
        attackTask = input.getString("SunbeamAttackTask")
                .map(UUID::fromString).orElse(null);
        experiencePending = input.getBooleanOr("SunbeamExperiencePending", false);
        experienceAttacker = input.getString("SunbeamExperienceAttacker")
                .map(UUID::fromString).orElse(null);
    }
}
