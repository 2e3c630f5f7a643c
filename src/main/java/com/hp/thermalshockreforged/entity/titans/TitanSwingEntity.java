/*
 * Delays a skeletal titan's heavy swing. submit records the caster, the target and where the
 * target stood, then spawns a physics-free entity on the caster. Each server tick moves it back
 * onto the caster and queues it with ServerEndTickTasks. endTick counts its own runs, and on the
 * twentieth it disarms, triggers the caster's follow-up procedure, plays sound and smoke, and
 * hurts the target only if the target has barely moved from the recorded spot and is still close.
 * The entity discards itself after firing, or on the first tick it is found unarmed, and its save
 * data carries the countdown across reloads.
 */
package com.hp.thermalshockreforged.entity.titans;

import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import java.lang.ref.WeakReference;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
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
import net.minecraft.world.phys.Vec3;

public final class TitanSwingEntity extends Entity implements ServerEndTickTask {
  @Override
  public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
    // Refuses every damage source, so the swing cannot be destroyed before it fires.
    return false;
  }

  private static final ResourceKey<DamageType> DAMAGE =
      ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "errant_damage"));

  private UUID caster;
  private UUID target;
  /**
   * Runtime id kept alongside the UUID; for player targets the hit check also requires the entity
   * it finds to carry this id.
   */
  private int targetEntityId;
  private boolean targetPlayer;
  /**
   * Weak, so the swing does not hold the player object alive; it is null for non-player targets
   * and after a reload.
   */
  private WeakReference<LivingEntity> originalPlayerTarget;
  /**
   * Where the target stood at submit time; the sound plays here, and the hit needs the target
   * within 1.7 blocks of this point.
   */
  private Vec3 targetOrigin = Vec3.ZERO;
  private double damage;
  /**
   * Number of endTick runs so far; the swing fires when this reaches 20.
   */
  private int elapsed;
  private boolean mantle;
  /**
   * True only between submit (or a valid load) and firing; tick discards an unarmed swing.
   */
  private boolean armed;

  public TitanSwingEntity(EntityType<? extends TitanSwingEntity> type, Level level) {
    super(type, level);
    this.noPhysics = true;
    this.setNoGravity(true);
  }

  /**
   * Returns false when the entity type cannot create an instance, otherwise whether the level
   * accepted the entity. Damage is attack damage times the per-kind multiplier, for example 12 ×
   * 1.5 = 18, passed through finiteDamage.
   */
  public static boolean submit(
      ServerLevel server, SkeletalTitanEntity owner, LivingEntity victim) {
    TitanSwingEntity swing =
        TitanContent.SWING.get().create(server, EntitySpawnReason.MOB_SUMMONED);
    if (swing == null) {
      return false;
    }
    swing.caster = owner.getUUID();
    swing.target = victim.getUUID();
    swing.targetEntityId = victim.getId();
    swing.targetPlayer = victim instanceof Player;
    // A player target is only hit if it is still the very same instance that was aimed at.
    if (swing.targetPlayer) {
      swing.originalPlayerTarget = new WeakReference<>(victim);
    }
    swing.targetOrigin = victim.position();
    swing.mantle = owner.kind() == SkeletalTitanEntity.Kind.MANTLE;
    swing.damage = finiteDamage(
        owner.getAttributeValue(Attributes.ATTACK_DAMAGE)
            * TitanCombatConfig.SWING_MULTIPLIER[owner.kind().ordinal()].get());
    swing.setPos(owner.position());
    // Set before addFreshEntity so that onAddedToLevel sees it and queues the first endTick.
    swing.armed = true;
      return server.addFreshEntity(swing);
  }

  @Override
  protected void defineSynchedData(SynchedEntityData.Builder builder) {
  }

  @Override
  public boolean canTeleport(Level from, Level to) {
    return false;
  }

  @Override
  public void onAddedToLevel() {
    super.onAddedToLevel();
    // Only armed swings queue work; a loaded swing that failed the checks in
    // readAdditionalSaveData is left for tick to discard.
    if (armed && this.level() instanceof ServerLevel server) {
      ServerEndTickTasks.schedule(server, this.getUUID());
    }
  }

  private SkeletalTitanEntity caster(ServerLevel server) {
    // Looks the caster up by UUID in this level only, so this is null when the UUID is missing,
    // when the caster is gone, or when it is in another level.
    return caster != null && server.getEntity(caster) instanceof SkeletalTitanEntity owner ? owner
        : null;
  }

  @Override
  public void tick() {
    super.tick();
    if (!(this.level() instanceof ServerLevel server)) {
      return;
    }
    if (!armed) {
      this.discard();
      return;
    }
    SkeletalTitanEntity owner = caster(server);
    if (owner != null) {
      this.setPos(owner.position());
    }
    ServerEndTickTasks.schedule(server, this.getUUID());
  }

  @Override
  public void endTick(ServerLevel server) {
    // Stops a queued run that arrives after the swing was disarmed or removed.
    if (!armed || this.isRemoved()) {
      return;
    }
    this.elapsed++;
    if (this.elapsed < 20) {
      ServerEndTickTasks.schedule(server, this.getUUID());
      return;
    }
    // Disarmed before any effect runs, so a repeated run cannot fire the swing twice.
    this.armed = false;
    SkeletalTitanEntity owner = caster(server);
    if (owner != null) {
      this.setPos(owner.position());
      owner.triggerProcedure("bigswing2");
    } else {
      // The caster was not found here. If it exists in another level, the swing is dropped with no
      // effects; if it exists nowhere, the sound, smoke and hit still happen.
      for (ServerLevel other : server.getServer().getAllLevels()) {
        if (other != server && this.caster != null
            && other.getEntity(this.caster) != null) {
          this.discard();
          return;
        }
      }
    }
    server.playSound(
        null,
        BlockPos.containing(this.targetOrigin),
        SoundEvents.WITHER_BREAK_BLOCK,
        SoundSource.HOSTILE,
        1.0F,
        1.0F);
    server.sendParticles(
        ParticleTypes.CAMPFIRE_COSY_SMOKE,
        this.getX(),
        this.getY(),
        this.getZ(),
        30,
        3.0,
        0.0,
        3.0,
        0.0);
    // To be hit, the target must not be the caster and must be a living entity in this level. A
    // player must also be the same object, with the same runtime id, as at submit. It must be
    // alive, within 1.7 blocks of targetOrigin, and within 4 blocks of the swing (16 is 4
    // squared). A target that stepped 2 blocks away is missed, and so is any player after a
    // reload.
    if (this.target != null
        && !this.target.equals(this.caster)
        && server.getEntity(this.target) instanceof LivingEntity victim
        && (!this.targetPlayer || victim.getId() == this.targetEntityId
            && this.originalPlayerTarget != null
            && this.originalPlayerTarget.get() == victim)
        && victim.isAlive()
        && victim
                .position()
                .distanceTo(this.targetOrigin)
            <= 1.7
        && victim.distanceToSqr(this.position()) <= 16.0) {
      // Zero damage, which finiteDamage gives for bad values, skips hurt but still lets the mantle
      // fire apply.
      if (this.damage > 0.0) {
        victim.hurt(
            new DamageSource(
                server.registryAccess()
                    .lookupOrThrow(Registries.DAMAGE_TYPE)
                    .getOrThrow(DAMAGE)),
            (float) this.damage);
      }
      if (this.mantle) {
        victim.igniteForSeconds(5.0F);
        server.sendParticles(
            ParticleTypes.FLAME,
            this.targetOrigin.x,
            this.targetOrigin.y,
            this.targetOrigin.z,
            18,
            1.0,
            1.0,
            1.0,
            0.0);
      }
    }
    this.discard();
  }

  private static double finiteDamage(double value) {
    // NaN and infinities become 0, and finite values are clamped to 0..Float.MAX_VALUE so the
    // later float cast stays finite; for example -3 gives 0.
    return Double.isFinite(value) ? Math.clamp(value, 0.0, Float.MAX_VALUE) : 0.0;
  }

@Override
    protected void addAdditionalSaveData(ValueOutput output) {
    // UUIDs are written only when present; on load a missing string maps back to null.
    if (this.caster != null) {
      output.putString("TitanSwingCaster", this.caster.toString());
    }
    if (this.target != null) {
      output.putString("TitanSwingTarget", this.target.toString());
    }
    output.putInt("TitanSwingTargetEntityId", this.targetEntityId);
    output.putBoolean("TitanSwingTargetPlayer", this.targetPlayer);
    output.putDouble("TitanSwingTargetX", this.targetOrigin.x);
    output.putDouble("TitanSwingTargetY", this.targetOrigin.y);
    output.putDouble("TitanSwingTargetZ", this.targetOrigin.z);
    output.putDouble("TitanSwingDamage", this.damage);
    output.putInt("TitanSwingElapsed", this.elapsed);
    output.putBoolean("TitanSwingMantle", this.mantle);
    output.putBoolean("TitanSwingArmed", this.armed);
  }

@Override
    protected void readAdditionalSaveData(ValueInput input) {
    this.caster =
        input.getString("TitanSwingCaster").map(UUID::fromString).orElse(null);
    this.target =
        input.getString("TitanSwingTarget").map(UUID::fromString).orElse(null);
    this.targetEntityId = input.getIntOr("TitanSwingTargetEntityId", 0);
    // A save without this key counts as a player target, and with no stored player instance that
    // swing can hit nothing.
    this.targetPlayer = !input.read("TitanSwingTargetPlayer", Codec.PASSTHROUGH).isPresent()
        || input.getBooleanOr("TitanSwingTargetPlayer", false);
    // The original player instance is not saved, so a reloaded swing cannot hit a player target.
    this.originalPlayerTarget = null;
    this.targetOrigin = new Vec3(
        input.getDoubleOr("TitanSwingTargetX", 0.0),
        input.getDoubleOr("TitanSwingTargetY", 0.0),
        input.getDoubleOr("TitanSwingTargetZ", 0.0));
    this.damage = finiteDamage(input.getDoubleOr("TitanSwingDamage", 0.0));
    // Clamped to 0..20, so a saved count cannot go negative or past 20; a value of 20 leaves the
    // swing unarmed.
    this.elapsed = Math.clamp(input.getIntOr("TitanSwingElapsed", 0), 0, 20);
    this.mantle = input.getBooleanOr("TitanSwingMantle", false);
    // The swing is re-armed only when the saved flag is set, both UUIDs exist, the countdown is
    // unfinished and the origin is finite; otherwise tick discards it.
    this.armed = input.getBooleanOr("TitanSwingArmed", false)
        && this.caster != null
        && this.target != null
        && this.elapsed < 20
        && Double.isFinite(this.targetOrigin.x)
        && Double.isFinite(this.targetOrigin.y)
        && Double.isFinite(this.targetOrigin.z);
  }
}
