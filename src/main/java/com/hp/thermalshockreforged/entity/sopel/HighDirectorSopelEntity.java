/*
 * Defines a boss mob whose attacks move their owner beside the target and shove the target,
 * instead of damaging it. Its stats come from the mod config once that config is loaded. They are
 * applied on the server when the entity is added or first ticks, and again after each load from
 * save. A cooldown gates displace: the boss keeps it in a field that counts down with effects and
 * is saved, while other living owners keep it in their persistent data. Players tracking the
 * entity see a boss bar that follows its health.
 */
package com.hp.thermalshockreforged.entity.sopel;

import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class HighDirectorSopelEntity extends AnimatedMonsterEntity {
  /**
   * Boss bar shown to players while they track this entity; its progress is refreshed each server
   * AI step.
   */
  private final ServerBossEvent bossInfo =
      new ServerBossEvent(
          getUUID(),
          getDisplayName(),
          BossEvent.BossBarColor.PINK,
          BossEvent.BossBarOverlay.NOTCHED_6);
  /**
   * Ticks left before this entity can displace again; set from config in displace, saved under
   * SopelCooldown and clamped to 0..72000 on load.
   */
  private int cooldown;
  /**
   * True once save data has been read, so applyConfiguration keeps stored health instead of
   * refilling it.
   */
  private boolean loaded;
  /**
   * Limits applyConfiguration to one run; it is cleared after each load so saved entities pick up
   * current config values.
   */
  private boolean attributesApplied;

  public HighDirectorSopelEntity(
      EntityType<? extends HighDirectorSopelEntity> type, Level level) {
    super(type, level, "sopel", 10000);
    setPersistenceRequired();
  }

  /**
   * Defaults for the type; applyConfiguration later overwrites health, armor, damage, speed and
   * knockback resistance with config values.
   */
  public static AttributeSupplier.Builder createAttributes() {
    return Mob.createMobAttributes()
        .add(Attributes.MAX_HEALTH, 450.0)
        .add(Attributes.ARMOR, 12.0)
        .add(Attributes.ATTACK_DAMAGE, 3.0)
        .add(Attributes.MOVEMENT_SPEED, 0.0)
        .add(Attributes.FOLLOW_RANGE, 32.0)
        .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
        .add(Attributes.STEP_HEIGHT, 1.0);
  }

  @Override
  protected void registerGoals() {
    // Targets the nearest player; the false flags drop the line-of-sight and reachable-path
    // requirements.
    targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
    goalSelector.addGoal(
        2,
        new MeleeAttackGoal(this, 1.2, false) {
          @Override
          protected boolean canPerformAttack(LivingEntity target) {
            // Uses the 16-block radius below in place of normal melee reach, still paced by the
            // attack interval.
            return isTimeToAttack() && HighDirectorSopelEntity.this.isWithinMeleeAttackRange(target);
          }
        });
  }

  public boolean isWithinMeleeAttackRange(LivingEntity target) {
    // 256 is the squared distance, so 16 blocks.
    return distanceToSqr(target) <= 256.0;
  }

  // Instead of damaging, moves the owner beside the victim and pushes the victim in a random direction.
  public void displace(LivingEntity victim, Entity owner) {
    if (!(victim.level() instanceof ServerLevel server)) return;
    // Either active cooldown cancels everything, including the sound and the push.
    if (owner instanceof HighDirectorSopelEntity sopel && sopel.cooldown > 0) return;
    if (owner instanceof LivingEntity living
        && living.getPersistentData().getIntOr(SopelEntityContent.OWNER_COOLDOWN, 0) > 0) return;
    // The cooldown starts before the push, so it applies even when the strength works out to zero;
    // owners that are neither this type nor living get none.
    int delay = SopelConfig.COOLDOWN.get();
    if (owner instanceof HighDirectorSopelEntity sopel) sopel.cooldown = delay;
    else if (owner instanceof LivingEntity living)
      living.getPersistentData().putInt(SopelEntityContent.OWNER_COOLDOWN, delay);
    // The direction sets both where the owner lands and where the victim is pushed: 0 is -z, 2 is
    // -x and 3 is +z. For 1 the push is +x and the owner stays put.
    int direction = random.nextInt(4);
    server.playSound(
        null,
        victim.blockPosition(),
        BuiltInRegistries.SOUND_EVENT.getValue(SopelEntityContent.id("magnetcrossbowfire")),
        SoundSource.HOSTILE,
        1.0f,
        3.0f);
    if (direction != 1) {
      double x = victim.getX() + (direction == 2 ? -1 : 0);
      double z = victim.getZ() + (direction == 3 ? 1 : direction == 0 ? -1 : 0);
      // Players are moved through their connection so the client takes the new position; the
      // owner's rotation is kept.
      if (owner instanceof ServerPlayer player)
        player.connection.teleport(x, victim.getY(), z, owner.getYRot(), owner.getXRot());
      else owner.teleportTo(x, victim.getY(), z);
    }
    // Example: push 2.0 and resistance 0.25 give strength 1.5; resistance 1 or more, or a
    // non-finite value, gives 0 and the push is skipped.
    double resistance = victim.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
    double strength =
        SopelConfig.PUSH.get()
            * (1 - (Double.isFinite(resistance) ? Mth.clamp(resistance, 0, 1) : 1));
    if (Double.isFinite(strength) && strength > 0) {
      victim.setDeltaMovement(
          direction == 1 ? strength : direction == 2 ? -strength : 0,
          0,
          direction == 3 ? strength : direction == 0 ? -strength : 0);
      // Marking the victim sends the new velocity to clients, which players need because they
      // drive their own motion.
      victim.hurtMarked = true;
      victim.hurtMarked = true;
    }
  }

  private void applyConfiguration() {
    // Runs only on the server and waits until the config is loaded; tick retries each tick until
    // it can run.
    if (attributesApplied || level().isClientSide() || !SopelConfig.SPEC.isLoaded()) return;
    float previous = getHealth();
    getAttribute(Attributes.MAX_HEALTH).setBaseValue(SopelConfig.HEALTH.get());
    getAttribute(Attributes.ARMOR).setBaseValue(SopelConfig.ARMOR.get());
    getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(SopelConfig.DAMAGE.get());
    getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(SopelConfig.SPEED.get());
    getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(SopelConfig.RESISTANCE.get());
    // A fresh spawn starts at full configured health; a loaded one keeps its health capped by the
    // new maximum, so saved 300 with configured 250 becomes 250.
    setHealth(loaded ? Math.min(previous, getMaxHealth()) : getMaxHealth());
    attributesApplied = true;
  }

  @Override
  public void onAddedToLevel() {
    super.onAddedToLevel();
    applyConfiguration();
  }

  @Override
  public void tick() {
    // Applied before super.tick so this tick's AI and boss bar see configured values.
    applyConfiguration();
    super.tick();
  }

  @Override
  protected void tickEffects() {
    super.tickEffects();
    // The displace cooldown drops by one per server tick, alongside effect timers.
    if (!level().isClientSide() && cooldown > 0) cooldown--;
  }

  @Override
  public boolean removeAllEffects() {
    boolean removed = super.removeAllEffects();
    // Clearing an active cooldown counts as a removal, so callers get true even when no effect was
    // removed.
    if (!level().isClientSide() && cooldown > 0) {
      cooldown = 0;
      return true;
    }
    return removed;
  }

  @Override
  public boolean removeWhenFarAway(double distance) {
    return false;
  }

  @Override
  public boolean canTeleport(Level from, Level to) {
    return false;
  }

  @Override
  public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
    // Fall and drowning damage are refused; any other damage takes the normal path.
    return !source.is(DamageTypes.FALL)
        && !source.is(DamageTypes.DROWN)
        && super.hurtServer(level, source, amount);
  }

  @Override
  protected SoundEvent getHurtSound(DamageSource source) {
    return SoundEvents.GENERIC_HURT;
  }

  @Override
  protected SoundEvent getDeathSound() {
    return SoundEvents.GENERIC_DEATH;
  }

  @Override
  public void startSeenByPlayer(ServerPlayer player) {
    super.startSeenByPlayer(player);
    bossInfo.addPlayer(player);
  }

  @Override
  public void stopSeenByPlayer(ServerPlayer player) {
    super.stopSeenByPlayer(player);
    bossInfo.removePlayer(player);
  }

  @Override
  protected void customServerAiStep(ServerLevel level) {
    super.customServerAiStep(level);
    bossInfo.setProgress(getHealth() / getMaxHealth());
  }

  @Override
  protected int deathDuration() {
    return 60;
  }

  @Override
  protected String movementAnimation(boolean moving) {
    return "idle2";
  }

  @Override
  protected List<String> procedureAnimations() {
    return List.of("idle", "idle2", "dash");
  }

  @Override
  public void addAdditionalSaveData(ValueOutput output) {
    super.addAdditionalSaveData(output);
    output.putInt("SopelCooldown", cooldown);
  }

  @Override
  public void readAdditionalSaveData(ValueInput input) {
    // Setting loaded and clearing attributesApplied around the read makes the next configuration
    // pass refresh stats but keep the saved health.
    loaded = true;
    super.readAdditionalSaveData(input);
    attributesApplied = false;
    // A missing value reads as 0.
    cooldown = Math.clamp(input.getIntOr("SopelCooldown", 0), 0, 72000);
  }
}
