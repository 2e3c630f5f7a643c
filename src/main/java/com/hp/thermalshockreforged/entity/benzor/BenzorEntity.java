/*
 * A stationary, persistent NPC mob that opens the benzor menu when a player interacts with it and
 * ignores many damage sources. A synced texture string gets a default, is saved to and restored
 * from entity data, and is exposed through texture and setTexture. The mob's own crouch flag links
 * interaction and animation: interacting while it is set clears it with a sound, and the animation
 * controller loops one of two idle clips depending on it.
 */
package com.hp.thermalshockreforged.entity.benzor;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.npc.benzor.BenzorMenus;
import com.hp.thermalshockreforged.content.npc.benzor.BenzorPage;
import com.mojang.serialization.Codec;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class BenzorEntity extends PathfinderMob implements GeoEntity {

  /**
   * Synced from server to tracking clients, so a texture set on the server reaches the client
   * copy.
   */
  private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(BenzorEntity.class, EntityDataSerializers.STRING);

  private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

  public BenzorEntity(EntityType<? extends BenzorEntity> type, Level level) {
    super(type, level);
    // Drops no experience, always shows its green translated name, and is marked persistent so it
    // does not despawn.
    this.xpReward = 0;
    this.setCustomName(Component.translatable("entity.thermal_shock_reforged.benzor.display_name").withStyle(ChatFormatting.GREEN));
    this.setCustomNameVisible(true);
    this.setPersistenceRequired();
  }

  public static AttributeSupplier.Builder createAttributes() {
    // Zero movement speed and full knockback resistance keep it in place, and zero attack damage
    // makes it harmless.
    return Mob.createMobAttributes()
        .add(Attributes.MAX_HEALTH, 75)
        .add(Attributes.ARMOR, 64)
        .add(Attributes.MOVEMENT_SPEED, 0)
        .add(Attributes.ATTACK_DAMAGE, 0)
        .add(Attributes.FOLLOW_RANGE, 16)
        .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
        .add(Attributes.STEP_HEIGHT, 0.0);
  }

  @Override
  protected void defineSynchedData(SynchedEntityData.Builder builder) {
    super.defineSynchedData(builder);
    builder.define(TEXTURE, "benzor");
  }

  public String texture() {
    return this.entityData.get(TEXTURE);
  }

  public void setTexture(String texture) {
    this.entityData.set(TEXTURE, texture);
  }

  @Override
  protected void registerGoals() {
    this.goalSelector.addGoal(1, new LookAtPlayerGoal(this, Player.class, 6));
  }

  public boolean canCollideWith(Entity entity) {
    return true;
  }

  public boolean canBeCollidedWith() {
    return true;
  }

  public boolean removeWhenFarAway(double distance) {
    return false;
  }

  @Override
  public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
    // Arrows, thrown potions and lingering clouds are rejected by the direct entity, whatever the
    // damage type; returning false means no damage is taken.
    if (source.getDirectEntity() instanceof AbstractArrow || source.getDirectEntity() instanceof AbstractThrownPotion
        || source.getDirectEntity() instanceof AreaEffectCloud)
      return false;
    // The listed damage types are ignored as well; anything else, such as a melee hit, goes
    // through normal handling.
    if (source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.FALL) || source.is(DamageTypes.CACTUS) || source.is(DamageTypes.DROWN)
        || source.is(DamageTypes.LIGHTNING_BOLT) || source.is(DamageTypes.EXPLOSION) || source.is(DamageTypes.TRIDENT)
        || source.is(DamageTypes.FALLING_ANVIL) || source.is(DamageTypes.DRAGON_BREATH) || source.is(DamageTypes.WITHER)
        || source.is(DamageTypes.WITHER_SKULL))
      return false;
    return super.hurtServer(level, source, amount);
  }

  @Override
  public SpawnGroupData finalizeSpawn(ServerLevelAccessor world, DifficultyInstance difficulty, EntitySpawnReason reason,
      SpawnGroupData group) {
    SpawnGroupData result = super.finalizeSpawn(world, difficulty, reason, group);
    // Gravity is turned off only on this spawn path, so the mob hovers where it was spawned.
    this.setNoGravity(true);
    return result;
  }

  @Override
  protected InteractionResult mobInteract(Player player, InteractionHand hand) {
    // The parent result is discarded; every interaction, on either side, reports SUCCESS.
    super.mobInteract(player, hand);
    if (player instanceof ServerPlayer serverPlayer) {
      // This is the entity's crouch flag, not the player's: when set, the click only clears it and
      // plays a high-pitched warden sound, which switches the animation to idle2.
      if (this.isShiftKeyDown()) {
        this.setShiftKeyDown(false);
        this.level().playSound(null, this.blockPosition(), SoundEvents.WARDEN_EMERGE, SoundSource.NEUTRAL, 0.6F, 3F);
      } else if (BenzorMenus.open(serverPlayer, this, BenzorPage.MAIN)) {
        // The player's persistent flag is set only when the menu actually opened.
        serverPlayer.getPersistentData().putBoolean("thermal_shock_reforged_npc_info_benzor", true);
      }
    }
    return InteractionResult.SUCCESS;
  }

  @Override
  public void aiStep() {
    super.aiStep();
    this.updateSwingTime();
  }

  protected void tickDeath() {
    // Replaces the default death handling: the body is removed as killed after 20 ticks, and the
    // isRemoved check stops remove from running twice.
    this.deathTime++;
    if (this.deathTime >= 20 && !this.isRemoved()) {
      this.remove(Entity.RemovalReason.KILLED);
    }
  }

  @Override
  public void addAdditionalSaveData(ValueOutput output) {
    super.addAdditionalSaveData(output);
    output.putString("Texture", this.texture());
  }

  @Override
  public void readAdditionalSaveData(ValueInput input) {
    super.readAdditionalSaveData(input);
    // Only an existing Texture key replaces the synced value, so saves without it keep the
    // default; a present non-string value becomes an empty string.
    if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
      this.setTexture(input.getStringOr("Texture", ""));
    }
    // Reapplied after the parent read, so persistence holds even if the saved flag says otherwise.
    this.setPersistenceRequired();
  }

  public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    // The clip is chosen whenever the controller asks for a state: idle while the crouch flag is
    // set, idle2 otherwise.
    controllers.add(new LegacyAnimationController<>(this, "movement", 4,
        state -> state.setAndContinue(RawAnimation.begin().thenLoop(this.isShiftKeyDown() ? "idle" : "idle2"))));
  }

  public AnimatableInstanceCache getAnimatableInstanceCache() {
    return this.animations;
  }
}
