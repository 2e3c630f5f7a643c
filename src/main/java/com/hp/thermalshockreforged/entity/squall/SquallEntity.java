/*
 * A hovering boss mob that drifts toward a player target and casts three telegraphed area skills
 * on the server, while its client copy only spawns particles. Each server AI step applies config
 * attributes if not yet done, reads block light at the eyes into the synced LIT flag, enrages once
 * at a health ratio, drops lost targets and drifts. It then counts down cooldowns and either
 * advances or interrupts the active cast, or picks a new one. A cast goes start method, then
 * begin, then one continueCast per step, then strike at resolution; light cancels it and halves
 * the next cooldown.
 */
package com.hp.thermalshockreforged.entity.squall;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SquallEntity extends Monster {
  /**
   * Skill ids stored in the synced CAST value; NONE means idle, and the client tick reads GALE to
   * draw inward-flowing particles.
   */
  public static final int NONE = 0;
  public static final int SURGE = 1;
  public static final int GALE = 2;
  public static final int BOLT = 3;

  /**
   * Durations in AI steps: wind-up before SURGE or BOLT lands, the GALE channel during which pull
   * runs every step, and the idle gap after any cast ends or is interrupted.
   */
  private static final int SURGE_WINDUP = 20;
  private static final int GALE_CHANNEL = 36;
  private static final int BOLT_WINDUP = 24;
  private static final int RECOVER = 16;

  /**
   * These three values are synced to clients, so the client tick and any renderer see the current
   * skill, phase and light state.
   */
  private static final EntityDataAccessor<Integer> CAST = SynchedEntityData.defineId(SquallEntity.class, EntityDataSerializers.INT);
  private static final EntityDataAccessor<Boolean> ENRAGED = SynchedEntityData.defineId(SquallEntity.class, EntityDataSerializers.BOOLEAN);
  private static final EntityDataAccessor<Boolean> LIT = SynchedEntityData.defineId(SquallEntity.class, EntityDataSerializers.BOOLEAN);

  /**
   * Ground points captured when SURGE or BOLT starts and struck when it resolves; cleared on
   * start, resolution and interrupt, and GALE never uses it.
   */
  private final List<Vec3> marks = new ArrayList<>();
  private int castTicks;
  private int recover;
  /**
   * Starting values make a fresh spawn wait 40, 80 and 40 AI steps before each skill can first be
   * chosen.
   */
  private int surgeCooldown = 40;
  private int galeCooldown = 80;
  private int boltCooldown = 40;
  /**
   * Gates applyConfiguredAttributes to once per spawn or load; loadedFromSave decides whether
   * current health is kept or refilled.
   */
  private boolean attributesApplied;
  private boolean loadedFromSave;
  /**
   * Persisted so the kill advancement is granted at most once per squall.
   */
  private boolean deathAwarded;

  public SquallEntity(EntityType<? extends SquallEntity> type, Level level) {
    super(type, level);
    this.xpReward = 30;
    // Without gravity it hovers, and its height changes only through the vertical part of drift.
    this.setNoGravity(true);
  }

  public static AttributeSupplier.Builder createAttributes() {
    // Defaults used until applyConfiguredAttributes replaces them; zero movement speed and full
    // knockback resistance leave motion to drift.
    return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 554.0).add(Attributes.ARMOR, 0.0).add(Attributes.ATTACK_DAMAGE, 10.0).add(Attributes.MOVEMENT_SPEED, 0.0).add(Attributes.FOLLOW_RANGE, 64.0).add(Attributes.KNOCKBACK_RESISTANCE, 1.0).add(Attributes.STEP_HEIGHT, 5.0);
  }

  @Override
  protected void defineSynchedData(SynchedEntityData.Builder builder) {
    super.defineSynchedData(builder);
    builder.define(CAST, 0);
    builder.define(ENRAGED, false);
    builder.define(LIT, false);
  }

  public int cast() {
    return this.entityData.get(CAST);
  }

  public boolean enraged() {
    return this.entityData.get(ENRAGED);
  }

  public boolean lit() {
    return this.entityData.get(LIT);
  }

  @Override
  protected void registerGoals() {
    this.goalSelector.addGoal(2, new RandomLookAroundGoal(this));
    this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
  }

  @Override
  public boolean ignoreExplosion(Explosion explosion) {
    return true;
  }

  @Override
  public boolean isPushedByFluid() {
    return false;
  }

  @Override
  public boolean causeFallDamage(double distance, float multiplier, DamageSource damageSource) {
    return false;
  }

  @Override
  public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
    // Every listed source is refused outright, dealing no damage and returning false.
    if (source.is(DamageTypes.IN_FIRE)
        || source.getDirectEntity() instanceof AbstractThrownPotion
        || source.getDirectEntity() instanceof AreaEffectCloud
        || source.is(DamageTypes.FALL)
        || source.is(DamageTypes.CACTUS)
        || source.is(DamageTypes.DROWN)
        || source.is(DamageTypes.LIGHTNING_BOLT)
        || source.is(DamageTypes.EXPLOSION)
        || source.is(DamageTypes.PLAYER_EXPLOSION)
        || source.is(DamageTypes.FALLING_ANVIL)
        || source.is(DamageTypes.DRAGON_BREATH)
        || source.is(DamageTypes.WITHER)
        || source.is(DamageTypes.WITHER_SKULL)) {
      return false;
    }
    // While lit, all other damage is scaled, e.g. 10 damage with a multiplier of 2 becomes 20.
    if (this.lit()) {
      amount *= SquallConfig.LIGHT_DAMAGE_MULTIPLIER.get().floatValue();
    }
    return super.hurtServer(level, source, amount);
  }

  private void applyConfiguredAttributes() {
    // Server only, once, and only after the config spec has loaded; otherwise it returns and the
    // next AI step tries again.
    if (this.level().isClientSide() || this.attributesApplied || !SquallConfig.SPEC.isLoaded()) {
      return;
    }
    // Health is read before the attributes change so a loaded squall can keep it.
    float previous = this.getHealth();
    this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(SquallConfig.HEALTH.get());
    this.getAttribute(Attributes.ARMOR).setBaseValue(SquallConfig.ARMOR.get());
    this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(SquallConfig.DAMAGE.get());
    this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(SquallConfig.SPEED.get());
    this.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(SquallConfig.RESISTANCE.get());
    // Saved health is kept but capped, e.g. 600 saved with a configured maximum of 400 becomes
    // 400; a fresh spawn is filled to the new maximum.
    if (this.loadedFromSave) {
      this.setHealth(Math.min(previous, this.getMaxHealth()));
    } else {
      this.setHealth(this.getMaxHealth());
    }
    this.attributesApplied = true;
  }

  @Override
  public void onAddedToLevel() {
    super.onAddedToLevel();
    // First attempt after joining a level; customServerAiStep retries each step until the config
    // has loaded.
    this.applyConfiguredAttributes();
  }

  @Override
  public void tick() {
    super.tick();
    // Everything below is client-side visuals only; server logic lives in customServerAiStep.
    if (!this.level().isClientSide() || !this.isAlive()) {
      return;
    }
    RandomSource random = this.getRandom();
    // One ambient wisp every third tick, within about 0.45 blocks horizontally and 0.9 to 1.8
    // above the feet.
    if (this.tickCount % 3 == 0) {
      this.level().addParticle(SquallContent.WISP.get(), this.getX() + (random.nextDouble() - 0.5) * 0.9, this.getY() + 0.9 + random.nextDouble() * 0.9, this.getZ() + (random.nextDouble() - 0.5) * 0.9, 0.0, 0.02, 0.0);
    }
    if (this.cast() != GALE) {
      return;
    }
    // Two wisps per tick spawn on a ring 3 to 8 blocks out and move 4.5% of their offset per tick
    // toward a point 1.2 above the feet, e.g. one 5 blocks east starts with x velocity -0.225.
    for (int index = 0; index < 2; index++) {
      double angle = random.nextDouble() * Math.PI * 2.0;
      double distance = 3.0 + random.nextDouble() * 5.0;
      double x = this.getX() + Math.cos(angle) * distance;
      double y = this.getY() + 0.3 + random.nextDouble() * 1.5;
      double z = this.getZ() + Math.sin(angle) * distance;
      this.level().addParticle(SquallContent.WISP.get(), x, y, z, (this.getX() - x) * 0.045, (this.getY() + 1.2 - y) * 0.045, (this.getZ() - z) * 0.045);
    }
  }

  @Override
  protected void customServerAiStep(ServerLevel level) {
    super.customServerAiStep(level);
    this.applyConfiguredAttributes();
    if (!(this.level() instanceof ServerLevel server)) {
      return;
    }
    boolean wasLit = this.lit();
    // Only block light counts, so daylight never weakens it; the eye block is compared against the
    // configured threshold.
    boolean lit = server.getBrightness(LightLayer.BLOCK, BlockPos.containing(this.getEyePosition())) >= SquallConfig.LIGHT_LEVEL.get();
    this.entityData.set(LIT, lit);
    // Sound and log fire only on the transition from dark to lit, not every lit step.
    if (lit && !wasLit) {
      this.sound(this.position(), "monolithhurt", 1.0F, 0.5F);
      ThermalShockReforged.LOGGER.debug("Squall weakened by light: squall={}, position={}", this.getUUID(), this.blockPosition());
    }
    // Enrage happens once; ENRAGED stays set and is saved, so it is not repeated after healing or
    // reload.
    if (!this.enraged() && this.getHealth() <= this.getMaxHealth() * SquallConfig.PHASE_RATIO.get()) {
      this.enrage(server);
    }

    LivingEntity target = this.getTarget();
    // A dead target or one beyond 64 blocks (compared squared, 4096) is dropped before drift and
    // skill choice.
    if (target != null && (!target.isAlive() || this.distanceToSqr(target) > 64.0 * 64.0)) {
      this.setTarget(null);
      target = null;
    }
    this.drift(target);

    // Cooldowns and recovery tick down once per AI step and stop at zero.
    if (this.surgeCooldown > 0) this.surgeCooldown--;
    if (this.galeCooldown > 0) this.galeCooldown--;
    if (this.boltCooldown > 0) this.boltCooldown--;
    if (this.recover > 0) this.recover--;

    // An active cast either advances or, if lit, is cancelled; either way the step ends so no new
    // cast starts on the same step.
    if (this.cast() != NONE) {
      if (lit) {
        this.interrupt();
      } else {
        this.continueCast(server);
      }
      return;
    }
    // A new cast needs darkness, a target and recovery finished.
    if (lit || target == null || this.recover > 0) {
      return;
    }
    double distance = this.distanceTo(target);
    // Priority: GALE when the target is inside the pull radius, then BOLT when enraged (no line of
    // sight needed), then SURGE with line of sight.
    if (this.galeCooldown <= 0 && distance <= SquallConfig.GALE_PULL_RADIUS.get()) {
      this.startGale(server);
    } else if (this.enraged() && this.boltCooldown <= 0) {
      this.startBolt(server, target);
    } else if (this.surgeCooldown <= 0 && this.hasLineOfSight(target)) {
      this.startSurge(server, target);
    }
  }

  private void drift(LivingEntity target) {
    // With no target or while channelling GALE, velocity decays by 0.6 per step, e.g. 0.5 becomes
    // 0.3 then 0.18.
    if (target == null || this.cast() == GALE) {
      this.setDeltaMovement(this.getDeltaMovement().scale(0.6));
      return;
    }
    double speed = SquallConfig.DRIFT_SPEED.get();
    Vec3 offset = target.position().subtract(this.position());
    double horizontal = offset.horizontalDistance();
    Vec3 motion = Vec3.ZERO;
    // Horizontal approach at the configured speed happens only beyond 4.5 blocks, so it hovers
    // near the target rather than onto it.
    if (horizontal > 4.5) {
      motion = new Vec3(offset.x / horizontal * speed, 0.0, offset.z / horizontal * speed);
    }
    // Climb is 5% of the gap to half a block above the target's feet, clamped to the speed, e.g. a
    // 10-block gap with speed 0.3 gives 0.525, clamped to 0.3.
    double climb = Mth.clamp((target.getY() + 0.5 - this.getY()) * 0.05, -speed, speed);
    this.setDeltaMovement(motion.add(0.0, climb, 0.0));
    this.getLookControl().setLookAt(target, 30.0F, 30.0F);
    this.setYBodyRot(this.getYHeadRot());
  }

  /**
   * The only place CAST is set to a skill; continueCast and interrupt reset it to NONE.
   */
  private void begin(int skill, int ticks) {
    this.entityData.set(CAST, skill);
    this.castTicks = ticks;
  }

  private void startSurge(ServerLevel server, LivingEntity target) {
    this.marks.clear();
    // A single mark under the target's position at cast start, so moving off it during the wind-up
    // avoids the hit.
    Vec3 at = ground(server, target.position());
    this.marks.add(at);
    mark(server, at, SquallConfig.SURGE_RADIUS.get(), SURGE_WINDUP);
    sound(at, "sparkhum", 1.0F, 0.6F);
    this.begin(SURGE, SURGE_WINDUP);
  }

  private void startGale(ServerLevel server) {
    // GALE marks the squall's own ground but stores no mark; its strike centres on the squall's
    // position at resolution.
    mark(server, ground(server, this.position()), SquallConfig.GALE_RADIUS.get(), GALE_CHANNEL);
    sound(this.position(), "surge_pylon_pulses", 1.2F, 0.6F);
    this.begin(GALE, GALE_CHANNEL);
  }

  private void startBolt(ServerLevel server, LivingEntity target) {
    this.marks.clear();
    RandomSource random = this.getRandom();
    double radius = SquallConfig.BOLT_RADIUS.get();
    int count = SquallConfig.BOLT_COUNT.get();
    // The first mark sits on the target, the rest land 1.5 to 4 blocks around it at random angles;
    // a count of 0 leaves no marks and the cast resolves without hits.
    for (int index = 0; index < count; index++) {
      Vec3 at = target.position();
      if (index > 0) {
        double angle = random.nextDouble() * Math.PI * 2.0;
        double distance = 1.5 + random.nextDouble() * 2.5;
        at = at.add(Math.cos(angle) * distance, 0.0, Math.sin(angle) * distance);
      }
      at = ground(server, at);
      this.marks.add(at);
      mark(server, at, radius, BOLT_WINDUP);
    }
    sound(target.position(), "sparkhum", 1.0F, 1.4F);
    this.begin(BOLT, BOLT_WINDUP);
  }

  private void continueCast(ServerLevel server) {
    int skill = this.cast();
    // Decrementing first means a 20-step wind-up resolves on the 20th continueCast call.
    this.castTicks--;
    if (skill == GALE) {
      // The pull runs every channel step, including the one that resolves.
      this.pull(server);
    }
    if (this.castTicks > 0) {
      return;
    }

    // Damage is read at resolution, so enrage or config changes during the wind-up apply.
    double damage = this.getAttributeValue(Attributes.ATTACK_DAMAGE);
    if (skill == SURGE) {
      double radius = SquallConfig.SURGE_RADIUS.get();
      for (Vec3 at : this.marks) {
        particle(server, SquallContent.BURST.get(), at.x, at.y + 1.0, at.z, radius * 1.1, 0.0);
        server.sendParticles(SquallContent.WISP.get(), at.x, at.y + 0.5, at.z, 8, radius * 0.4, 0.3, radius * 0.4, 0.03);
        this.strike(server, at, radius, damage * SquallConfig.SURGE_MULTIPLIER.get(), true);
        this.sound(at, "sparkexplode", 1.0F, 0.6F);
      }
      this.surgeCooldown = this.scaled(SquallConfig.SURGE_COOLDOWN.get());
    } else if (skill == GALE) {
      double radius = SquallConfig.GALE_RADIUS.get();
      particle(server, SquallContent.BURST.get(), this.getX(), this.getY() + 1.2, this.getZ(), radius * 1.2, 0.0);
      this.strike(server, this.position(), radius, damage * SquallConfig.GALE_MULTIPLIER.get(), false);
      this.sound(this.position(), "sparkexplode", 1.4F, 0.5F);
      this.galeCooldown = this.scaled(SquallConfig.GALE_COOLDOWN.get());
    } else if (skill == BOLT) {
      double radius = SquallConfig.BOLT_RADIUS.get();
      for (Vec3 at : this.marks) {
        // Eight bolt particles stacked 1.5 apart, from 0.75 to 11.25 blocks above each mark.
        for (int segment = 0; segment < 8; segment++) {
          particle(server, SquallContent.BOLT.get(), at.x, at.y + 0.75 + segment * 1.5, at.z, 1.5, 0.0);
        }
        particle(server, SquallContent.BURST.get(), at.x, at.y + 0.6, at.z, radius * 1.2, 0.0);
        this.strike(server, at, radius, damage * SquallConfig.BOLT_MULTIPLIER.get(), true);
        this.sound(at, "sparkexplode", 1.0F, 1.3F);
      }
      this.boltCooldown = this.scaled(SquallConfig.BOLT_COOLDOWN.get());
    }
    // Every resolution clears marks, returns to idle and starts the RECOVER gap.
    this.marks.clear();
    this.entityData.set(CAST, NONE);
    this.recover = RECOVER;
  }

  /**
   * Cancelling sets the cast's cooldown to half its phase-scaled value using integer division,
   * e.g. 75 becomes 37, then idles with the same recovery gap as a finished cast.
   */
  private void interrupt() {
    int skill = this.cast();
    if (skill == SURGE) {
      this.surgeCooldown = this.scaled(SquallConfig.SURGE_COOLDOWN.get()) / 2;
    } else if (skill == GALE) {
      this.galeCooldown = this.scaled(SquallConfig.GALE_COOLDOWN.get()) / 2;
    } else if (skill == BOLT) {
      this.boltCooldown = this.scaled(SquallConfig.BOLT_COOLDOWN.get()) / 2;
    }
    this.marks.clear();
    this.entityData.set(CAST, NONE);
    this.recover = RECOVER;
    ThermalShockReforged.LOGGER.debug("Squall cast interrupted by light: squall={}, skill={}", this.getUUID(), skill);
  }

  private void enrage(ServerLevel server) {
    this.entityData.set(ENRAGED, true);
    // Caps the bolt cooldown at 20 so the newly unlocked BOLT becomes available within 20 steps.
    this.boltCooldown = Math.min(this.boltCooldown, 20);
    particle(server, SquallContent.BURST.get(), this.getX(), this.getY() + 1.2, this.getZ(), 5.0, 0.0);
    this.sound(this.position(), "boss_spawn_roar", 1.5F, 0.7F);
    ThermalShockReforged.LOGGER.debug("Squall entered phase two: squall={}, health={}/{}", this.getUUID(), this.getHealth(), this.getMaxHealth());
  }

  private void pull(ServerLevel server) {
    double radius = SquallConfig.GALE_PULL_RADIUS.get();
    double strength = SquallConfig.GALE_PULL_STRENGTH.get();
    Vec3 center = this.position().add(0.0, 0.5, 0.0);
    // The box query is narrowed below by true distance; players closer than 1.5 blocks are not
    // pulled.
    for (Player player : server.getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(radius), player -> player.isAlive() && !player.isCreative() && !player.isSpectator())) {
      Vec3 toward = center.subtract(player.position());
      double distance = toward.length();
      if (distance < 1.5 || distance > radius) {
        continue;
      }
      // Pull scales with 1 minus knockback resistance; full resistance skips the player.
      double resist = 1.0 - player.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
      if (resist <= 0.0) {
        continue;
      }
      player.push(toward.x / distance * strength * resist, 0.0, toward.z / distance * strength * resist);
      // hurtMarked makes the server send the changed velocity to the player's client.
      player.hurtMarked = true;
    }
  }

  private void strike(ServerLevel server, Vec3 center, double radius, double damage, boolean lift) {
    // Hits use a horizontal circle of radius plus 0.5, compared squared, inside a box 1.5 taller
    // above and below the centre.
    double reach = (radius + 0.5) * (radius + 0.5);
    AABB area = new AABB(center, center).inflate(radius + 0.5, radius + 1.5, radius + 0.5);
    // Excludes the squall itself, dead entities and anything implementing Enemy; creative and
    // spectator players are skipped below.
    for (LivingEntity victim : server.getEntitiesOfClass(LivingEntity.class, area, entity -> entity != this && entity.isAlive() && !(entity instanceof Enemy))) {
      if (victim instanceof Player player && (player.isCreative() || player.isSpectator())
          || victim.position().subtract(center).horizontalDistanceSqr() > reach
          || !victim.hurtOrSimulate(this.damageSources().mobAttack(this), (float) damage)) {
        continue;
      }
      Vec3 away = victim.position().subtract(center);
      // A victim standing on the centre has no horizontal direction, so the direction from the
      // squall is used instead.
      if (away.horizontalDistanceSqr() < 0.0001) {
        away = victim.position().subtract(this.position());
      }
      // knockback takes the direction toward the source, so the negated offset throws victims away
      // from the centre.
      victim.knockback(SquallConfig.SKILL_KNOCKBACK.get(), -away.x, -away.z);
      if (lift) {
        double resist = 1.0 - victim.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (resist > 0.0) {
          // Lift adds 0.25 upward velocity scaled by 1 minus knockback resistance.
          victim.push(0.0, 0.25 * resist, 0.0);
        }
      }
      victim.hurtMarked = true;
    }
  }

  private int scaled(int cooldown) {
    if (!this.enraged()) {
      return cooldown;
    }
    // Enraged cooldowns are scaled and rounded, e.g. 100 with a scale of 0.6 gives 60, and never
    // drop below 1.
    return Math.max(1, (int) Math.round(cooldown * SquallConfig.PHASE_COOLDOWN_SCALE.get()));
  }

  private static Vec3 ground(ServerLevel server, Vec3 position) {
    BlockPos.MutableBlockPos cursor = BlockPos.containing(position).mutable();
    // Steps down at most 6 blocks until the block below has a collision shape; the result keeps x
    // and z and takes the cursor's Y, the top of that block.
    for (int step = 0; step < 6; step++) {
      BlockPos below = cursor.below();
      if (!server.getBlockState(below).getCollisionShape(server, below).isEmpty()) {
        break;
      }
      cursor.move(Direction.DOWN);
    }
    return new Vec3(position.x, cursor.getY(), position.z);
  }

  private static void mark(ServerLevel server, Vec3 at, double radius, int ticks) {
    // Radius and duration ride in the particle's parameters so the marker can size itself and
    // match the wind-up.
    particle(server, SquallContent.MARK.get(), at.x, at.y + 0.05, at.z, radius, ticks);
  }

  private static void particle(ServerLevel server, ParticleOptions type, double x, double y, double z, double size, double ticks) {
    // With a count of 0, sendParticles emits one particle and delivers the offsets as its motion
    // scaled by the final 1.0, so size and ticks travel in those slots.
    server.sendParticles(type, x, y, z, 0, size, ticks, 0.0, 1.0);
  }

  private void sound(Vec3 at, String id, float volume, float pitch) {
    // A sound id missing from the registry is skipped silently; the null player lets every nearby
    // player hear it.
    SoundEvent event = BuiltInRegistries.SOUND_EVENT.getValue(SquallContent.id(id));
    if (event != null) {
      this.level().playSound(null, at.x, at.y, at.z, event, SoundSource.HOSTILE, volume, pitch);
    }
  }

  @Override
  public void die(DamageSource source) {
    super.die(source);
    // Runs only once the death has actually happened, only once, and only when the killer is a
    // server player.
    if (!this.dead || this.deathAwarded || !(source.getEntity() instanceof ServerPlayer player)) {
      return;
    }
    this.deathAwarded = true;
    AdvancementHolder advancement = player.level().getServer().getAdvancements().get(SquallContent.id("squall_kill_get"));
    if (advancement == null) {
      ThermalShockReforged.LOGGER.warn("Squall kill advancement is unavailable: squall_kill_get");
      return;
    }
    AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
    if (!progress.isDone()) {
      // Granting each remaining criterion completes the advancement whatever its criteria are.
      for (String criterion : progress.getRemainingCriteria()) {
        player.getAdvancements().award(advancement, criterion);
      }
    }
  }

  @Override
  public void addAdditionalSaveData(ValueOutput output) {
    super.addAdditionalSaveData(output);
    // Cast state and marks are not saved, so a reloaded squall starts idle.
    output.putBoolean("SquallDeathAwarded", this.deathAwarded);
    output.putBoolean("SquallEnraged", this.enraged());
    output.putInt("SquallSurgeCooldown", this.surgeCooldown);
    output.putInt("SquallGaleCooldown", this.galeCooldown);
    output.putInt("SquallBoltCooldown", this.boltCooldown);
  }

  @Override
  public void readAdditionalSaveData(ValueInput input) {
    // Set before reading health so applyConfiguredAttributes keeps saved health instead of
    // refilling it.
    this.loadedFromSave = true;
    super.readAdditionalSaveData(input);
    // Cleared so config values are applied again to the loaded entity.
    this.attributesApplied = false;
    this.deathAwarded = input.getBooleanOr("SquallDeathAwarded", false);
    this.entityData.set(ENRAGED, input.getBooleanOr("SquallEnraged", false));
    // Missing keys give 0, so that skill is ready at once; negative values are clamped to 0.
    this.surgeCooldown = Math.max(0, input.getIntOr("SquallSurgeCooldown", 0));
    this.galeCooldown = Math.max(0, input.getIntOr("SquallGaleCooldown", 0));
    this.boltCooldown = Math.max(0, input.getIntOr("SquallBoltCooldown", 0));
    this.applyConfiguredAttributes();
  }
}
