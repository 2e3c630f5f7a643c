/*
 * A small passive mob that wanders, looks around, floats in water, takes no fall damage and uses
 * slime sounds. It keeps a texture name in synced entity data and saves it with the entity. Two
 * GeckoLib controllers share the animation work: "movement" loops walk or idle from how the mob is
 * moving, and "procedure" plays only animations started through setAnimation. While "procedure" is
 * playing a triggered animation, "movement" stops so the two don't fight.
 */
package com.hp.thermalshockreforged.entity.ecosystem;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class SpringlingEntity extends PathfinderMob implements GeoEntity {
    /**
     * Synced string, so clients read the same texture name the server set; it is saved under the
     * "Texture" key.
     */
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(SpringlingEntity.class, EntityDataSerializers.STRING);

    /**
     * Created once per entity from this instance and handed back by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public SpringlingEntity(EntityType<? extends SpringlingEntity> type, Level level) {
        super(type, level);
        this.xpReward = 2;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.20D)
                .add(Attributes.MAX_HEALTH, 2.0D)
                .add(Attributes.ARMOR, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 0.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.STEP_HEIGHT, 0.6D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Every synced accessor needs a starting value here before texture() or setTexture() can
        // use it; a new or unsaved springling shows "texturespringy".
        builder.define(TEXTURE, "texturespringy");
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        entityData.set(TEXTURE, texture);
    }

    /**
     * Forwards the name to the "procedure" controller, where only "idle" and "walk" are registered
     * as triggerable.
     */
    public void setAnimation(String animation) {
        triggerAnim("procedure", animation);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new RandomStrollGoal(this, 1.0D));
        goalSelector.addGoal(2, new RandomLookAroundGoal(this));
        goalSelector.addGoal(3, new FloatGoal(this));
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Fall damage returns false without reaching super, so it costs no health and plays no
        // hurt sound; every other source takes the normal path.
        return !source.is(DamageTypes.FALL) && super.hurtServer(level, source, amount);
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(SoundEvents.SLIME_JUMP, 0.15F, 1.0F);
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
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", texture());
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Only overwrites when the key exists, so a save without it keeps the default texture
        // instead of an empty name.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
            setTexture(input.getStringOr("Texture", ""));
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The predicate always returns STOP, so this controller only plays when triggerAnim starts
        // one of its named animations; the 4 is the transition length in ticks.
        AnimationController<SpringlingEntity> procedure = new LegacyAnimationController<>(
                this, "procedure", 4, state -> PlayState.STOP)
                .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
                .triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"));

        // The movement test reads the procedure controller, which is why that controller is built
        // first. For example, a mob that isn't moving but has a limb swing of 0.2 still loops
        // "walk", while a swing of 0.1 gives "idle".
        controllers.add(new LegacyAnimationController<>(
                this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation()
                ? PlayState.STOP
                : state.setAndContinue(RawAnimation.begin().thenLoop(state.isMoving()
                || Math.abs(state.getLimbSwingAmount()) >= 0.15F ? "walk" : "idle"))));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
