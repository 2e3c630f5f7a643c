/*
 * A large hostile mob whose stats come from SanctumConfig once that config is loaded, falling back
 * to the defaults in createAttributes until then. For 70 ticks after its first spawn it absorbs
 * most damage. Each attack is handed to KilolyteAttackEntity.submit and then followed by a
 * cooldown and a movement lock. The server picks each animation clip and publishes it through
 * three synced values; the client replays the clip from the matching point on the "procedure"
 * controller. Experience is held back when it dies and dropped only when the body is removed 20
 * ticks later. All timers are saved and clamped again on load.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.entity.icesquad.IceSquadContent;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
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
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

public final class KilolyteEntity extends Monster implements GeoEntity {
  /**
   * Texture name, "kilolyte" unless set; stored in saves under "Texture".
   */
  private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(KilolyteEntity.class, EntityDataSerializers.STRING);
  private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
  /**
   * Clip the server is playing, or "empty"; ANIMATION_START is the game time it began on the
   * server.
   */
  private static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.defineId(KilolyteEntity.class, EntityDataSerializers.STRING);
  private static final EntityDataAccessor<Long> ANIMATION_START = SynchedEntityData.defineId(KilolyteEntity.class, EntityDataSerializers.LONG);
  /**
   * Raised on every clip change, so the client reacts even when the same clip is started again.
   */
  private static final EntityDataAccessor<Integer> ANIMATION_SEQUENCE = SynchedEntityData.defineId(KilolyteEntity.class, EntityDataSerializers.INT);
  /**
   * Server ticks left in the current clip; baseTick clears the clip when this reaches zero.
   */
  private int animationRemaining;
  /**
   * Ticks the client is behind the server's clip start; PhaseController starts the clip this far
   * in.
   */
  private double clientAnimationOffset;
  /**
   * Last clip triggered on the client, so it can be stopped before the next one starts.
   */
  private String clientClip = "empty";
  /**
   * Ticks of damage absorption left, set to 70 by the first finalizeSpawn.
   */
  private int birthProtection;
  private boolean initialized;
  private boolean attributesApplied;
  private boolean loadedFromSave;
  /**
   * Ticks before beginAttack may start another attack.
   */
  private int cooldown;
  /**
   * Ticks during which syncMovementLock holds movement speed at zero.
   */
  private int movementLock;
  /**
   * Set by dropExperience so the real drop can wait until tickDeath removes the body; the attacker
   * is kept as a UUID so it can be saved.
   */
  private boolean experiencePending;
  private UUID experienceAttacker;

  public KilolyteEntity(EntityType<? extends KilolyteEntity> type, Level level) {
    super(type, level);
    this.xpReward = 100;
    this.setPersistenceRequired();
    this.refreshDimensions();
    // On the client, or before the config is loaded, this returns at once and is tried again from
    // onAddedToLevel or readAdditionalSaveData.
    this.applyConfiguredAttributes();
  }

  /**
   * Defaults only: on the server, once the config is loaded, every value except follow range and
   * step height is replaced.
   */
  public static AttributeSupplier.Builder createAttributes() {
    return Mob.createMobAttributes()
        .add(Attributes.MAX_HEALTH, 100.0D)
        .add(Attributes.ARMOR, 10.0D)
        .add(Attributes.ATTACK_DAMAGE, 13.0D)
        .add(Attributes.MOVEMENT_SPEED, 0.17D)
        .add(Attributes.FOLLOW_RANGE, 12.0D)
        .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
        .add(Attributes.STEP_HEIGHT, 0.6D);
  }

  /**
   * Runs at most once per load, on the server and only once the config spec is loaded, so it is
   * safe to call from the constructor, onAddedToLevel and readAdditionalSaveData.
   */
  private void applyConfiguredAttributes() {
    if (this.level().isClientSide()
        || this.attributesApplied
        || !SanctumConfig.SPEC.isLoaded()) {
      return;
    }
    // Health is read before max health changes so a loaded mob keeps its saved health.
    float health = this.getHealth();
    var config = SanctumConfig.KILOLYTE;
    this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(config.health().get());
    this.getAttribute(Attributes.ARMOR).setBaseValue(config.armor().get());
    this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(config.damage().get());
    this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(config.speed().get());
    this.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(config.resistance().get());
    // A new mob starts at full health. A loaded one keeps its saved health, capped at the new
    // maximum: saved 80 with a configured maximum of 60 gives 60.
    this.setHealth(this.loadedFromSave ? Math.min(health, this.getMaxHealth()) : this.getMaxHealth());
    this.attributesApplied = true;
    ThermalShockReforged.LOGGER.debug(
        "Kilolyte attributes applied: entity={}, loaded={}, health={}, attackDamage={}",
        this.getUUID(),
        this.loadedFromSave,
        this.getHealth(),
        this.getAttributeValue(Attributes.ATTACK_DAMAGE));
  }

  @Override
  public void onAddedToLevel() {
    super.onAddedToLevel();
    this.applyConfiguredAttributes();
  }

  @Override
  public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData data) {
    var result = super.finalizeSpawn(level, difficulty, reason, data);
    // The initialized flag is saved, so a reloaded mob does not replay the 74-tick spawn clip or
    // get its protection back.
    if (!this.initialized && level instanceof ServerLevel server) {
      this.initialized = true;
      this.birthProtection = 70;
      this.setAnimation("spawn");
      server.sendParticles(IceSquadContent.FOG_CLOUD.get(), this.getX(), this.getY() - 0.5D, this.getZ(), 1, 0.3D, 0.0D, 0.3D, 0.0D);
    }
    return result;
  }

  /**
   * Id of the speed modifier used for the movement lock, so it can be tested for and removed.
   */
  private static final Identifier MOVEMENT_LOCK = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "kilolyte_movement_lock");

  /**
   * Does nothing on the client, when dead, when the victim is itself or in another level, or
   * during cooldown.
   */
  public void beginAttack(LivingEntity victim) {
    if (!(this.level() instanceof ServerLevel server)
        || !this.isAlive()
        || victim == this
        || this.cooldown > 0
        || victim.level() != this.level()) {
      return;
    }
    // Rolls against the configured ring chance: with a chance of 0.25, a roll of 0.1 gives the
    // ring attack (cooldown 35, lock 45, clip "attack") and 0.6 gives the other (27, 30,
    // "attack2").
    boolean ring = this.random.nextDouble() < SanctumConfig.KILOLYTE.ringChance().get();
    // If scheduling fails, no cooldown, lock or animation is applied, so another attempt can come
    // right away.
    if (!KilolyteAttackEntity.submit(server, this, victim, ring)) {
      ThermalShockReforged.LOGGER.warn("Kilolyte attack could not be scheduled: caster={}, target={}", this.getUUID(), victim.getUUID());
      return;
    }
    this.cooldown = ring ? 35 : 27;
    this.movementLock = ring ? 45 : 30;
    this.syncMovementLock();
    this.setAnimation(ring ? "attack" : "attack2");
    server.playSound(null, victim.blockPosition(), SoundEvents.WITHER_HURT, SoundSource.HOSTILE, 1.0F, ring ? -3.0F : 3.0F);
  }

  @Override
  public void baseTick() {
    // Timers below run only on the server; the client gets their effect through synced data.
    super.baseTick();
    if (this.level().isClientSide()) {
      return;
    }
    if (this.birthProtection > 0) {
      this.birthProtection--;
    }
    // Only the step from 1 to 0 clears the clip; raising the sequence tells the client to stop its
    // current clip.
    if (this.animationRemaining > 0 && --this.animationRemaining == 0) {
      this.entityData.set(ANIMATION, "empty");
      this.entityData.set(ANIMATION_SEQUENCE, this.entityData.get(ANIMATION_SEQUENCE) + 1);
    }
    if (this.cooldown > 0) this.cooldown--;
    if (this.movementLock > 0) this.movementLock--;
    // Runs every tick so the speed modifier is removed on the tick the lock expires.
    this.syncMovementLock();
  }

  private void syncMovementLock() {
    // An ADD_MULTIPLIED_TOTAL modifier of -1 multiplies the final speed by (1 + -1) = 0. The
    // hasModifier check keeps it from being added twice.
    var speed = this.getAttribute(Attributes.MOVEMENT_SPEED);
    if (this.movementLock > 0 && !speed.hasModifier(MOVEMENT_LOCK)) {
      speed.addTransientModifier(new AttributeModifier(MOVEMENT_LOCK, -1.0D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }
    if (this.movementLock <= 0) speed.removeModifier(MOVEMENT_LOCK);
  }

  @Override
  protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
    super.defineSynchedData(builder);
    builder.define(TEXTURE, "kilolyte");
    builder.define(ANIMATION, "empty");
    builder.define(ANIMATION_START, 0L);
    builder.define(ANIMATION_SEQUENCE, 0);
  }

  public String texture() {
    return this.entityData.get(TEXTURE);
  }

  public void setTexture(String texture) {
    this.entityData.set(TEXTURE, texture);
  }

  /**
   * Clips with no known duration are ignored, and so are client calls; only the server drives
   * animation.
   */
  public void setAnimation(String animation) {
    int duration = duration(animation);
    if (duration <= 0 || this.level().isClientSide()) {
      return;
    }
    this.animationRemaining = duration;
    this.entityData.set(ANIMATION, animation);
    this.entityData.set(ANIMATION_START, this.level().getGameTime());
    this.entityData.set(ANIMATION_SEQUENCE, this.entityData.get(ANIMATION_SEQUENCE) + 1);
  }

  /**
   * Clip lengths in ticks. Zero marks an unknown clip, which setAnimation and the load clamp both
   * treat as "no clip".
   */
  private static int duration(String clip) {
    return switch (clip) {
      case "spawn" -> 74;
      case "attack" -> 31;
      case "attack2" -> 29;
      case "idle" -> 44;
      case "walk" -> 30;
      case "death" -> 6;
      default -> 0;
    };
  }

  @Override
  public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    super.onSyncedDataUpdated(accessor);
    // Reacts only to the sequence counter, which changes on every clip change, including the
    // change back to "empty".
    if (!this.level().isClientSide() || !ANIMATION_SEQUENCE.equals(accessor)) {
      return;
    }
    if (!"empty".equals(this.clientClip)) {
      this.stopTriggeredAnim("procedure", this.clientClip);
    }
    this.clientClip = this.entityData.get(ANIMATION);
    // If the server started "attack" at game time 1000 and this client reads it at 1010, the
    // offset is 10 ticks. It is clamped at zero in case the client clock is behind.
    this.clientAnimationOffset = Math.max(0L, this.level().getGameTime() - this.entityData.get(ANIMATION_START));
    if (!"empty".equals(this.clientClip)) {
      this.triggerAnim("procedure", this.clientClip);
    }
  }

  @Override
  protected EntityDimensions getDefaultDimensions(Pose pose) {
    // The mob is twice the default size in every pose.
    return super.getDefaultDimensions(pose).scale(2.0F);
  }

  @Override
  public boolean removeWhenFarAway(double distance) {
    return false;
  }

  @Override
  protected void registerGoals() {
    super.registerGoals();
    this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, true) {
      @Override
      protected boolean canPerformAttack(LivingEntity target) {
        // Hits only when the target is within 2.2 blocks: 2.2 squared is 4.84.
        return this.isTimeToAttack() && KilolyteEntity.this.distanceToSqr(target) <= 4.84D;
      }
    });
    this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true, true));
    this.goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 12.0F));
    this.targetSelector.addGoal(4, new HurtByTargetGoal(this).setAlertOthers());
    // A stroll speed of 0.0 means this goal does not move the mob on its own.
    this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.0D));
    this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));
  }

  @Override
  protected void playStepSound(BlockPos pos, BlockState state) {
    this.playSound(SoundEvents.IRON_GOLEM_STEP, 0.15F, 1.0F);
  }

  @Override
  protected SoundEvent getHurtSound(DamageSource source) {
    return SoundEvents.WITHER_HURT;
  }

  @Override
  protected SoundEvent getDeathSound() {
    return SoundEvents.WITHER_DEATH;
  }

  @Override
  public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
    // Immune to drowning; all other damage goes through the normal path.
    return !source.is(DamageTypes.DROWN) && super.hurtServer(level, source, amount);
  }

  // While birth protection lasts, damage that does not bypass effects or resistance is fully absorbed.
  @Override
  protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
    if (this.birthProtection > 0
        && !source.is(DamageTypeTags.BYPASSES_EFFECTS)
        && !source.is(DamageTypeTags.BYPASSES_RESISTANCE)) {
      // Finite positive damage is recorded as fully reduced by mob effects, so the damage
      // container still accounts for it.
      if (Float.isFinite(amount) && amount > 0.0F) {
        this.damageContainers.peek().setReduction(DamageContainer.Reduction.MOB_EFFECTS, amount);
        // The stat is awarded in tenths: 5.0 damage gives 50. Amounts below 3.4028235E37 keep
        // amount * 10 under the largest float.
        if (amount < 3.4028235E37F && source.getEntity() instanceof ServerPlayer player) {
          player.awardStat(Stats.DAMAGE_DEALT_RESISTED, Math.round(amount * 10.0F));
        }
      } else {
        // Infinite, NaN or non-positive amounts are set to zero damage instead of being recorded
        // as a reduction.
        this.damageContainers.peek().setNewDamage(0.0F);
      }
      return 0.0F;
    }
    return super.getDamageAfterMagicAbsorb(source, amount);
  }

  @Override
  protected void dropExperience(ServerLevel level, Entity attacker) {
    // Only records the drop; tickDeath makes the real super call.
    this.experiencePending = true;
    this.experienceAttacker = attacker == null ? null : attacker.getUUID();
  }

  @Override
  protected void tickDeath() {
    // The body is removed 20 ticks after death, and the deferred experience drops at that moment.
    // It drops once, and with no attacker if that entity can no longer be found.
    if (++this.deathTime >= 20 && !this.isRemoved()) {
      this.remove(Entity.RemovalReason.KILLED);
      if (this.experiencePending && this.level() instanceof ServerLevel server) {
        this.experiencePending = false;
        super.dropExperience(server, this.experienceAttacker == null ? null : server.getEntity(this.experienceAttacker));
      }
    }
  }

  @Override
  public void addAdditionalSaveData(ValueOutput output) {
    super.addAdditionalSaveData(output);
    output.putBoolean("KilolyteInitialized", this.initialized);
    output.putInt("KilolyteBirthProtection", this.birthProtection);
    output.putString("KilolyteAnimation", this.entityData.get(ANIMATION));
    output.putInt("KilolyteAnimationRemaining", this.animationRemaining);
    output.putString("Texture", this.texture());
    output.putInt("KilolyteCooldown", this.cooldown);
    output.putInt("KilolyteMovementLock", this.movementLock);
    output.putBoolean("KilolyteExperiencePending", this.experiencePending);
    if (this.experienceAttacker != null) {
      output.putString("KilolyteExperienceAttacker", this.experienceAttacker.toString());
    }
  }

  @Override
  public void readAdditionalSaveData(ValueInput input) {
    // Marking the load and clearing attributesApplied forces the config to be applied again, even
    // if the constructor already did so with full health.
    this.loadedFromSave = true;
    this.attributesApplied = false;
    super.readAdditionalSaveData(input);
    this.initialized = input.getBooleanOr("KilolyteInitialized", false);
    this.birthProtection = Math.clamp(input.getIntOr("KilolyteBirthProtection", 0), 0, 70);
    String clip = input.getStringOr("KilolyteAnimation", "");
    // Remaining ticks are capped by the saved clip's length, so an unknown or empty clip loads as
    // no clip.
    this.animationRemaining = Math.clamp(input.getIntOr("KilolyteAnimationRemaining", 0), 0, duration(clip));
    if (this.animationRemaining > 0) {
      this.entityData.set(ANIMATION, clip);
      // The start is backdated so that the client offset equals the elapsed part: for "attack"
      // (31) with 10 ticks left, the start is now minus 21.
      this.entityData.set(ANIMATION_START, this.level().getGameTime() - duration(clip) + this.animationRemaining);
      this.entityData.set(ANIMATION_SEQUENCE, this.entityData.get(ANIMATION_SEQUENCE) + 1);
    }
    this.applyConfiguredAttributes();
    // The texture is replaced only when the key exists, so older saves keep the "kilolyte"
    // default.
    if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) this.setTexture(input.getStringOr("Texture", ""));
    // Caps match the largest values beginAttack sets: a cooldown of 35 and a lock of 45.
    this.cooldown = Math.clamp(input.getIntOr("KilolyteCooldown", 0), 0, 35);
    this.movementLock = Math.clamp(input.getIntOr("KilolyteMovementLock", 0), 0, 45);
    if (!this.level().isClientSide()) this.syncMovementLock();
    this.experiencePending = input.getBooleanOr("KilolyteExperiencePending", false);
    this.experienceAttacker = input.getString("KilolyteExperienceAttacker").map(UUID::fromString).orElse(null);
  }

  @Override
  public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    // Every clip is registered as triggerable on the "procedure" controller, which
    // onSyncedDataUpdated triggers by name.
    PhaseController procedure = new PhaseController();
    for (String clip : List.of("idle", "walk", "attack", "attack2", "spawn", "death")) {
      procedure.triggerableAnim(clip, RawAnimation.begin().thenPlay(clip));
    }
    controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> {
      // Walk/idle loops yield while a triggered clip plays. Movement, or limb swing beyond ±0.15,
      // chooses walk over idle.
      if (procedure.isPlayingTriggeredAnimation()) return PlayState.STOP;
      if (state.isMoving() || state.getLimbSwingAmount() <= -0.15F || state.getLimbSwingAmount() >= 0.15F) {
        return state.setAndContinue(RawAnimation.begin().thenLoop("walk"));
      }
      return state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
    }));
    controllers.add(procedure);
  }

  /**
   * Its own state handler always returns STOP, so it only plays clips started by triggerAnimation.
   */
  private final class PhaseController extends LegacyAnimationController<KilolyteEntity> {
    private PhaseController() {
      super(KilolyteEntity.this, "procedure", 4, state -> PlayState.STOP);
    }

    @Override
    public boolean triggerAnimation(String animation) {
      if (!super.triggerAnimation(animation)) return false;
      // Moves the clip's start time back by the client offset, so the clip plays from where the
      // server's clip has already reached.
      this.triggeredAnimTime -= KilolyteEntity.this.clientAnimationOffset;
      return true;
    }
  }

  @Override
  public AnimatableInstanceCache getAnimatableInstanceCache() {
    return this.animations;
  }
}
