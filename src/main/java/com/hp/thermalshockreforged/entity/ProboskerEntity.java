/*
 * A land mob that wanders, watches players and panics when hurt, animated by GeckoLib as walking
 * or idle. Its texture name lives in synced entity data, so a setTexture call on the server
 * reaches clients through the normal data sync. The name is written to the save under "Texture"
 * and read back only when that key exists.
 */
package com.hp.thermalshockreforged.entity;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.mojang.serialization.Codec;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Harmless ambient grazer of the shale meadows. It wanders, watches players and flees when hurt;
 * its texture name is synced to clients and saved with the entity.
 */
public final class ProboskerEntity extends PathfinderMob implements GeoEntity {
    /**
     * Registered against this class; defineSynchedData must define it before texture or setTexture
     * can read or write it.
     */
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(ProboskerEntity.class, EntityDataSerializers.STRING);

    /**
     * Created once per entity and handed to GeckoLib through getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public ProboskerEntity(final EntityType<? extends ProboskerEntity> type, final Level level) {
        super(type, level);
        // Experience this mob is worth when killed.
        this.xpReward = 3;
    }

    /**
     * The 0.25 movement speed is the base that goal speed factors multiply: panic at 1.4 gives
     * 0.35 and strolling at 0.8 gives 0.2.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.MAX_HEALTH, 16.0D)
                .add(Attributes.ARMOR, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 0.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.STEP_HEIGHT, 0.6D);
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Every new probosker starts with this texture name until setTexture changes it.
        builder.define(TEXTURE, "probosker");
    }

    public String texture() {
        // On a client this is the value the server last synced.
        return this.entityData.get(TEXTURE);
    }

    public void setTexture(final String texture) {
        this.entityData.set(TEXTURE, texture);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers take priority, so floating beats everything and panic (1) overrides
        // strolling (2) while the mob is fleeing.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new PanicGoal(this, 1.4D));
        this.goalSelector.addGoal(2, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
    }

    @Override
    public void addAdditionalSaveData(final ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Writes the current name on every save, so a loaded entity keeps it.
        output.putString("Texture", this.texture());
    }

    @Override
    public void readAdditionalSaveData(final ValueInput input) {
        super.readAdditionalSaveData(input);
        // A save without the key keeps the synced default.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
            // The key is known to be present here, so the empty fallback applies only when the
            // stored value is not a string.
            this.setTexture(input.getStringOr("Texture", ""));
        }
    }

    @Override
    public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
        // Walks while moving or while limb swing is at least 0.15; idles otherwise.
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> state.setAndContinue(
                RawAnimation.begin().thenLoop(state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F ? "walk" : "idle"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }
}
