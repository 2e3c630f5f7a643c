/*
 * A persistent melee monster animated through GeckoLib, with a texture name synced to clients and
 * saved with the entity. Its goals chase and strike targets within two blocks, retaliate and alert
 * others, wander, look around and target the nearest visible living entity. Two animation
 * controllers share the model: "procedure" plays only one-shot animations fired through
 * setAnimation. "movement" loops walk or idle and pauses while a triggered animation runs.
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
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class InfestophageEntity extends Monster implements GeoEntity {
    /**
     * The texture name is stored in synced entity data so the client renderer can read it; it
     * defaults to "infestor".
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(InfestophageEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public InfestophageEntity(EntityType<? extends InfestophageEntity> type, Level level) {
        super(type, level);
        this.xpReward = 3;
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.MAX_HEALTH, 40).add(Attributes.ARMOR, 6)
                .add(Attributes.ATTACK_DAMAGE, 4).add(Attributes.FOLLOW_RANGE, 64)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.2D).add(Attributes.ATTACK_KNOCKBACK, 0.5D)
                .add(Attributes.STEP_HEIGHT, 1);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { super.defineSynchedData(builder); builder.define(TEXTURE, "infestor"); }
    public String texture() { return entityData.get(TEXTURE); }
    public void setTexture(String texture) { this.entityData.set(TEXTURE, texture); }
    /**
     * The name must match a triggerable animation on the "procedure" controller: idle, walk or
     * aggro.
     */
    public void setAnimation(String animation) { this.triggerAnim("procedure", animation); }

    @Override
    protected void registerGoals() {
        // Attacks land only when the cooldown is ready and the target is within a squared distance
        // of 4.0, which is two blocks; this matches isWithinMeleeAttackRange below.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, false) {
            @Override protected boolean canPerformAttack(LivingEntity target) { return this.isTimeToAttack() && this.mob.distanceToSqr(target) <= 4.0D; }
        });
        // When hurt, it targets the attacker, and setAlertOthers also sets that target on nearby
        // mobs of its type.
        targetSelector.addGoal(2, new HurtByTargetGoal(this).setAlertOthers());
        goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8D));
        goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        // Any LivingEntity in follow range can be chosen, but only with line of sight; the goal
        // does not require a reachable path.
        targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(this, LivingEntity.class, true, false));
    }

    @Override public boolean isWithinMeleeAttackRange(LivingEntity target) { return distanceToSqr(target) <= 4.0D; }
    @Override public boolean removeWhenFarAway(double distance) { return false; }
    @Override public SoundEvent getAmbientSound() { return SoundEvents.SILVERFISH_AMBIENT; }
    @Override protected void playStepSound(BlockPos pos, BlockState state) { this.playSound(SoundEvents.SKELETON_STEP, 0.15F, 1.0F); }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.SILVERFISH_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.SILVERFISH_DEATH; }
    @Override public void addAdditionalSaveData(ValueOutput output) { super.addAdditionalSaveData(output); output.putString("Texture", texture()); }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Texture is only applied when the key exists, so saves without it keep the default
        // "infestor" rather than an empty name.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) setTexture(input.getStringOr("Texture", ""));
    }

    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Its state handler always returns STOP, so this controller plays only when an animation
        // is triggered.
        AnimationController<InfestophageEntity> procedure = new LegacyAnimationController<>(this,
                "procedure", 0, state -> PlayState.STOP)
                .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
                .triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"))
                .triggerableAnim("aggro", RawAnimation.begin().thenPlay("aggro"));
        // A limb swing of 0.2 counts as moving and loops "walk"; below 0.15 with no movement it
        // loops "idle". This controller stops while a triggered animation is playing.
        controllers.add(new LegacyAnimationController<>(this, "movement", 0, state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP :
                state.setAndContinue(RawAnimation.begin().thenLoop(state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F ? "walk" : "idle"))),
                procedure);
    }

    /**
     * The cache is created once per entity when the field is initialised and returned on every
     * call.
     */
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }
}
