/*
 * Provides the shared behaviour of the protoi mobs: a synced texture name, optional flight, melee
 * targeting of players within a squared reach, damage immunities and a two-controller GeckoLib
 * animation setup. Subclasses pass texture, flight and reach through the constructor. They may
 * override persistentByDefault and ignoresDamage to change despawning and immunities. A procedure
 * name, set by triggerProcedure and saved with the texture, moves the animation from the looping
 * movement controller to a one-shot procedure controller. The string "empty" means no procedure.
 */
package com.hp.thermalshockreforged.entity.protoi;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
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
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class ProtoiEntityBase extends PathfinderMob implements GeoEntity {

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Synced to clients through entity data. It is defined with an empty default in
     * defineSynchedData, and the constructor then overwrites it.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(ProtoiEntityBase.class, EntityDataSerializers.STRING);
    private final boolean flying;
    /**
     * Compared against distanceToSqr, so it is a squared distance: 2304 means 48 blocks.
     */
    private final double attackReach;
    /**
     * The sentinel "empty" means no procedure animation is active. Any other value stops the
     * movement controller.
     */
    private String procedure = "empty";

    protected ProtoiEntityBase(EntityType<? extends ProtoiEntityBase> type, Level level, String texture, boolean flying, double attackReach) {
        super(type, level);
        this.entityData.set(TEXTURE, texture);
        this.flying = flying;
        this.attackReach = attackReach;
        // This overridable hook runs during construction, so overrides must not depend on subclass
        // fields, which are not yet assigned at this point.
        if (this.persistentByDefault()) {
            this.setPersistenceRequired();
        }
        if (flying) {
            // Turn limit of 10 degrees per tick, with hovering enabled so the mob is not dropped
            // back onto gravity when it stops moving.
            this.moveControl = new FlyingMoveControl(this, 10, true);
        }
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // The reach check reads attackReach when an attack is attempted, not when the goal is
        // built, so it sees the value assigned in the constructor.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                return isTimeToAttack() && ProtoiEntityBase.this.distanceToSqr(target) <= ProtoiEntityBase.this.attackReach;
            }
        });
        // Arguments false and true mean line of sight is not required, but the target must be
        // reachable.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false, true));
        this.targetSelector.addGoal(3, new HurtByTargetGoal(this));
        this.goalSelector.addGoal(4, new RandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    public void setTexture(String texture) { this.entityData.set(TEXTURE, texture); }

    public void triggerProcedure(String animation) {
        // Null, blank and "empty" are ignored, so this method can set a procedure but cannot clear
        // one.
        if (animation != null && !animation.isBlank() && !animation.equals("empty"))
            this.procedure = animation;
    }

    public boolean flyingProtoi() {
        return this.flying;
    }

    protected boolean persistentByDefault() {
        return true;
    }

    protected boolean ignoresDamage(DamageSource source) {
        return source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.FALL) || source.is(DamageTypes.DROWN);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Ignored damage returns false before the superclass is called, so the hit is rejected
        // without any of its handling.
        return !ignoresDamage(source) && super.hurtServer(level, source, amount);
    }

    @Override
    protected void playStepSound(BlockPos position, BlockState state) {
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return null;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Must be defined here for the constructor's set call to work. The empty default is
        // replaced right after.
        builder.define(TEXTURE, "");
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", this.texture());
        output.putString("Procedure", this.procedure);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A passthrough read tests for the key first, so a save without it keeps the constructor's
        // texture instead of an empty string.
        input.read("Texture", Codec.PASSTHROUGH).ifPresent(ignored -> this.setTexture(input.getStringOr("Texture", "")));
        // A save without the key comes back with no procedure.
        this.procedure = input.read("Procedure", Codec.PASSTHROUGH).isPresent() ? input.getStringOr("Procedure", "") : "empty";
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (this.flying) {
            // Reasserted every tick so flying protoi stay gravity-free.
            this.setNoGravity(true);
        }
        // Advances the arm-swing progress each tick so melee swings animate.
        this.updateSwingTime();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Both controllers blend over 4 ticks, and only one plays at a time because each one tests
        // procedure against "empty".
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> {
            if (!this.procedure.equals("empty")) return PlayState.STOP;
            // Flying protoi loop idle even while moving. Ground ones switch between walk and idle.
            return state.setAndContinue(RawAnimation.begin().thenLoop(this.flying ? "idle" : state.isMoving() ? "walk" : "idle"));
        }));
        // thenPlay runs the procedure animation once instead of looping it.
        controllers.add(new LegacyAnimationController<>(this, "procedure", 4, state -> this.procedure.equals("empty") ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenPlay(this.procedure))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }

    /**
     * The follow value sets the range, in blocks, used when looking for targets.
     */
    public static AttributeSupplier.Builder attributes(double speed, double health, double armor, double damage, double follow) {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, speed)
                .add(Attributes.MAX_HEALTH, health)
                .add(Attributes.ARMOR, armor)
                .add(Attributes.ATTACK_DAMAGE, damage)
                .add(Attributes.FOLLOW_RANGE, follow);
    }
}
