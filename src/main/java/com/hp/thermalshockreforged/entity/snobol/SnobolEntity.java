/*
 * Implements a small passive GeckoLib mob with a synced texture name that is also kept in save
 * data, rabbit sounds, and fall-damage immunity. It strolls, leaps, and flees players and
 * monolith-type entities. Right-clicking it with TNT or antitoxin consumes one item, discards the
 * snobol and spawns an explosive snobol or siibol in its place, with antitoxin also handing back a
 * corrial flask. Animation runs through two controllers: "procedure" plays only clips triggered by
 * setAnimation, and "movement" loops idle or walk and stops whenever a triggered clip is playing.
 */
package com.hp.thermalshockreforged.entity.snobol;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Small passive mob that turns into an explosive snobol when given TNT, or into a siibol when given antitoxin.
 */
public final class SnobolEntity extends PathfinderMob implements GeoEntity {

  /**
   * Synced through entity data so clients read the same texture name the server sets; persisted
   * under "Texture".
   */
  private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(
      SnobolEntity.class, EntityDataSerializers.STRING);
  private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

  public SnobolEntity(EntityType<? extends SnobolEntity> type, Level level) {
    super(type, level);
    // Experience granted to a killing player.
    xpReward = 3;
  }

  public static AttributeSupplier.Builder createAttributes() {
    // Four health and zero attack damage make it fragile and harmless; step height 0.6 lets it
    // climb slabs but not full blocks.
    return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.MAX_HEALTH, 4.0)
        .add(Attributes.ARMOR, 0.0).add(Attributes.ATTACK_DAMAGE, 0.0)
        .add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.STEP_HEIGHT, 0.6);
  }

  @Override
  protected void defineSynchedData(SynchedEntityData.Builder builder) {
    super.defineSynchedData(builder);
    // Default name, kept until setTexture runs or a save with a "Texture" key is loaded.
    builder.define(TEXTURE, "texturesnobol");
  }

  public String texture() {
    return entityData.get(TEXTURE);
  }

  public void setTexture(String texture) {
    entityData.set(TEXTURE, texture);
  }

  public void setAnimation(String animation) {
    // "procedure" must match the controller name in registerControllers, and only idle, walk and
    // bounce are registered there as triggerable clips.
    triggerAnim("procedure", animation);
  }

  @Override
  protected void registerGoals() {
    // Lower numbers take priority when goals compete for the same control flags.
    goalSelector.addGoal(1, new RandomStrollGoal(this, 1.0));
    goalSelector.addGoal(2, new RandomLookAroundGoal(this));
    goalSelector.addGoal(3, new FloatGoal(this));
    goalSelector.addGoal(4, new LeapAtTargetGoal(this, 0.5f));
    // Flees within 6 blocks, at speed 1.0 when farther and 1.2 when close, from any living entity
    // whose type id is monolith.
    goalSelector.addGoal(5, new AvoidEntityGoal<>(this, LivingEntity.class, 6.0f, 1.0, 1.2,
        entity -> SnobolContent.hasType(entity, "monolith")));
    goalSelector.addGoal(6, new AvoidEntityGoal<>(this, Player.class, 6.0f, 1.0, 1.2));
  }

  @Override
  public SoundEvent getAmbientSound() {
    return SoundEvents.RABBIT_AMBIENT;
  }

  @Override
  protected void playStepSound(BlockPos pos, BlockState state) {
    // Volume 0.15 keeps the hop sound quiet next to the ambient call.
    playSound(SoundEvents.RABBIT_JUMP, 0.15f, 1.0f);
  }

  @Override
  protected SoundEvent getHurtSound(DamageSource source) {
    return SoundEvents.RABBIT_HURT;
  }

  @Override
  protected SoundEvent getDeathSound() {
    return SoundEvents.RABBIT_DEATH;
  }

  @Override
  public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
    // Fall damage short-circuits before super, so falls cause no damage, hurt sound or knockback;
    // all other sources pass through.
    return !source.is(DamageTypes.FALL) && super.hurtServer(level, source, amount);
  }

  @Override
  public InteractionResult mobInteract(Player player, InteractionHand hand) {
    InteractionResult parent = super.mobInteract(player, hand);
    // Vanilla handling such as a lead or name tag wins, and sneaking always skips the conversion.
    if (parent.consumesAction() || player.isShiftKeyDown()) {
      return parent;
    }
    ItemStack held = player.getItemInHand(hand);
    boolean explosive = held.is(Items.TNT);
    boolean toxic = held.is(SnobolContent.ANTITOXIN.get());
    if (!explosive && !toxic) {
      return parent;
    }
    // World changes happen only on the server; the client still returns SUCCESS so the hand swings
    // without a local change.
    if (level() instanceof ServerLevel server) {
      held.shrink(1);
      if (toxic) {
        // Antitoxin trades back a corrial flask, dropped if the inventory is full.
        SnobolContent.give(player, new ItemStack(MaterialContent.items().get("corrial_flask").get()));
      }
      server.playSound(null, blockPosition(), SoundEvents.RABBIT_AMBIENT, SoundSource.NEUTRAL, 1.0f, 1.0f);
      // Discarding only marks the entity removed, so blockPosition and getX/Y/Z still give its old
      // spot for the spawn and particles below.
      discard();
      EntityType<? extends PathfinderMob> type = explosive
          ? SnobolContent.EXPLOSIVE_SNOBOL.get() : SnobolContent.SIIBOL.get();
      // spawn may return null when the replacement cannot be placed; the snobol is already gone in
      // that case.
      PathfinderMob spawned = type.spawn(server, blockPosition(), EntitySpawnReason.MOB_SUMMONED);
      if (spawned != null) {
        // Clears any velocity so the replacement appears standing still.
        spawned.setDeltaMovement(0.0, 0.0, 0.0);
      }
      // Three poof particles spread 0.6 on each axis at speed 0.2, centred on the old position.
      server.sendParticles(ParticleTypes.POOF, getX(), getY(), getZ(), 3, 0.6, 0.6, 0.6, 0.2);
    }
    return InteractionResult.SUCCESS;
  }

  @Override
  public void addAdditionalSaveData(ValueOutput output) {
    super.addAdditionalSaveData(output);
    output.putString("Texture", texture());
  }

  @Override
  public void readAdditionalSaveData(ValueInput input) {
    super.readAdditionalSaveData(input);
    // Only overwrites when the key exists, so a save without it keeps "texturesnobol" instead of
    // the empty fallback.
    if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
      setTexture(input.getStringOr("Texture", ""));
    }
  }

  @Override
  public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    // Its own state handler always returns STOP, so this controller plays nothing except triggered
    // clips, blending over 4 ticks.
    AnimationController<SnobolEntity> procedure = new LegacyAnimationController<>(this, "procedure", 4,
        state -> PlayState.STOP)
        .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
        .triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"))
        .triggerableAnim("bounce", RawAnimation.begin().thenPlay("bounce"));
    // Movement loop pauses while a triggered animation is playing.
    controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation()
        ? PlayState.STOP
        : state.setAndContinue(
            RawAnimation.begin().thenLoop(!state.isMoving() && !(Math.abs(state.getLimbSwingAmount()) >= 0.15f)
                ? "idle" : "walk"))));
    // Built before movement because the movement lambda reads procedure; a limb swing of 0.1 while
    // still picks idle, 0.2 picks walk.
    controllers.add(procedure);
  }

  @Override
  public AnimatableInstanceCache getAnimatableInstanceCache() {
    return animations;
  }
}
