/*
 * A swimming ambient mob with GeckoLib animations and cod sounds. The constructor,
 * createNavigation and registerGoals work together so pathing treats water as free and the mob
 * only paths through water, panicking when hurt and otherwise swimming at random. A texture name
 * is kept in synced entity data, so the server's value reaches clients, and it is saved under
 * "Texture". There are two animation controllers: "movement" loops "swim" all the time, while
 * "procedure" stays idle until setAnimation triggers a named one-shot animation on it. Drowning
 * damage is ignored, so it never suffocates while submerged.
 */
package com.hp.thermalshockreforged.entity;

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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.NeoForgeMod;

public final class ScarletRayEntity extends PathfinderMob implements GeoEntity {
    /**
     * The texture name is synced from server to client; its default "scarletray" is set in
     * defineSynchedData and can be replaced through setTexture or a loaded save.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(
        ScarletRayEntity.class, EntityDataSerializers.STRING
    );
    private static final RawAnimation SWIM = RawAnimation.begin().thenLoop("swim");
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public ScarletRayEntity(EntityType<? extends ScarletRayEntity> type, Level level) {
        super(type, level);
        xpReward = 1;
        // A zero malus makes water cells cost nothing extra to the pathfinder, so routes through
        // water are not avoided.
        setPathfindingMalus(PathType.WATER, 0.0F);
        moveControl = new PassiveSwimMoveControl(this);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
            .add(Attributes.MOVEMENT_SPEED, 1.0)
            .add(Attributes.MAX_HEALTH, 6.0)
            .add(Attributes.ARMOR, 0.0)
            .add(Attributes.ATTACK_DAMAGE, 0.0)
            .add(Attributes.FOLLOW_RANGE, 16.0)
            .add(Attributes.STEP_HEIGHT, 0.6)
            .add(NeoForgeMod.SWIM_SPEED, 1.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // The accessor must be defined here, before texture() or setTexture can read or write it.
        builder.define(TEXTURE, "scarletray");
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        entityData.set(TEXTURE, texture);
    }

    public void setAnimation(String animation) {
        // The name is looked up among the triggerable animations of the "procedure" controller,
        // and registerControllers registers only "swim" there.
        triggerAnim("procedure", animation);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        return new WaterBoundPathNavigation(this, level);
    }

    @Override
    protected void registerGoals() {
        // Priority 1 beats the swimming goal at 2, so when hurt it flees at 1.2 times base speed
        // instead of wandering.
        goalSelector.addGoal(1, new PanicGoal(this, 1.2));
        // Speed 1.0 and interval 40 set how fast and how often it picks a new random swim target
        // while idle.
        goalSelector.addGoal(2, new RandomSwimmingGoal(this, 1.0, 40));
    }

    @Override
    public SoundEvent getAmbientSound() {
        return SoundEvents.COD_AMBIENT;
    }

    @Override
    protected void playStepSound(BlockPos position, BlockState state) {
        playSound(SoundEvents.COD_FLOP, 0.15F, 1.0F);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.COD_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.COD_DEATH;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        // The short-circuit returns false for drowning without calling super, so running out of
        // air underwater never damages it; every other source uses normal handling.
        return !source.is(DamageTypes.DROWN) && super.hurtServer(level, source, damage);
    }

    @Override
    public boolean checkSpawnObstruction(LevelReader level) {
        // The default check also rejects spawn boxes that contain liquid; here only collision
        // obstruction counts, so it can spawn in water.
        return level.isUnobstructed(this);
    }

    @Override
    public boolean isPushedByFluid() {
        // Water currents do not push it around.
        return false;
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", texture());
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Checking that the key exists keeps the synced default when the key is absent, instead of
        // overwriting it with the empty fallback.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
            setTexture(input.getStringOr("Texture", ""));
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // "movement" keeps playing "swim" in a loop, blending over 4 ticks.
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state ->
            state.setAndContinue(SWIM)
        ));
        // Returning STOP keeps "procedure" silent until setAnimation triggers it; the registered
        // "swim" then plays once instead of looping.
        controllers.add(new LegacyAnimationController<>(this, "procedure", 4, state ->
            PlayState.STOP
        ).triggerableAnim("swim", RawAnimation.begin().thenPlay("swim")));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
