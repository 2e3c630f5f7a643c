/*
 * A motionless one-health mob that launches any player who touches it straight up. Two synced
 * values drive it: POPPED, set on the first server touch once SpringFadeEntity.submit accepts the
 * slime, and TEXTURE, read by texture(). After that, each server touch sets the player's velocity
 * to 1.4 upward, triggers animation "2" and plays a squish. Once popped, the local client predicts
 * the launch itself. Both values are saved and loaded. Death removes the mob after 15 ticks, and
 * the animation controllers choose between the idle loop, the death clip and the triggered launch
 * clip.
 */
package com.hp.thermalshockreforged.entity.springslime;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.mojang.serialization.Codec;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class SpringslimeEntity extends PathfinderMob implements GeoEntity {
  private static final EntityDataAccessor<Boolean> POPPED = SynchedEntityData.defineId(SpringslimeEntity.class, EntityDataSerializers.BOOLEAN);
  private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(SpringslimeEntity.class, EntityDataSerializers.STRING);
  private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

  public SpringslimeEntity(EntityType<? extends SpringslimeEntity> type, Level level) {
    super(type, level);
    this.xpReward = 0;
  }

  /**
   * Zero movement speed and zero step height keep it in place, and full knockback resistance stops
   * pushes from moving it. With 1 health and no armor, any single non-fall hit of 1 or more kills
   * it.
   */
  public static AttributeSupplier.Builder createAttributes() {
    return Mob.createMobAttributes()
      .add(Attributes.MAX_HEALTH, 1.0D)
      .add(Attributes.MOVEMENT_SPEED, 0.0D)
      .add(Attributes.ARMOR, 0.0D)
      .add(Attributes.ATTACK_DAMAGE, 0.0D)
      .add(Attributes.FOLLOW_RANGE, 16.0D)
      .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
      .add(Attributes.STEP_HEIGHT, 0.0D);
  }

  @Override
  protected void defineSynchedData(SynchedEntityData.Builder builder) {
    super.defineSynchedData(builder);
    // New slimes start unpopped, with texture key "new_splat" until loading a save replaces it.
    builder.define(POPPED, false);
    builder.define(TEXTURE, "new_splat");
  }

  /**
   * No goals are added, so the mob runs no AI tasks.
   */
  @Override
  protected void registerGoals() {
  }

  public String texture() {
    return this.entityData.get(TEXTURE);
  }

  @Override
  public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
    // The short-circuit returns false for fall damage without ever reaching the superclass, so
    // landing never hurts or kills it.
    return !source.is(DamageTypes.FALL) && super.hurtServer(level, source, amount);
  }

  @Override
  protected SoundEvent getHurtSound(DamageSource source) {
    return SoundEvents.SLIME_HURT;
  }

  @Override
  protected SoundEvent getDeathSound() {
    return SoundEvents.SLIME_DEATH;
  }

  @Override
  protected void tickDeath() {
    // The death timer is counted here without calling super, so removal comes at 15 ticks.
    this.deathTime++;
    if (this.deathTime >= 15) {
      this.remove(Entity.RemovalReason.KILLED);
    }
  }

  @Override
  public void playerTouch(Player player) {
    super.playerTouch(player);
    if (!this.isAlive()) {
      return;
    }
    // Once popped, the local player's velocity and animation are set on the client too, so the
    // launch shows without waiting for the server. The first touch waits for the server. Other
    // players' clients do nothing here.
    if (this.level().isClientSide()) {
      if (player.isLocalPlayer() && this.entityData.get(POPPED)) {
        player.setDeltaMovement(0.0D, 1.4D, 0.0D);
        this.triggerAnim("procedure", "2");
      }
      return;
    }
    if (!(this.level() instanceof ServerLevel server)) {
      return;
    }
    // The first touch pops the slime only if SpringFadeEntity.submit returns true. If it returns
    // false, this touch does nothing at all, and the next touch tries again.
    if (!this.entityData.get(POPPED)) {
      if (!SpringFadeEntity.submit(server, this)) {
        return;
      }
      this.entityData.set(POPPED, true);
    }
    this.triggerAnim("procedure", "2");
    ThermalShockReforged.LOGGER.debug(
      "Springslime collision animation triggered: entity={}, player={}, popped={}",
      new Object[] { this.getUUID(), player.getUUID(), this.entityData.get(POPPED) }
    );
    player.setDeltaMovement(0.0D, 1.4D, 0.0D);
    // Marking the player makes the server send the new velocity to that player's client.
    player.hurtMarked = true;
    // A null player means every nearby client hears the squish, including the one who touched it.
    server.playSound(null, this.blockPosition(), SoundEvents.SLIME_SQUISH, SoundSource.NEUTRAL, 1.0F, 1.0F);
  }

  @Override
  public void addAdditionalSaveData(ValueOutput output) {
    super.addAdditionalSaveData(output);
    output.putString("Texture", this.texture());
    output.putBoolean("SpringPopped", this.entityData.get(POPPED));
  }

  @Override
  public void readAdditionalSaveData(ValueInput input) {
    super.readAdditionalSaveData(input);
    // Texture is only overwritten when the save has that key, so older saves keep the "new_splat"
    // default.
    if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
      this.entityData.set(TEXTURE, input.getStringOr("Texture", ""));
    }
    // A save without the key loads as unpopped.
    this.entityData.set(POPPED, input.getBooleanOr("SpringPopped", false));
  }

  @Override
  public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    // By default this controller returns STOP, so it plays only when triggerAnim("procedure", "2")
    // fires, with a 4-tick transition.
    AnimationController<SpringslimeEntity> procedure = new LegacyAnimationController<SpringslimeEntity>(this, "procedure", 4, event -> PlayState.STOP)
      .triggerableAnim("2", RawAnimation.begin().thenPlay("2"));

    // The checks run in order. A playing launch clip suppresses this controller, a dying slime
    // plays "2" once, and otherwise "1" loops.
    controllers.add(new LegacyAnimationController<SpringslimeEntity>(this, "movement", 4, event -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP : isDeadOrDying() ? event.setAndContinue(RawAnimation.begin().thenPlay("2")) : event.setAndContinue(RawAnimation.begin().thenLoop("1"))));

    controllers.add(procedure);
  }

  @Override
  public AnimatableInstanceCache getAnimatableInstanceCache() {
    return this.animations;
  }
}
