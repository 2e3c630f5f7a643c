/*
 * A tiny passive monster that wanders, floats and flees from players, proboskers and the
 * razorwing, monolith and squall infestation types. It is immune to fall damage, gives no
 * experience, and may roll a cobalt or ruby texture when it spawns. Right-clicking it, when the
 * base mob interaction does not consume the action, eats it and adds one food point to the player.
 * The texture name is a synced entry that is saved and reloaded, and the movement animation
 * controller switches between idle and walk from the entity's motion.
 */
package com.hp.thermalshockreforged.entity.infestation;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.entity.ProboskerEntity;
import com.mojang.serialization.Codec;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodConstants;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class LouseEntity extends Monster implements GeoEntity {
    /**
     * Synced string entry holding the texture name; its default is "ash_louse", finalizeSpawn may
     * replace it, and it is written to the save.
     */
    private static final EntityDataAccessor<String> TEXTURE =
        SynchedEntityData.defineId(LouseEntity.class, EntityDataSerializers.STRING);

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public LouseEntity(EntityType<? extends LouseEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // One health point means any damage that passes hurtServer kills it, and a step height of
        // 1.0 lets it walk up full blocks.
        return Mob.createMobAttributes()
            .add(Attributes.MOVEMENT_SPEED, 0.3D)
            .add(Attributes.MAX_HEALTH, 1.0D)
            .add(Attributes.ARMOR, 0.0D)
            .add(Attributes.ATTACK_DAMAGE, 0.0D)
            .add(Attributes.FOLLOW_RANGE, 16.0D)
            .add(Attributes.STEP_HEIGHT, 1.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder entityData) {
        super.defineSynchedData(entityData);
        entityData.define(TEXTURE, "ash_louse");
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        this.entityData.set(TEXTURE, texture);
    }

    public void setAnimation(String animation) {
        this.triggerAnim("procedure", animation);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new RandomStrollGoal(this, 1.0D));
        this.goalSelector.addGoal(2, new RandomLookAroundGoal(this));
        this.goalSelector.addGoal(3, new FloatGoal(this));
        // Each avoid goal flees threats within the given radius, using the first speed when
        // fleeing and the second when the threat is closer; squalls are avoided from 12 blocks,
        // the rest from 6.
        this.goalSelector.addGoal(4, new AvoidEntityGoal<>(this, Player.class, 6.0F, 1.0D, 1.2D));
        this.goalSelector.addGoal(5, new AvoidEntityGoal<>(this, ProboskerEntity.class, 6.0F, 1.0D, 1.0D));
        // The LivingEntity avoid goals are narrowed by a predicate that checks the infestation
        // type name through InfestationEntities.hasType.
        this.goalSelector.addGoal(6, new AvoidEntityGoal<>(this, LivingEntity.class, 6.0F, 1.0D, 1.0D,
            entity -> InfestationEntities.hasType(entity, "razorwing")));
        this.goalSelector.addGoal(7, new AvoidEntityGoal<>(this, LivingEntity.class, 6.0F, 1.0D, 1.2D,
            entity -> InfestationEntities.hasType(entity, "monolith")));
        this.goalSelector.addGoal(8, new AvoidEntityGoal<>(this, LivingEntity.class, 12.0F, 1.0D, 1.2D,
            entity -> InfestationEntities.hasType(entity, "squall")));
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
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Fall damage is refused before super, so drops never hurt it; every other source goes
        // through normally.
        if (source.is(DamageTypes.FALL))
            return false;

        return super.hurtServer(level, source, amount);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason spawnReason, SpawnGroupData spawnGroupData) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, spawnReason, spawnGroupData);

        // Worked odds: 40% keep "ash_louse", 0.6 × 0.6 = 36% become cobalt and 0.6 × 0.4 = 24%
        // become ruby.
        if (this.random.nextDouble() < 0.6D)
            setTexture(this.random.nextDouble() < 0.6D ? "cobalt_louse" : "ruby_louse");

        return result;
    }

    // Interacting with a louse eats it, giving one food point
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Base mob interactions run first, and eating only happens when none of them consumed the
        // action.
        InteractionResult result = super.mobInteract(player, hand);
        if (result.consumesAction())
            return result;

        // Discarding and feeding happen only on the server; both sides still return SUCCESS, so
        // the client treats the click as handled.
        if (!level().isClientSide()) {
            this.discard();
            level().playSound(null, this.blockPosition(), SoundEvents.GENERIC_EAT.value(), SoundSource.PLAYERS, 1.0F, 1.0F);
            // Food is capped at FoodConstants.MAX_FOOD: 19 becomes 20, and a full bar of 20 stays
            // at 20 while the louse is still eaten; saturation is left unchanged.
            player.getFoodData().setFoodLevel(Math.min(FoodConstants.MAX_FOOD, player.getFoodData().getFoodLevel() + 1));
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
        // The texture is applied only when the key exists, so a save without it keeps the default
        // instead of an empty name.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent())
            setTexture(input.getStringOr("Texture", ""));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // This controller always returns STOP and only plays the "idle" or "walk" animations
        // triggered through setAnimation.
        AnimationController<LouseEntity> procedureController = new LegacyAnimationController<>(this, "procedure", 0, state -> PlayState.STOP)
            .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
            .triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"));
        registrar.add(new LegacyAnimationController<>(this, "movement", 0, state -> {
            if (procedureController.isPlayingTriggeredAnimation())
                return PlayState.STOP;

            // Walk loops when the entity is moving or its limb swing magnitude is at least 0.15;
            // for example a still louse with swing 0.1 loops idle, while one with swing 0.2 loops
            // walk.
            return state.setAndContinue(RawAnimation.begin().thenLoop(
                !state.isMoving() && !(Math.abs(state.getLimbSwingAmount()) >= 0.15f) ? "idle" : "walk"));
        }));
        registrar.add(procedureController);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
