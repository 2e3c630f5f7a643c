/*
 * Defines a passive water mob with a constructor, attributes, navigation, damage rules, save
 * methods and GeckoLib setup that follow the same pattern as the bonerahna. It has no attack and
 * no target goals; a panic goal runs ahead of random swimming, so a hurt chromefish bolts before
 * it goes back to wandering. Its texture key is synced entity data that clients read through
 * texture() and that is saved under "Texture". One controller loops a swim or idle animation
 * depending on whether it is in water.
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

/**
 * Small passive fish that swims about and flees when hurt. Its texture name is synced to clients
 * and saved with the entity.
 */
public final class ChromefishEntity extends PathfinderMob implements GeoEntity {
    /**
     * Id of the synced texture entry, tied to this class; it is defined with its default in
     * defineSynchedData.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(ChromefishEntity.class, EntityDataSerializers.STRING);

    /**
     * GeckoLib animation state, created once and returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public ChromefishEntity(EntityType<? extends ChromefishEntity> type, Level level) {
        super(type, level);
        // Base experience reward of 1 point.
        this.xpReward = 1;
        // With a water malus of 0, pathfinding treats water as open ground.
        this.setPathfindingMalus(PathType.WATER, 0);
        // Uses the shared fauna swim control, so it steers like the other swimmers.
        this.moveControl = new FaunaSwimMoveControl(this);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Stats registered for this type: 4 health, no armour, zero attack damage since it never
        // bites, and a ground and swim speed both of 1.2.
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 1.2)
                .add(Attributes.MAX_HEALTH, 4)
                .add(Attributes.ARMOR, 0)
                .add(Attributes.ATTACK_DAMAGE, 0)
                .add(Attributes.FOLLOW_RANGE, 16)
                .add(Attributes.STEP_HEIGHT, 0.6)
                .add(NeoForgeMod.SWIM_SPEED, 1.2);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Texture key synced to clients. It is saved and restored under "Texture".
        builder.define(TEXTURE, "chromefish");
    }

    /**
     * Current texture key, as last synced from the server when read on a client.
     */
    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    /**
     * Setting the key on the server syncs it to clients, and it is saved with the entity.
     */
    public void setTexture(String texture) {
        this.entityData.set(TEXTURE, texture);
    }

    @Override
    protected void registerGoals() {
        // After being hurt it flees at 1.3 times its speed; priority 1 puts fleeing ahead of
        // wandering.
        this.goalSelector.addGoal(1, new PanicGoal(this, 1.3));
        // Swims about at normal speed with an interval of 40 between new swim targets.
        this.goalSelector.addGoal(2, new RandomSwimmingGoal(this, 1, 40));
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Paths only through water.
        return new WaterBoundPathNavigation(this, level);
    }

    @Override
    public boolean checkSpawnObstruction(LevelReader level) {
        // Liquid inside the bounding box does not block spawning, so it can spawn underwater.
        return level.isUnobstructed(this);
    }

    @Override
    public boolean isPushedByFluid() {
        // Flowing water does not push it.
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Drowning damage is ignored. All other sources go to the base handling.
        return !source.is(DamageTypes.DROWN) && super.hurtServer(level, source, amount);
    }

    @Override
    public SoundEvent getAmbientSound() {
        return SoundEvents.COD_AMBIENT;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        this.playSound(SoundEvents.COD_FLOP, 0.15f, 1);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        // Uses cod sounds for hurting and dying, to match its cod ambient and flop sounds.
        return SoundEvents.COD_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.COD_DEATH;
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Saved so a changed texture survives a reload.
        output.putString("Texture", this.texture());
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A missing key keeps the synced default texture.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
            // Goes through the synced setter so clients see the restored texture.
            this.setTexture(input.getStringOr("Texture", ""));
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Loops "swim" in water and "idle" elsewhere, with a 4-tick transition.
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> state.setAndContinue(RawAnimation.begin().thenLoop(this.isInWater() ? "swim" : "idle"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        // Returns the cache built with the entity.
        return this.animations;
    }
}
