/*
 * A single hostile mob class serves four variants (soldier, cryomancer, icidrone, novazerk),
 * picked by kind() from the entity type's registry path; goals, attacks, sounds, animations,
 * hitbox and damage immunity all branch on that index. attackAttempt arms an attack by setting a
 * cooldown, a movement lock and, for drones and novazerks, a delayed strike counted in attackAge.
 * The delayed strike and the drone's drift cycle run in endTick, which is queued by UUID through
 * ServerEndTickTasks.schedule and queues itself again while work remains. tick counts down
 * cooldown and lock, which freezes movement through a transient speed modifier, and cancels combat
 * when the recorded dimension no longer matches. Combat, drift and death state are saved and
 * clamped on load so pending work resumes after reload.
 */
package com.hp.thermalshockreforged.entity.ice;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.status.LegacyEffectParticles;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class IceCreatureEntity extends Monster implements GeoEntity, RangedAttackMob, ServerEndTickTask {
  /**
   * Synced string naming the current skin; defineSynchedData seeds it with "soldier_a" because
   * kind is not yet usable there, and the constructor then sets the per-kind default.
   */
  private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(IceCreatureEntity.class, EntityDataSerializers.STRING);
  /**
   * Synced flag raised while a novazerk cooldown runs; on the client tickEffects switches to its
   * own effect and particle handling while it is set, and it drops when the cooldown reaches zero
   * or combat clears.
   */
  private static final EntityDataAccessor<Boolean> COOLDOWN_VISIBLE = SynchedEntityData.defineId(IceCreatureEntity.class, EntityDataSerializers.BOOLEAN);
  /**
   * Id of the speed modifier used for the movement lock; an ADD_MULTIPLIED_TOTAL amount of -1
   * multiplies final speed by (1 - 1) = 0.
   */
  private static final Identifier MOVEMENT_LOCK = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "ice_movement_lock");
  @SuppressWarnings("this-escape")
  private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
  /**
   * Ticks left before attackAttempt arms again; counted down in tick, clamped to 0..72000 on load.
   */
  private int cooldown;
  /**
   * Ticks of frozen movement left: 29 after a soldier combo, 4 after a novazerk alternate strike;
   * clamped to 0..29 on load.
   */
  private int movementLock;
  /**
   * -1 means no delayed strike is pending; otherwise the number of end ticks elapsed, firing at 20
   * for drones and 10 for novazerks.
   */
  private int attackAge = -1;
  private UUID pendingTarget;
  /**
   * Target position captured at arming; also the spot where sound() plays.
   */
  private Vec3 attackOrigin = Vec3.ZERO;
  private boolean alternate;
  /**
   * Dimension id where combat was last seen; empty means none recorded, and tick overwrites it
   * with the current dimension every server tick.
   */
  private String combatDimension = "";
  /**
   * Game time of the latest arming; tick skips its countdown on that same game time so a fresh
   * cooldown or lock is not shortened by the arming tick. Long.MIN_VALUE never matches a real game
   * time.
   */
  private long startedAt = Long.MIN_VALUE;
  /**
   * Drone drift cycle: a move pulse, then a slow pulse one end tick later, then driftCooldown
   * ticks before the next move.
   */
  private boolean driftMovePending;
  private boolean driftSlowPending;
  private int driftCooldown;
  /**
   * Stops a cryomancer from spawning a second drone, including after a reload.
   */
  private boolean deathSpawned;
  private boolean attributesApplied;
  /**
   * Set before loading so applyConfiguredAttributes keeps saved health instead of refilling it.
   */
  private boolean loadedFromSave;
  /**
   * Tells the first server tick after a load to replay the attack or ready animation of an armed
   * strike.
   */
  private boolean restoreAnimation;
  private boolean soldierExperiencePending;
  private UUID soldierExperienceAttacker;

  /**
   * Experience reward is 10 for soldiers and cryomancers, 5 for drones, 40 for novazerks;
   * refreshDimensions is needed for soldiers because getDefaultDimensions scales their box by
   * kind. If config is not loaded yet, applyConfiguredAttributes returns and tick retries it.
   */
  public IceCreatureEntity(EntityType<? extends IceCreatureEntity> type, Level level) {
    super(type, level);
    this.xpReward = switch (this.kind()) {
      case 0, 1 -> 10;
      case 2 -> 5;
      default -> 40;
    };
    this.setPersistenceRequired();
    this.setTexture(this.defaultTexture());
    if (this.kind() == 0) this.refreshDimensions();
    this.applyConfiguredAttributes();
  }

  // Variant index from the registry path: 0 soldier, 1 cryomancer, 2 icidrone, anything else novazerk.
  public int kind() {
    return switch (BuiltInRegistries.ENTITY_TYPE.getKey(this.getType()).getPath()) {
      case "frostilyte_soldier" -> 0;
      case "frostilyte_cryomancer" -> 1;
      case "icidrone" -> 2;
      default -> 3;
    };
  }

  /**
   * Skin used at construction and restored after a drone's charged skin.
   */
  private String defaultTexture() {
    return switch (this.kind()) {
      case 0 -> "soldier_a";
      case 1 -> "frostilytestaff";
      case 2 -> "icidrone_rubicon";
      default -> "novazerk";
    };
  }

  /**
   * Base attributes use the config entries' default values indexed by kind; loaded values replace
   * them later in applyConfiguredAttributes. Follow range is fixed at 8 for soldiers, 32 for
   * cryomancers, 16 otherwise, and drones get step height 0; neither is reconfigured later.
   */
  public static AttributeSupplier.Builder createAttributes(int kind) {
    return Mob.createMobAttributes()
      .add(Attributes.MOVEMENT_SPEED, IceCombatConfig.SPEED[kind].getDefault())
      .add(Attributes.MAX_HEALTH, IceCombatConfig.HEALTH[kind].getDefault())
      .add(Attributes.ARMOR, IceCombatConfig.ARMOR[kind].getDefault())
      .add(Attributes.ATTACK_DAMAGE, IceCombatConfig.DAMAGE[kind].getDefault())
      .add(Attributes.FOLLOW_RANGE, kind == 0 ? 8 : kind == 1 ? 32 : 16)
      .add(Attributes.KNOCKBACK_RESISTANCE, IceCombatConfig.RESISTANCE[kind].getDefault())
      .add(Attributes.ATTACK_KNOCKBACK, IceCombatConfig.KNOCKBACK[kind].getDefault())
      .add(Attributes.STEP_HEIGHT, kind == 2 ? 0 : 0.6);
  }

  /**
   * Runs at most once per instance on the server after the config loads; readAdditionalSaveData
   * resets the flag to run it again. Fresh mobs are set to full health, while loaded mobs keep
   * saved health capped at the new maximum, e.g. saved 30 with configured max 20 gives 20.
   */
  void applyConfiguredAttributes() {
    if (this.level().isClientSide() || this.attributesApplied || !IceCombatConfig.SPEC.isLoaded()) return;
    // Read before max health changes so the saved value is what gets capped.
    var current = this.getHealth();
    var kind = this.kind();
    this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(IceCombatConfig.HEALTH[kind].get());
    this.getAttribute(Attributes.ARMOR).setBaseValue(IceCombatConfig.ARMOR[kind].get());
    this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(IceCombatConfig.DAMAGE[kind].get());
    this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(IceCombatConfig.SPEED[kind].get());
    this.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(IceCombatConfig.RESISTANCE[kind].get());
    this.getAttribute(Attributes.ATTACK_KNOCKBACK).setBaseValue(IceCombatConfig.KNOCKBACK[kind].get());
    this.setHealth(this.loadedFromSave ? Math.min(current, this.getMaxHealth()) : this.getMaxHealth());
    this.attributesApplied = true;
    ThermalShockReforged.LOGGER.debug("Ice attributes applied: uuid={}, type={}, loadedFromSave={}, health={}, maxHealth={}, attackDamage={}", this.getUUID(), this.getType(), this.loadedFromSave, this.getHealth(), this.getMaxHealth(), this.getAttributeValue(Attributes.ATTACK_DAMAGE));
  }

  @Override
  protected void defineSynchedData(SynchedEntityData.Builder builder) {
    super.defineSynchedData(builder);
    builder.define(TEXTURE, "soldier_a");
    builder.define(COOLDOWN_VISIBLE, false);
  }

  public String texture() {return this.entityData.get(TEXTURE);}
  public void setTexture(String value) {this.entityData.set(TEXTURE, value);}
  /**
   * Fires a triggerable animation on the "procedure" controller built in registerControllers.
   */
  private void animate(String animation) {this.triggerAnim("procedure", animation);}

  /**
   * Cryomancers use only player targeting and RangedAttackGoal (speed 1.25, a 70-tick interval,
   * radius 5), which calls performRangedAttack; overriding canContinueToUse with canUse ends the
   * goal as soon as its start conditions fail. The stroll goal has speed modifier 0.
   */
  @Override
  protected void registerGoals() {
    var kind = this.kind();
    if (kind == 1) {
      this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
      this.goalSelector.addGoal(1, new RangedAttackGoal(this, 1.25, 70, 5) {
        @Override public boolean canContinueToUse() {return this.canUse();}
      });
      this.goalSelector.addGoal(2, new LookAtPlayerGoal(this, Player.class, 16));
      this.goalSelector.addGoal(3, new WaterAvoidingRandomStrollGoal(this, 0));
      this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
      this.goalSelector.addGoal(5, new OpenDoorGoal(this, true));
      this.goalSelector.addGoal(6, new OpenDoorGoal(this, false));
      return;
    }
    // Melee speed is 0.7 for novazerks and 1.2 otherwise, and only soldiers keep chasing unseen
    // targets. Reach is compared squared: 6.25 is 2.5 blocks for soldiers, 100 is 10 blocks for
    // drones, 12.25 is 3.5 blocks for novazerks; soldiers skip the line-of-sight check.
    this.goalSelector.addGoal(1, new MeleeAttackGoal(this, kind == 3 ? 0.7 : 1.2, kind == 0) {
      @Override protected boolean canPerformAttack(LivingEntity target) {
        var reach = IceCreatureEntity.this.kind() == 0 ? 6.25 : IceCreatureEntity.this.kind() == 2 ? 100 : 12.25;
        return this.isTimeToAttack() && IceCreatureEntity.this.distanceToSqr(target) <= reach
          && (IceCreatureEntity.this.kind() == 0 || IceCreatureEntity.this.getSensing().hasLineOfSight(target));
      }
    });
    // Drones target players without needing sight and novazerks without needing a reachable path.
    this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, kind != 2, kind != 3));
    if (kind == 0) {
      this.goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 12));
      this.targetSelector.addGoal(4, new HurtByTargetGoal(this).setAlertOthers());
      this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0));
      this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));
      this.goalSelector.addGoal(7, new OpenDoorGoal(this, true));
    } else {
      this.targetSelector.addGoal(3, new HurtByTargetGoal(this));
      this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
      if (kind == 3) this.goalSelector.addGoal(5, new RandomStrollGoal(this, 0));
    }
  }

  /**
   * Returns false for cryomancers and for a novazerk that has just armed; returns true otherwise,
   * including when nothing was armed because the call is client-side, the mob is dead, the target
   * is itself or the cooldown is running.
   */
  boolean attackAttempt(LivingEntity target) {
    var kind = this.kind();
    if (kind == 1) return false;
    if (!(this.level() instanceof ServerLevel server) || !this.isAlive() || target == this) return true;
    if (this.cooldown > 0) return true;
    if (kind == 0) {
      // A soldier's combo is handed to SoldierComboEntity at stage 0; on failure no cooldown is
      // set, so the next attempt tries again.
      if (!SoldierComboEntity.submit(server, this, target.getUUID(), target.position(), 0)) {
        ThermalShockReforged.LOGGER.warn("Soldier combo could not be scheduled: caster={}, target={}", this.getUUID(), target.getUUID());
        return true;
      }
      this.cooldown = IceCombatConfig.SOLDIER_COOLDOWN.get();
      this.movementLock = 29;
      this.startedAt = server.getGameTime();
      this.combatDimension = server.dimension().identifier().toString();
      this.attackOrigin = target.position();
      this.animate("attack");
      this.sound(SoundEvents.STRAY_AMBIENT, 1, 3);
      this.syncMovementLock();
      return true;
    }
    // Drones and novazerks share this arming; attackAge 0 starts the delayed strike counted in
    // advanceAttack.
    this.pendingTarget = target.getUUID();
    this.attackOrigin = target.position();
    this.attackAge = 0;
    this.startedAt = server.getGameTime();
    this.combatDimension = server.dimension().identifier().toString();
    if (kind == 2) {
      this.cooldown = IceCombatConfig.DRONE_COOLDOWN.get();
      this.animate("ready");
      this.setTexture("icidrone_charged");
      this.faceEyes(target);
      this.sound(customSound("galvanitehurt"), 0.8f, 3f);
    } else {
      this.cooldown = IceCombatConfig.ZERK_COOLDOWN.get();
      // Alternate strike: a 4-tick lock on self and Slowness amplifier 5 for 25 ticks on the
      // target, followed by the launch at attackAge 10.
      this.alternate = this.random.nextDouble() < IceCombatConfig.ZERK_ALT_CHANCE.get();
      this.entityData.set(COOLDOWN_VISIBLE, true);
      if (this.alternate) {
        this.movementLock = 4;
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 25, 5, true, true));
      } else {
        this.animate("attack");
        this.sound(SoundEvents.SHIELD_BREAK.value(), 0.8f, -1f);
        // The plain novazerk swing only plays animation and sound here and clears the
        // delayed-strike state, so nothing is queued for it.
        this.attackAge = -1;
        this.pendingTarget = null;
      }
    }
    this.syncMovementLock();
    // Only a pending delayed strike queues an end tick; the logged count is the strike delay, 20
    // for drones and 10 for novazerks.
    if (this.attackAge >= 0 && this.level() instanceof ServerLevel tickingServer) {
      ServerEndTickTasks.schedule(tickingServer, this.getUUID());
      ThermalShockReforged.LOGGER.debug("Ice attack armed: entity={}, kind={}, remainingEndTicks={}", this.getUUID(), kind, kind == 2 ? 20 : 10);
    }
    return kind != 3;
  }

  private void faceEyes(LivingEntity target) {this.lookAt(EntityAnchorArgument.Anchor.EYES, target.getEyePosition());}
  /**
   * Plays at the block containing attackOrigin rather than at the mob; the null player means no
   * listener is excluded.
   */
  private void sound(SoundEvent sound, float volume, float pitch) {this.level().playSound(null, BlockPos.containing(this.attackOrigin), sound, SoundSource.HOSTILE, volume, pitch);}
  private static SoundEvent customSound(String name) {return BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", name));}

  /**
   * Safe to call repeatedly: the modifier is added only if absent and removed once the lock
   * reaches zero, so every change to movementLock is followed by a call here.
   */
  private void syncMovementLock() {
    var movement = this.getAttribute(Attributes.MOVEMENT_SPEED);
    if (this.movementLock > 0 && !movement.hasModifier(MOVEMENT_LOCK)) movement.addTransientModifier(new AttributeModifier(MOVEMENT_LOCK, -1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    if (this.movementLock <= 0) movement.removeModifier(MOVEMENT_LOCK);
  }

  /**
   * Leaves combatDimension, startedAt, alternate and attackOrigin untouched; drones also drop the
   * charged skin.
   */
  private void clearCombat() {
    this.attackAge = -1;
    this.pendingTarget = null;
    this.cooldown = 0;
    this.movementLock = 0;
    this.driftMovePending = false;
    this.driftSlowPending = false;
    this.driftCooldown = 0;
    this.entityData.set(COOLDOWN_VISIBLE, false);
    this.syncMovementLock();
    if (this.kind() == 2) this.setTexture(this.defaultTexture());
  }

  /**
   * Called once per end tick for drones and novazerks. An age already at or past the limit, e.g.
   * 22 restored from a save, clears without firing. Otherwise the age advances and the strike
   * fires when it reaches 20 for drones or 10 for novazerks; the target is looked up by UUID each
   * time, and a missing, dead or self target at that moment cancels the strike.
   */
  private void advanceAttack(ServerLevel server) {
    if (this.attackAge < 0) return;
    var frostfire = this.kind() == 2;
    if (this.attackAge >= (frostfire ? 20 : 10)) {this.attackAge = -1; this.pendingTarget = null; return;}
    this.attackAge++;
    var entity = this.pendingTarget == null ? null : server.getEntity(this.pendingTarget);
    var target = entity instanceof LivingEntity living ? living : null;
    if (this.kind() == 2 && this.attackAge == 20) {
      this.attackAge = -1;
      this.pendingTarget = null;
      // The skin reverts before the target check, so a cancelled shot still ends the charge.
      this.setTexture(this.defaultTexture());
      if (target == null || !target.isAlive() || target == this) return;
      this.faceEyes(target);
      this.animate("attack");
      this.sound(customSound("hailfire"), 1, 1);
      // Three bullets are shot from eye height along the current look vector with speed 1.1 and
      // inaccuracy 2; if create returns null that bullet is skipped.
      for (var index = 0; index < 3; index++) {
        var bullet = IceContent.ICE_BULLET.get().create(server, EntitySpawnReason.MOB_SUMMONED);
        if (bullet == null) continue;
        bullet.configure(this, false, 5d / 3, 0);
        bullet.setPos(this.getX(), this.getEyeY(), this.getZ());
        var look = this.getLookAngle();
        bullet.shoot(look.x, look.y, look.z, 1.1f, 2);
        server.addFreshEntity(bullet);
      }
    } else if (this.kind() == 3 && this.attackAge == 10) {
      this.attackAge = -1;
      this.pendingTarget = null;
      if (target == null || !target.isAlive() || target == this) return;
      // Upward launch shrinks with knockback resistance, floored at zero, e.g. ZERK_LAUNCH 1.0 and
      // resistance 0.4 give 0.6; any launch above zero replaces the target's whole velocity, while
      // full resistance leaves it untouched.
      var launch = IceCombatConfig.ZERK_LAUNCH.get() * Math.max(0, 1 - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
      if (launch > 0) target.setDeltaMovement(0, launch, 0);
      // Damage is attack damage times the configured multiplier, skipped if not finite and floored
      // at zero; the damage type is the ERRANT key from SoldierComboEntity, and getOrThrow throws
      // if that type is not registered.
      var damage = this.getAttributeValue(Attributes.ATTACK_DAMAGE) * IceCombatConfig.ZERK_ALT_MULTIPLIER.get();
      if (Double.isFinite(damage)) target.hurt(new DamageSource(this.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(SoldierComboEntity.ERRANT)), (float) Math.max(0, damage));
      this.sound(SoundEvents.IRON_GOLEM_ATTACK, 1, 1);
      this.sound(SoundEvents.ANVIL_PLACE, 1, -1);
      this.animate("attack2");
    }
  }

  @Override
  public void performRangedAttack(LivingEntity target, float power) {
    if (this.kind() != 1 || !(this.level() instanceof ServerLevel server) || !this.isAlive()) return;
    var bullet = IceContent.ICE_BULLET.get().create(server, EntitySpawnReason.MOB_SUMMONED);
    if (bullet == null) return;
    bullet.configure(this, true, 2.5, IceCombatConfig.BULLET_KNOCKBACK.get());
    bullet.setPos(this.getX(), this.getEyeY() - 0.1f, this.getZ());
    var distance = Math.hypot(target.getX() - this.getX(), target.getZ() - this.getZ());
    bullet.shoot(target.getX() - this.getX(), target.getY() + target.getEyeHeight() - 1.1 - bullet.getY() + distance * 0.2f, target.getZ() - this.getZ(), 0.2f, 12);
    server.addFreshEntity(bullet);
  }

  /**
   * Runs every server base tick for drones. When the drift cooldown is zero and the drone is not
   * slowed, a move pulse is requested and an end tick queued. With any player inside the 10-block
   * box around it, the drone faces the feet of the nearest player in the server's player list.
   */
  private void droneTick(ServerLevel server) {
    if (!this.isAlive()) {server.playSound(null, this.blockPosition(), SoundEvents.BAMBOO_PLACE, SoundSource.HOSTILE, 0.1f, 3); return;}
    if (this.driftCooldown > 0) this.driftCooldown--;
    if (this.driftCooldown == 0 && !this.hasEffect(MobEffects.SLOWNESS)) this.driftMovePending = true;
    if (this.driftMovePending || this.driftSlowPending) ServerEndTickTasks.schedule(server, this.getUUID());
    var position = this.position();
    if (!server.getEntitiesOfClass(Player.class, AABB.ofSize(position, 10, 10, 10), player -> true).isEmpty()) {
      var player = server.getServer().getPlayerList().getPlayers().stream().min(Comparator.comparingDouble(candidate -> candidate.distanceToSqr(position))).orElse(null);
      if (player != null) this.lookAt(EntityAnchorArgument.Anchor.FEET, player.position());
    }
    server.playSound(null, this.blockPosition(), SoundEvents.BAMBOO_PLACE, SoundSource.HOSTILE, 0.1f, 3);
  }

  /**
   * Queues an end tick again when drift or a delayed drone or novazerk strike is already pending
   * as the entity joins a level, for example after loading from save.
   */
  @Override public void onAddedToLevel() {
    super.onAddedToLevel();
    if ((this.driftMovePending || this.driftSlowPending || this.attackAge >= 0 && this.kind() >= 2) && this.level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, this.getUUID());
  }

  /**
   * Removed or dead mobs drop all pending end-tick work and do not queue again. The slow check
   * runs before the move check, so a move pulse sets driftSlowPending and the slow lands on the
   * next end tick: Slowness amplifier 2 for 40 ticks plus a 40-tick drift cooldown. Only a pending
   * slow or strike queues another end tick here; a new move is requested by droneTick.
   */
  @Override public void endTick(ServerLevel server) {
    if (this.isRemoved() || !this.isAlive()) {this.driftMovePending = false; this.driftSlowPending = false; this.attackAge = -1; this.pendingTarget = null; return;}
    // A strike armed in another dimension is cancelled instead of advanced.
    if (!this.combatDimension.isEmpty() && !this.combatDimension.equals(server.dimension().identifier().toString())) {this.clearCombat(); return;}
    if (this.kind() >= 2) this.advanceAttack(server);
    if (this.driftSlowPending) {this.driftSlowPending = false; this.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 2, true, false)); this.driftCooldown = 40;}
    if (this.driftMovePending) {
      this.driftMovePending = false;
      this.setDeltaMovement(this.random.nextDouble() * 2 - 1, this.random.nextDouble() * 0.4 - 0.2, this.random.nextDouble() * 2 - 1);
      // Marks the velocity change so it is sent to clients.
      this.hurtMarked = true;
      this.driftSlowPending = true;
      ThermalShockReforged.LOGGER.debug("Icidrone drift pulse: entity={}, slowPending={}", this.getUUID(), this.driftSlowPending);
    }
    if (this.driftSlowPending || this.attackAge >= 0 && this.kind() >= 2) ServerEndTickTasks.schedule(server, this.getUUID());
  }

  @Override public void baseTick() {
    super.baseTick();
    if (this.level() instanceof ServerLevel server && this.kind() == 2) this.droneTick(server);
    // Novazerks in water get 2-tick Dolphin's Grace and Speed amplifier 3, renewed each tick while
    // they stay in water.
    if (!this.level().isClientSide() && this.kind() == 3 && this.isInWater()) {
      this.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 2, 3, true, false));
      this.addEffect(new MobEffectInstance(MobEffects.SPEED, 2, 3, true, false));
    }
  }

  @Override public void tick() {
    if (!this.level().isClientSide()) {
      this.applyConfiguredAttributes();
      // A soldier holding a pending target and age, which only a loaded save supplies here,
      // resubmits its combo at that stage; success clears the pending state and failure retries on
      // the next tick.
      if (this.kind() == 0 && this.attackAge >= 0 && this.pendingTarget != null && this.level() instanceof ServerLevel deferred && (this.combatDimension.isEmpty() || this.combatDimension.equals(deferred.dimension().identifier().toString())) && SoldierComboEntity.submit(deferred, this, this.pendingTarget, this.attackOrigin, this.attackAge)) {
        this.attackAge = -1;
        this.pendingTarget = null;
      }
      var dimension = this.level().dimension().identifier().toString();
      // Combat clears when the mob has changed dimension or died; the current dimension is then
      // recorded, so a mismatch is seen only on the first tick after a change.
      if (!this.combatDimension.isEmpty() && !this.combatDimension.equals(dimension) || !this.isAlive()) this.clearCombat();
      this.combatDimension = dimension;
      this.syncMovementLock();
    }
    super.tick();
    if (!(this.level() instanceof ServerLevel server) || !this.isAlive()) return;
    if (this.restoreAnimation) {
      // Replays the in-progress animation after a load: "attack" for soldiers, "ready" for drones;
      // novazerks replay nothing.
      if (this.attackAge >= 0 && this.kind() != 3) this.animate(this.kind() == 0 ? "attack" : "ready");
      this.restoreAnimation = false;
    }
    if (this.attackAge >= 0 && this.kind() >= 2) ServerEndTickTasks.schedule(server, this.getUUID());
    if (server.getGameTime() == this.startedAt) return;
    // Cooldown and lock skip the arming tick; the indicator drops when the cooldown reaches
    // exactly zero.
    if (this.cooldown > 0 && --this.cooldown == 0) this.entityData.set(COOLDOWN_VISIBLE, false);
    if (this.movementLock > 0) {this.movementLock--; this.syncMovementLock();}
  }

  public boolean hasCommittedDeath() {return this.dead;}

  /**
   * Returns early when super did not set the dead flag. A cryomancer then spawns one icidrone at
   * the block containing its position offset by 0.5 and gives it 0.3 upward velocity; deathSpawned
   * is set before spawning, so a null result is not retried.
   */
  @Override public void die(DamageSource damageSource) {
    super.die(damageSource);
    if (!this.dead) return;
    this.clearCombat();
    if (this.kind() != 1 || this.deathSpawned || !(this.level() instanceof ServerLevel server)) return;
    this.deathSpawned = true;
    var spawned = IceContent.ICIDRONE.get().spawn(server, BlockPos.containing(this.getX() + 0.5, this.getY() + 0.5, this.getZ() + 0.5), EntitySpawnReason.MOB_SUMMONED);
    if (spawned != null) spawned.setDeltaMovement(0, 0.3, 0);
    ThermalShockReforged.LOGGER.debug("Cryomancer death spawn committed: source={}, drone={}", this.getUUID(), spawned == null ? null : spawned.getUUID());
  }

  // Soldiers defer their experience drop until the corpse is removed in tickDeath.
  @Override protected void dropExperience(ServerLevel level, Entity attacker) {
    if (this.kind() != 0) {
      super.dropExperience(level, attacker);
      return;
    }
    // The attacker is kept as a UUID and resolved again in tickDeath; a null attacker stays null.
    this.soldierExperiencePending = true;
    this.soldierExperienceAttacker = attacker == null ? null : attacker.getUUID();
  }

  /**
   * Soldiers skip the default death handling: after 20 death ticks the corpse is removed as killed
   * and the deferred experience drops once, with the attacker looked up by UUID, which gives null
   * if it is no longer loaded.
   */
  @Override protected void tickDeath() {
    if (this.kind() != 0) {
      super.tickDeath();
      return;
    }
    this.deathTime++;
    if (this.deathTime < 20 || this.isRemoved()) return;
    this.remove(RemovalReason.KILLED);
    if (this.soldierExperiencePending && this.level() instanceof ServerLevel server) {
      this.soldierExperiencePending = false;
      super.dropExperience(
        server,
        this.soldierExperienceAttacker == null ? null : server.getEntity(this.soldierExperienceAttacker)
      );
    }
  }

  /**
   * Drones ignore fall damage and every other kind ignores drowning; an ignored hit returns false
   * without reaching super.
   */
  @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
    return (this.kind() == 2 ? !source.is(DamageTypes.FALL) : !source.is(DamageTypes.DROWN)) && super.hurtServer(level, source, amount);
  }

  @Override public boolean removeWhenFarAway(double distance) {return false;}

  /**
   * Soldiers get a 10% larger hitbox, which is why the constructor refreshes their dimensions.
   */
  @Override protected EntityDimensions getDefaultDimensions(Pose pose) {return this.kind() == 0 ? super.getDefaultDimensions(pose).scale(1.1f) : super.getDefaultDimensions(pose);}

  @Override public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData data) {
    var result = super.finalizeSpawn(level, difficulty, reason, data);
    // Drones float: gravity is turned off and they start one block above the spawn point.
    if (this.kind() == 2) {
      this.setNoGravity(true);
      this.teleportTo(this.getX(), this.getY() + 1, this.getZ());
    }
    return result;
  }

  /**
   * Novazerks have no ambient sound; drone sounds are looked up by name in the mod namespace.
   */
  @Override protected SoundEvent getAmbientSound() {return this.kind() == 3 ? null : this.kind() == 2 ? customSound("galvaniteambient") : SoundEvents.STRAY_AMBIENT;}
  @Override protected SoundEvent getHurtSound(DamageSource source) {return this.kind() == 3 ? SoundEvents.IRON_GOLEM_HURT : this.kind() == 2 ? customSound("galvanitehurt") : SoundEvents.STRAY_HURT;}
  @Override protected SoundEvent getDeathSound() {return this.kind() == 3 ? SoundEvents.IRON_GOLEM_DEATH : this.kind() == 2 ? customSound("galvanitedeath") : SoundEvents.STRAY_DEATH;}
  /**
   * Drones make no step sound.
   */
  @Override protected void playStepSound(BlockPos pos, BlockState state) {if (this.kind() != 2) this.playSound(this.kind() == 3 ? SoundEvents.IRON_GOLEM_STEP : SoundEvents.STRAY_STEP, 0.15f, 1);}

  @Override public void aiStep() {
    super.aiStep();
    this.updateSwingTime();
  }

  /**
   * Server ticking and ticking without the cooldown indicator use the normal path. Otherwise, on
   * the client, each effect is reported updated over a copy of the list, with a second update
   * whenever its duration is a multiple of 600, and white particles are emitted on about half the
   * ticks, or 1 in 15 while invisible.
   */
  @Override protected void tickEffects() {
    if (!this.level().isClientSide() || !this.entityData.get(COOLDOWN_VISIBLE)) {super.tickEffects(); return;}
    for (var effect : new ArrayList<>(this.getActiveEffects())) {
      this.onEffectUpdated(effect, true, null);
      if (effect.getDuration() % 600 == 0) this.onEffectUpdated(effect, false, null);
    }
    var emit = this.isInvisible() ? this.random.nextInt(15) == 0 : this.random.nextBoolean();
    if (emit) LegacyEffectParticles.emit(this, 0xffffff, 2);
  }

  /**
   * Saves combat, drift, death and deferred-experience state, with attackOrigin split into three
   * doubles and UUIDs as strings.
   */
  @Override public void addAdditionalSaveData(ValueOutput output) {
    super.addAdditionalSaveData(output);
    output.putBoolean("SoldierExperiencePending", this.soldierExperiencePending);
    if (this.soldierExperienceAttacker != null) output.putString("SoldierExperienceAttacker", this.soldierExperienceAttacker.toString());
    output.putString("Texture", this.texture());
    output.putInt("IceCooldown", this.cooldown);
    output.putInt("IceMovementLock", this.movementLock);
    output.putInt("IceAttackAge", this.attackAge);
    if (this.pendingTarget != null) output.putString("IceTarget", this.pendingTarget.toString());
    output.putDouble("IceOriginX", this.attackOrigin.x); output.putDouble("IceOriginY", this.attackOrigin.y); output.putDouble("IceOriginZ", this.attackOrigin.z);
    output.putString("IceDimension", this.combatDimension); output.putBoolean("IceAlternate", this.alternate); output.putBoolean("IceDriftMovePending", this.driftMovePending); output.putBoolean("IceDriftSlowPending", this.driftSlowPending); output.putInt("IceDriftCooldown", this.driftCooldown); output.putBoolean("IceDeathSpawned", this.deathSpawned);
  }

  /**
   * loadedFromSave is set before super so the reapplied attributes keep the saved health capped at
   * the configured maximum instead of filling it.
   */
  @Override public void readAdditionalSaveData(ValueInput input) {
    this.loadedFromSave = true;
    super.readAdditionalSaveData(input);
    this.attributesApplied = false;
    this.applyConfiguredAttributes();
    this.soldierExperiencePending = input.getBooleanOr("SoldierExperiencePending", false);
    this.soldierExperienceAttacker = input.getString("SoldierExperienceAttacker").map(UUID::fromString).orElse(null);
    // Texture is replaced only when the key exists; otherwise the per-kind default from the
    // constructor stays.
    if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) this.setTexture(input.getStringOr("Texture", ""));
    this.cooldown = Math.max(0, Math.min(72000, input.getIntOr("IceCooldown", 0)));
    this.movementLock = Math.max(0, Math.min(29, input.getIntOr("IceMovementLock", 0)));
    this.pendingTarget = input.getString("IceTarget").map(UUID::fromString).orElse(null);
    // Age is restored only with a saved target and key, clamped to -1..22; anything past the
    // strike limit is cleared by advanceAttack without firing, e.g. saved 25 becomes 22 and a
    // drone at 22 just resets.
    this.attackAge = this.pendingTarget != null && input.read("IceAttackAge", Codec.PASSTHROUGH).isPresent() ? Math.max(-1, Math.min(22, input.getIntOr("IceAttackAge", 0))) : -1;
    this.attackOrigin = new Vec3(input.getDoubleOr("IceOriginX", 0), input.getDoubleOr("IceOriginY", 0), input.getDoubleOr("IceOriginZ", 0));
    // A non-finite origin cancels the pending strike and moves the origin to the mob's position.
    if (!Double.isFinite(this.attackOrigin.x) || !Double.isFinite(this.attackOrigin.y) || !Double.isFinite(this.attackOrigin.z)) {this.pendingTarget = null; this.attackAge = -1; this.attackOrigin = this.position();}
    this.combatDimension = input.getStringOr("IceDimension", "");
    this.alternate = input.getBooleanOr("IceAlternate", false);
    // Fallback for the older IceDriftPhase key, clamped to -1..1: phase 1 means a move is pending
    // and 0 a slow, used only when the newer flags are missing.
    var legacyDriftPhase = input.read("IceDriftPhase", Codec.PASSTHROUGH).isPresent() ? Math.clamp(input.getIntOr("IceDriftPhase", 0), -1, 1) : -1;
    this.driftMovePending = input.read("IceDriftMovePending", Codec.PASSTHROUGH).isPresent() ? input.getBooleanOr("IceDriftMovePending", false) : legacyDriftPhase == 1;
    this.driftSlowPending = input.read("IceDriftSlowPending", Codec.PASSTHROUGH).isPresent() ? input.getBooleanOr("IceDriftSlowPending", false) : legacyDriftPhase == 0;
    this.driftCooldown = Math.clamp(input.getIntOr("IceDriftCooldown", 0), 0, 40);
    this.deathSpawned = input.getBooleanOr("IceDeathSpawned", false);
    // The indicator comes back only for novazerks, the only kind whose arming raises it.
    this.entityData.set(COOLDOWN_VISIBLE, this.kind() == 3 && this.cooldown > 0);
    if (!this.level().isClientSide()) this.syncMovementLock();
    this.restoreAnimation = this.attackAge >= 0;
    // Resetting startedAt lets the first tick after load count the cooldown down.
    this.startedAt = Long.MIN_VALUE;
  }

  /**
   * Transitions take 0 ticks for drones and novazerks and 4 otherwise. procedure must exist first
   * because the movement predicate reads it to stop while a triggered clip plays. Drones always
   * loop "0"; a dying cryomancer that is not moving plays "hurt"; novazerks use "walk2" when
   * sprinting, "walk" when moving while not aggressive or truly moving while aggressive, else
   * "idle"; others choose walk or idle. Moving means isMoving or a limb swing of at least 0.15.
   */
  @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    var controllerTransitionTicks = this.kind() >= 2 ? 0 : 4;
    var procedure = new LegacyAnimationController<>(this, "procedure", controllerTransitionTicks, state -> PlayState.STOP)
      .triggerableAnim("attack", RawAnimation.begin().thenPlay("attack"))
      .triggerableAnim("attack2", RawAnimation.begin().thenPlay("attack2"))
      .triggerableAnim("ready", RawAnimation.begin().thenPlay("ready"));
    controllers.add(new LegacyAnimationController<>(this, "movement", controllerTransitionTicks, state -> {
      if (procedure.isPlayingTriggeredAnimation()) return PlayState.STOP;
      var moving = state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15f;
      if (this.kind() == 2) return state.setAndContinue(RawAnimation.begin().thenLoop("0"));
      if (this.kind() == 1 && !moving && this.isDeadOrDying()) return state.setAndContinue(RawAnimation.begin().thenPlay("hurt"));
      var animation = this.kind() == 3
        ? this.isSprinting() ? "walk2" : (moving && !this.isAggressive()) || (this.isAggressive() && state.isMoving()) ? "walk" : "idle"
        : moving ? "walk" : "idle";
      return state.setAndContinue(RawAnimation.begin().thenLoop(animation));
    }));
    controllers.add(procedure);
    ThermalShockReforged.LOGGER.debug("Ice animation controllers registered: entity={}, kind={}, transitionTicks={}", this.getUUID(), this.kind(), controllerTransitionTicks);
  }

  @Override public AnimatableInstanceCache getAnimatableInstanceCache() {return this.animations;}
}
