/*
 * A hostile mob bound to water that hunts players but deals no melee damage; touching a player
 * removes it and sets off FaunaExplosions.explode. It moves with water-bound navigation and
 * FaunaSwimMoveControl. Its goals are FaunaMeleeGoal to close in, a nearest-player target goal,
 * panic when hurt and random swimming. A synced texture name is saved and loaded with the entity.
 * A GeckoLib controller loops swim or idle depending on whether the mob is in water, and
 * setAnimation can trigger named clips on it.
 */
package com.hp.thermalshockreforged.entity.fauna;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.NeoForgeMod;

public final class TorpedoEntity extends Monster implements GeoEntity {
    /**
     * Synced texture name, "torpedo" by default, so changes made on the server reach clients.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(TorpedoEntity.class, EntityDataSerializers.STRING);

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public TorpedoEntity(EntityType<? extends TorpedoEntity> type, Level level) {
        super(type, level);
        this.xpReward = 8;
        // A water malus of 0 makes the pathfinder treat water as cheap as open ground, and the
        // custom move control handles steering while swimming.
        this.setPathfindingMalus(PathType.WATER, 0);
        this.moveControl = new FaunaSwimMoveControl(this);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 1.9)
                .add(Attributes.MAX_HEALTH, 10)
                .add(Attributes.ARMOR, 2)
                .add(Attributes.ATTACK_DAMAGE, 1)
                .add(Attributes.FOLLOW_RANGE, 32)
                .add(Attributes.STEP_HEIGHT, 0.6)
                .add(NeoForgeMod.SWIM_SPEED, 1.9);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "torpedo");
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        this.entityData.set(TEXTURE, texture);
    }

    public void setAnimation(String animation) {
        this.triggerAnim("movement", animation);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new FaunaMeleeGoal(this, 1.44));
        // Lower numbers take priority. The mob targets the nearest player without needing to see
        // or reach them, and FaunaMeleeGoal approaches at speed 1.44.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
        this.goalSelector.addGoal(3, new PanicGoal(this, 1.2));
        this.goalSelector.addGoal(4, new RandomSwimmingGoal(this, 1, 40));
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        return new WaterBoundPathNavigation(this, level);
    }

    @Override
    public boolean checkSpawnObstruction(LevelReader level) {
        // Replaces the default spawn check, which also rejects boxes containing liquid. Only a
        // collision with other entities now blocks a spawn, so the mob can appear inside water.
        return level.isUnobstructed(this);
    }

    @Override
    public boolean isPushedByFluid() {
        // Water currents do not push the mob.
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Drowning damage is rejected before the superclass sees it, so the mob never drowns.
        return !source.is(DamageTypes.DROWN) && super.hurtServer(level, source, amount);
    }

    @Override
    public SoundEvent getAmbientSound() {
        return SoundEvents.ELDER_GUARDIAN_AMBIENT;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        this.playSound(SoundEvents.ELDER_GUARDIAN_FLOP, 0.15f, 1);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.ELDER_GUARDIAN_HURT_LAND;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.ELDER_GUARDIAN_DEATH_LAND;
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Contact attacks do no damage. The harm comes from the explosion in playerTouch.
        return false;
    }

    @Override
    public void playerTouch(Player player) {
        super.playerTouch(player);
        // Runs only on the server. Removing the mob before the explosion means a second touch in
        // the same tick fails the isRemoved check and cannot explode it again.
        if (!this.level().isClientSide() && !this.isRemoved()) {
            this.discard();
            FaunaExplosions.explode(this, 2);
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
        // The texture is overwritten only when the save has the key, so a save without it keeps
        // the "torpedo" default.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
            this.setTexture(input.getStringOr("Texture", ""));
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // By default the controller loops swim in water and idle elsewhere. The three triggerable
        // clips below are the names setAnimation matches on the "movement" controller.
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> state.setAndContinue(RawAnimation.begin().thenLoop(this.isInWater() ? "swim" : "idle")))
                .triggerableAnim("swim", RawAnimation.begin().thenPlay("swim"))
                .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
                .triggerableAnim("explode", RawAnimation.begin().thenPlay("explode")));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }
}
