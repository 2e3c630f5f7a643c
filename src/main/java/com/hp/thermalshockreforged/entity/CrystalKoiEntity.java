/*
 * Defines a small passive water mob that moves with a water-only navigator and a swim move
 * control, flees when hurt, and otherwise wanders by random swimming. Its texture name lives in
 * synced entity data, so a server-side change reaches clients, and it is saved and restored under
 * "Texture". Two GeckoLib controllers drive its animation: one loops swim or idle depending on
 * whether the fish is in water, and the other stays stopped until setAnimation triggers a named
 * one-shot clip.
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

public class CrystalKoiEntity extends PathfinderMob implements GeoEntity {
    /**
     * Synced to clients, so calling setTexture on the server changes what they render; the
     * starting value comes from defaultTexture during defineSynchedData.
     */
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(CrystalKoiEntity.class, EntityDataSerializers.STRING);
    private static final RawAnimation SWIM = RawAnimation.begin().thenLoop("swim");
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public CrystalKoiEntity(final EntityType<? extends CrystalKoiEntity> type, final Level level) {
        super(type, level);
        this.xpReward = 1;
        // A zero water malus means the pathfinder adds no extra cost for water cells, which the
        // water-bound navigator created below depends on.
        this.setPathfindingMalus(PathType.WATER, 0.0F);
        this.moveControl = new PassiveSwimMoveControl(this);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 1.0D)
                .add(Attributes.MAX_HEALTH, 4.0D)
                .add(Attributes.ARMOR, 4.0D)
                .add(Attributes.ATTACK_DAMAGE, 0.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.STEP_HEIGHT, 0.6D)
                .add(NeoForgeMod.SWIM_SPEED, 1.0D);
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Reading the start value through the overridable defaultTexture lets a subclass change it
        // without redefining the key.
        builder.define(TEXTURE, this.defaultTexture());
    }

    /**
     * The texture a new fish starts with; called from the entity constructor, so it must not read
     * subclass fields.
     */
    protected String defaultTexture() {
        return "crystalkoi";
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    public void setTexture(final String texture) {
        this.entityData.set(TEXTURE, texture);
    }

    public void setAnimation(final String animation) {
        // Starts the named clip on the "procedure" controller; registerControllers registers only
        // "swim" and "idle" there.
        this.triggerAnim("procedure", animation);
    }

    @Override
    protected PathNavigation createNavigation(final Level level) {
        return new WaterBoundPathNavigation(this, level);
    }

    @Override
    protected void registerGoals() {
        // Panic at priority 1 outranks random swimming at 2, so a hurt fish flees at 1.2 times
        // speed before it resumes wandering; 40 is the interval passed to the swimming goal.
        this.goalSelector.addGoal(1, new PanicGoal(this, 1.2D));
        this.goalSelector.addGoal(2, new RandomSwimmingGoal(this, 1.0D, 40));
    }

    @Override
    public SoundEvent getAmbientSound() {
        return SoundEvents.COD_AMBIENT;
    }

    @Override
    protected void playStepSound(final BlockPos position, final BlockState state) {
        this.playSound(SoundEvents.COD_FLOP, 0.15F, 1.0F);
    }

    @Override
    protected SoundEvent getHurtSound(final DamageSource source) {
        return SoundEvents.COD_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.COD_DEATH;
    }

    @Override
    public boolean hurtServer(final ServerLevel level, final DamageSource source, final float damage) {
        // Drowning damage is refused before the normal damage path runs, so the fish takes no harm
        // from running out of air; every other source is handled as usual.
        return !source.is(DamageTypes.DROWN) && super.hurtServer(level, source, damage);
    }

    @Override
    public boolean checkSpawnObstruction(final LevelReader level) {
        // Checks only that the fish's box is unobstructed and makes no liquid test here, so a
        // spawn placed inside water passes.
        return level.isUnobstructed(this);
    }

    @Override
    public boolean isPushedByFluid() {
        // Water currents do not push the fish, which leaves its movement to the swim control.
        return false;
    }

    @Override
    public void addAdditionalSaveData(final ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", this.texture());
    }

    @Override
    public void readAdditionalSaveData(final ValueInput input) {
        super.readAdditionalSaveData(input);
        // Checking for the key first keeps the synced default when a save has no "Texture" entry,
        // instead of overwriting it with the empty fallback.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
            this.setTexture(input.getStringOr("Texture", ""));
        }
    }

    @Override
    public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
        // Re-evaluated on every animation pass: the swim loop plays while the fish is in water,
        // and the idle loop plays otherwise.
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> state.setAndContinue(this.isInWater() ? SWIM : IDLE)));
        // Returns STOP unless a clip was triggered, so this controller plays only what
        // setAnimation requests and then falls silent.
        controllers.add(new LegacyAnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
                .triggerableAnim("swim", RawAnimation.begin().thenPlay("swim"))
                .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle")));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }
}
