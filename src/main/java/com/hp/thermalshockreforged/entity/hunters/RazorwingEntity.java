/*
 * A tameable creature whose variant is decided entirely by its entity type: the plain razorwing
 * type counts as unarmoured and any other type as armoured, and that one test drives its
 * attributes, goals, food, despawning and whether it can be ridden. A texture name travels as
 * synced entity data and is saved under "Texture", so clients render the right skin and it
 * survives reloads. An owner holding ruby or bloodstone razorwing armor turns a plain razorwing
 * into an armoured one. This works by spawning a new entity of the armoured type from the old
 * one's saved state and then discarding the old one, with the converting flag blocking re-entry.
 * The animation controller picks walk, walk2 or idle from movement, riding and aggression.
 */
package com.hp.thermalshockreforged.entity.hunters;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityEvent;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

public final class RazorwingEntity extends TamableAnimal implements GeoEntity {
   /**
    * Synced string so the client learns which texture to draw; it is registered with the plain
    * default in defineSynchedData and then overwritten in the constructor.
    */
   private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(RazorwingEntity.class,
      EntityDataSerializers.STRING);
   /**
    * Item paths accepted as food only when the item's namespace is thermal_shock_reforged, and
    * only for the unarmoured variant.
    */
   private static final Set<String> FOODS = Set.of("raw_crystal_koi", "raw_sentrapede", "raw_chromefish",
      "raw_pondler");
   private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
   /**
    * Set while convertArmor runs and left true once this entity has been removed by a successful
    * conversion, so mobInteract short-circuits on it.
    */
   private boolean converting;

   /**
    * The texture is taken from the type at construction, so every new entity starts with its
    * variant's skin; armoured ones are made persistent at once.
    */
   public RazorwingEntity(EntityType<? extends RazorwingEntity> type, Level level) {
      super(type, level);
      this.xpReward = 3;
      this.setTexture(this.defaultTexture());
      if (this.armored()) {
         this.setPersistenceRequired();
      }
   }

   /**
    * Any type other than the plain one counts as armoured, including a type that defaultTexture
    * does not list by name.
    */
   public boolean armored() {
      return this.getType() != (EntityType<?>) HuntersContent.RAZORWING.get();
   }

   /**
    * Types other than the two armoured ones fall back to the plain texture name.
    */
   public String defaultTexture() {
      if (this.getType() == (EntityType<?>) HuntersContent.RUBY_ARMOURED_RAZORWING.get())
         return "texturerazorwingrubyarmor";
      return this.getType() == (EntityType<?>) HuntersContent.BLOOD_ARMOURED_RAZORWING.get()
         ? "texturerazorwingbloodarmor"
         : "texturerazorwing";
   }

   /**
    * Armoured stats are 0.35 speed, 10 armor and 0.1 knockback resistance; plain ones are 0.3
    * speed, 4 armor and no knockback resistance. convertArmor writes the same armoured numbers
    * onto a converted entity.
    */
   public static AttributeSupplier.Builder createAttributes(boolean armored) {
      AttributeSupplier.Builder builder = Mob.createMobAttributes()
         .add(Attributes.MOVEMENT_SPEED, armored ? 0.35D : 0.3D)
         .add(Attributes.MAX_HEALTH, 14.0D)
         .add(Attributes.ARMOR, armored ? 10.0D : 4.0D)
         .add(Attributes.ATTACK_DAMAGE, 2.0D)
         .add(Attributes.FOLLOW_RANGE, 16.0D)
         .add(Attributes.STEP_HEIGHT, 1.0D);
      if (armored)
         builder.add(Attributes.KNOCKBACK_RESISTANCE, 0.1D);
      return builder;
   }

   protected void defineSynchedData(SynchedEntityData.Builder builder) {
      super.defineSynchedData(builder);
      builder.define(TEXTURE, "texturerazorwing");
   }

   public String texture() {
      return this.entityData.get(TEXTURE);
   }

   public void setTexture(String value) {
      this.entityData.set(TEXTURE, value);
   }

   /**
    * The priorities shift by variant: plain razorwings put the monolith-avoid goal at 4, which
    * pushes look-around and float to 5 and 6, while armoured ones use 4 and 5 for those two goals.
    */
   protected void registerGoals() {
      this.goalSelector.addGoal(1, new RandomStrollGoal(this, 1.0D));
      this.goalSelector.addGoal(2, new OwnerHurtByTargetGoal(this));
      this.targetSelector.addGoal(3, new OwnerHurtTargetGoal(this));
      // The plain variant flees any living entity whose registry id is the mod's monolith, once it
      // is within 6 blocks, at walk speed 1.0 and sprint speed 1.2.
      if (!this.armored())
         this.goalSelector.addGoal(4,
            new AvoidEntityGoal<>(this, LivingEntity.class,
               entity -> BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString()
                  .equals("thermal_shock_reforged:monolith"),
               6.0F, 1.0D, 1.2D, entity -> true));
      this.goalSelector.addGoal(this.armored() ? 4 : 5, new RandomLookAroundGoal(this));
      this.goalSelector.addGoal(this.armored() ? 5 : 6, new FloatGoal(this));
   }

   /**
    * Armoured razorwings only accept cod; plain ones also take salmon and the listed mod fish.
    */
   public boolean isFood(ItemStack stack) {
      if (this.armored())
         return stack.is(Items.COD);
      Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
      return stack.is(Items.COD) || stack.is(Items.SALMON)
         || id.getNamespace().equals("thermal_shock_reforged") && FOODS.contains(id.getPath());
   }

   /**
    * Handles taming, healing and the vanilla fallback; mobInteract layers armor conversion and
    * mounting on top of this result.
    */
   private InteractionResult animalInteraction(Player player, InteractionHand hand) {
      ItemStack stack = player.getItemInHand(hand);
      if (stack.getItem() instanceof SpawnEggItem)
         return super.mobInteract(player, hand);
      // On the client the code only predicts the outcome: CONSUME if the player is the owner or
      // holds food, otherwise PASS, while the server decides what actually happens.
      if (this.level().isClientSide())
         return !this.isOwnedBy(player) && !this.isFood(stack) ? InteractionResult.PASS : InteractionResult.CONSUME;
      if (this.isTame()) {
         // A tame razorwing owned by someone else reports SUCCESS to other players without doing
         // anything.
         if (!this.isOwnedBy(player))
            return InteractionResult.SUCCESS;
         // Feeding heals only when hurt; it heals by the food's nutrition value, or by 4 if the
         // item has no food component.
         if (this.isFood(stack) && this.getHealth() < this.getMaxHealth()) {
            FoodProperties food = stack.get(DataComponents.FOOD);
            this.usePlayerItem(player, hand, stack);
            this.heal(food == null ? 4.0F : food.nutrition());
            return InteractionResult.SUCCESS;
         }
         return super.mobInteract(player, hand);
      }
      if (this.isFood(stack)) {
         this.usePlayerItem(player, hand, stack);
         // Taming succeeds on a 1-in-3 roll (nextInt(3) == 0) and only if the NeoForge tame event
         // is not cancelled. The item is consumed either way, and the entity becomes persistent
         // even after a failed attempt.
         if (this.random.nextInt(3) != 0 || EventHooks.onAnimalTame(this, player)) {
            this.level().broadcastEntityEvent(this, EntityEvent.TAMING_FAILED);
         } else {
            this.tame(player);
            this.level().broadcastEntityEvent(this, EntityEvent.TAMING_SUCCEEDED);
         }
         this.setPersistenceRequired();
         return InteractionResult.SUCCESS;
      }
      // Any other item goes to vanilla handling, and the entity is kept from despawning if that
      // handling used the interaction.
      InteractionResult result = super.mobInteract(player, hand);
      if (result.consumesAction())
         this.setPersistenceRequired();
      return result;
   }

   public InteractionResult mobInteract(Player player, InteractionHand hand) {
      // A razorwing mid-conversion or already replaced swallows the click so it cannot be fed or
      // converted a second time.
      if (this.converting || this.isRemoved())
         return InteractionResult.SUCCESS;
      InteractionResult result = this.animalInteraction(player, hand);
      if (!this.armored()) {
         // The armor is always read from the main hand, whichever hand triggered the interaction,
         // and animalInteraction has already run with that hand.
         ItemStack armor = player.getMainHandItem();
         EntityType<RazorwingEntity> next = armor
            .is(MaterialContent.items().get("ruby_razorwing_armor").get())
               ? HuntersContent.RUBY_ARMOURED_RAZORWING.get()
               : armor.is(MaterialContent.items().get("bloodstone_razorwing_armor").get())
                     ? HuntersContent.BLOOD_ARMOURED_RAZORWING.get()
                     : null;
         // The result from animalInteraction is returned unchanged unless the razorwing is alive
         // and the owner is holding one of the two armor items.
         if (next == null || !this.isOwnedBy(player) || !this.isAlive())
            return result;
         // Conversion happens only on the server; the client just reports success.
         if (this.level().isClientSide())
            return InteractionResult.SUCCESS;
         return this.convertArmor(player, armor, next) ? InteractionResult.SUCCESS : InteractionResult.FAIL;
      }
      // On the server, every interaction with an armoured razorwing also tries to mount the
      // player, after any feeding or taming has been handled.
      if (!this.level().isClientSide())
         player.startRiding(this);
      return result;
   }

   /**
    * Returns true only when the replacement has joined the world. On any earlier failure the armor
    * is kept and this entity stays in place.
    */
   private boolean convertArmor(Player player, ItemStack armor, EntityType<RazorwingEntity> type) {
      if (!(this.level() instanceof ServerLevel server) || this.converting || armor.isEmpty())
         return false;
      // The flag is raised before any work so a nested or repeated call during the conversion
      // returns false.
      this.converting = true;
      RazorwingEntity replacement = null;
      try {
         replacement = type.create(server, EntitySpawnReason.MOB_SUMMONED);
         if (replacement == null) {
            ThermalShockReforged.LOGGER.debug(
               "Razorwing armor conversion failed to create replacement: source={}",
               this.getUUID());
            return false;
         }
         // finalizeSpawn runs before load, so the copied state overrides whatever spawn defaults
         // it set.
         replacement.finalizeSpawn(server, server.getCurrentDifficultyAt(this.blockPosition()),
            EntitySpawnReason.CONVERSION, null);
         TagValueOutput stateOutput = TagValueOutput.createWithContext(ProblemReporter.DISCARDING,
            server.registryAccess());
         this.saveWithoutId(stateOutput);
         CompoundTag state = stateOutput.buildResult();
         // UUID is dropped so the replacement keeps its own new id while the source still exists.
         // Passengers are dropped because riders are moved over below, and Texture is dropped so
         // the plain skin is not restored over the armoured default.
         state.remove("UUID");
         state.remove("Passengers");
         state.remove("Texture");
         replacement.load(
            TagValueInput.create(ProblemReporter.DISCARDING, server.registryAccess(),
               state));
         replacement.setTexture(replacement.defaultTexture());
         // The loaded state carries the source's plain attribute base values, so the armoured
         // values from createAttributes are written again here.
         replacement.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.35D);
         replacement.getAttribute(Attributes.ARMOR).setBaseValue(10.0D);
         replacement.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(0.1D);
         // Health carries over, capped at the new maximum; a source at 9 of 14 health becomes 9.
         replacement.setHealth(Math.min(this.getHealth(), replacement.getMaxHealth()));
         replacement.setPersistenceRequired();
         replacement.setYRot(this.getYRot());
         replacement.setXRot(this.getXRot());
         replacement.setYBodyRot(this.getYRot());
         replacement.setYHeadRot(this.getYRot());
         replacement.setDeltaMovement(Vec3.ZERO);
         // If the level refuses the entity, it is discarded and false is returned, so mobInteract
         // reports FAIL and the armor is not used up.
         if (!server.addFreshEntity(replacement)) {
            replacement.discard();
            ThermalShockReforged.LOGGER.debug(
               "Razorwing armor conversion join rejected: source={}, replacement={}",
               this.getUUID(), replacement.getUUID());
            return false;
         }
         // Players in creative (instabuild) keep the armor item.
         if (!player.getAbilities().instabuild)
            armor.shrink(1);
         // The passenger list is copied because startRiding removes each rider from this entity's
         // list while the loop runs.
         for (Entity passenger : List.copyOf(this.getPassengers()))
            passenger.startRiding(replacement, true, true);
         ThermalShockReforged.LOGGER.debug(
            "Razorwing armor conversion committed: source={}, replacement={}, owner={}, health={}, type={}",
            this.getUUID(), replacement.getUUID(),
            replacement.getOwnerReference() == null ? null
               : replacement.getOwnerReference().getUUID(),
            replacement.getHealth(), BuiltInRegistries.ENTITY_TYPE.getKey(type));
         // The source is discarded only after the replacement has joined, and the sounds play at
         // the source's last position.
         this.discard();
         server.playSound(null, this.blockPosition(), SoundEvents.STRIDER_HAPPY, SoundSource.NEUTRAL, 1.0F,
            1.0F);
         server.playSound(null, this.blockPosition(),
            SoundEvents.HORSE_ARMOR.value(), SoundSource.NEUTRAL, 1.0F, 1.0F);
         return true;
      } finally {
         // After a successful conversion the flag stays true, so the discarded entity keeps
         // ignoring interactions.
         if (!this.isRemoved())
            this.converting = false;
      }
   }

   /**
    * Only armoured razorwings hand control to their first living passenger; plain ones use the
    * vanilla rule.
    */
   public LivingEntity getControllingPassenger() {
      return this.armored() && this.getFirstPassenger() instanceof LivingEntity passenger ? passenger
         : super.getControllingPassenger();
   }

   /**
    * After vanilla ridden movement, the body is turned to face the rider each tick.
    */
   protected void tickRidden(Player player, Vec3 movement) {
      super.tickRidden(player, movement);
      this.followPassenger(player);
   }

   /**
    * yRotO is set together with yaw so the turn does not interpolate from the old heading. Pitch
    * is halved, so a rider looking 40° down tilts the razorwing 20°.
    */
   private void followPassenger(LivingEntity passenger) {
      this.setYRot(passenger.getYRot());
      this.yRotO = this.getYRot();
      this.setXRot(passenger.getXRot() * 0.5F);
      this.setRot(this.getYRot(), this.getXRot());
      this.yBodyRot = passenger.getYRot();
      this.yHeadRot = passenger.getYRot();
   }

   /**
    * Only forward and back input is passed on; strafing is dropped, so the rider steers by
    * turning.
    */
   protected Vec3 getRiddenInput(Player player, Vec3 movement) {
      return new Vec3(0.0D, 0.0D, player.zza);
   }

   protected float getRiddenSpeed(Player player) {
      return (float) this.getAttributeValue(Attributes.MOVEMENT_SPEED);
   }

   /**
    * Player riders and unarmoured razorwings use vanilla travel, which goes through tickRidden and
    * getRiddenInput for players. A non-player living controller is steered here by copying its
    * rotation and its forward input.
    */
   public void travel(Vec3 movement) {
      LivingEntity passenger = this.getControllingPassenger();
      if (!this.armored() || passenger == null || passenger instanceof Player) {
         super.travel(movement);
         return;
      }
      this.followPassenger(passenger);
      this.setSpeed((float) this.getAttributeValue(Attributes.MOVEMENT_SPEED));
      super.travel(new Vec3(0.0D, 0.0D, passenger.zza));
      // Animation state is updated by hand because this path bypasses the player-ridden movement.
      this.calculateEntityAnimation(true);
   }

   protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float partialTick) {
      // The rider sits at three quarters of the entity's height minus 0.2; for a height of 1.0
      // that is 0.55.
      return new Vec3(0.0D, dimensions.height() * 0.75D - 0.2D, 0.0D);
   }

   /**
    * The child is created with the parent's own type, so an armoured parent produces an armoured
    * child. It can be null if creation fails.
    */
   public AgeableMob getBreedOffspring(ServerLevel server, AgeableMob other) {
      RazorwingEntity child = (RazorwingEntity) this.getType().create(server, EntitySpawnReason.BREEDING);
      if (child != null)
         child.finalizeSpawn(server, server.getCurrentDifficultyAt(child.blockPosition()),
            EntitySpawnReason.BREEDING, null);
      return child;
   }

   /**
    * Armoured razorwings never despawn by distance.
    */
   public boolean removeWhenFarAway(double distance) {
      return this.armored() ? false : super.removeWhenFarAway(distance);
   }

   public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
      // Fall and cactus damage are refused outright and report that no damage was taken.
      return source.is(DamageTypes.FALL) || source.is(DamageTypes.CACTUS) ? false
         : super.hurtServer(level, source, amount);
   }

   protected SoundEvent getAmbientSound() {
      return SoundEvents.STRIDER_AMBIENT;
   }

   protected SoundEvent getHurtSound(DamageSource source) {
      return SoundEvents.STRIDER_HURT;
   }

   protected SoundEvent getDeathSound() {
      return SoundEvents.STRIDER_DEATH;
   }

   protected void playStepSound(BlockPos pos, BlockState state) {
      this.playSound(SoundEvents.STRIDER_STEP, 0.15F, 1.0F);
   }

   public void aiStep() {
      super.aiStep();
      // Advances the attack-swing timer every AI step.
      this.updateSwingTime();
   }

   public void addAdditionalSaveData(ValueOutput output) {
      super.addAdditionalSaveData(output);
      output.putString("Texture", this.texture());
   }

   public void readAdditionalSaveData(ValueInput input) {
      super.readAdditionalSaveData(input);
      // The texture is restored only when the key exists; otherwise the constructor's type-based
      // default stays.
      if (input.read("Texture", Codec.PASSTHROUGH).isPresent())
         this.setTexture(input.getStringOr("Texture", ""));
   }

   public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
      // A single "movement" controller with a 4-tick transition. "Moving" also counts limb swing
      // of at least 0.15, but walk2 needs real movement, so a ridden razorwing that is only
      // swinging its limbs plays idle.
      controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> {
         boolean moving = state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F;
         String animation = moving && !this.isVehicle() && !this.isAggressive() ? "walk"
            : state.isMoving() && (this.isVehicle() || this.isAggressive()) ? "walk2" : "idle";
         return state.setAndContinue(RawAnimation.begin().thenLoop(animation));
      }));
   }

   @Override
   public AnimatableInstanceCache getAnimatableInstanceCache() {
      return this.animations;
   }
}
