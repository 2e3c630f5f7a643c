/*
 * Base for animated pathfinding mobs that keeps a texture name in synced entity data, drives
 * GeckoLib animation through a movement controller and a procedure controller, and holds back
 * death experience until a fixed death delay ends. Movement animation loops walk or idle and
 * pauses while a procedure animation triggered by name is playing. dropExperience only records
 * that experience is owed and by whom; tickDeath removes the entity after deathDuration ticks and
 * then spawns it. The texture, pending flag and attacker UUID are saved so a death in progress
 * resumes after reloading.
 */
package com.hp.thermalshockreforged.entity.base;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class AnimatedPathfinderEntity extends PathfinderMob implements GeoEntity {
    /**
     * Kept in synced entity data so clients learn which texture to use.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(AnimatedPathfinderEntity.class,
            EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    private boolean experiencePending;
    /**
     * UUID of the entity credited for the kill, or null when there was none.
     */
    private UUID experienceAttacker;

    protected AnimatedPathfinderEntity(EntityType<? extends AnimatedPathfinderEntity> type, Level level,
            String texture, int experience) {
        super(type, level);
        // By this point super construction has defined the key with an empty default, which this
        // replaces.
        entityData.set(TEXTURE, texture);
        xpReward = experience;
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        entityData.set(TEXTURE, texture);
    }

    /**
     * Overriding this changes both which animations are registered as triggerable and which names
     * triggerProcedure accepts.
     */
    protected List<String> procedureAnimations() {
        return List.of("idle", "walk");
    }

    protected String movementAnimation(boolean moving) {
        return moving ? "walk" : "idle";
    }

    protected int animationTransitionTicks() {
        return 4;
    }

    /**
     * Ticks of death delay before removal and the experience drop.
     */
    protected int deathDuration() {
        return 20;
    }

    /**
     * Only names present in procedureAnimations start an animation; anything else, including null,
     * does nothing.
     */
    public void triggerProcedure(String name) {
        if (name != null && procedureAnimations().contains(name)) {
            triggerAnim("procedure", name);
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "");
    }

    @Override
    public void aiStep() {
        super.aiStep();
        updateSwingTime();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // This controller's handler always returns STOP, so it only runs animations started by
        // name, each played once to the end.
        LegacyAnimationController<AnimatedPathfinderEntity> procedure = new LegacyAnimationController<>(this,
                "procedure", animationTransitionTicks(), state -> PlayState.STOP);
        for (String name : procedureAnimations()) {
            procedure.triggerableAnim(name, RawAnimation.begin().thenPlay(name));
        }
        controllers.add(new LegacyAnimationController<>(this, "movement", animationTransitionTicks(),
                state -> {
                    // Defers to a running triggered animation so the two controllers do not
                    // animate at once.
                    if (procedure.isPlayingTriggeredAnimation()) {
                        return PlayState.STOP;
                    }
                    // Counts as moving when the state reports motion or limb swing reaches 0.15 in
                    // either direction, for example -0.15 or 0.3.
                    boolean moving = state.isMoving() || state.getLimbSwingAmount() <= -0.15F
                            || state.getLimbSwingAmount() >= 0.15F;
                    return state.setAndContinue(RawAnimation.begin().thenLoop(movementAnimation(moving)));
                }));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }

    @Override
    protected void dropExperience(ServerLevel level, Entity attacker) {
        experiencePending = true;
        experienceAttacker = attacker == null ? null : attacker.getUUID();
    }

    @Override
    protected void tickDeath() {
        // Example: with deathDuration 20 the entity is removed on the twentieth call, and the
        // isRemoved check prevents a second removal.
        if (++deathTime >= deathDuration() && !isRemoved()) {
            remove(RemovalReason.KILLED);
            if (experiencePending && level() instanceof ServerLevel serverLevel) {
                // Cleared first so later calls cannot drop the experience again.
                experiencePending = false;
                // The UUID is looked up now; if the attacker cannot be found in this level, the
                // drop gets a null attacker.
                super.dropExperience(serverLevel,
                        experienceAttacker == null ? null : serverLevel.getEntity(experienceAttacker));
            }
        }
    }

    @Override
    public void addAdditionalSaveData(ValueOutput tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Texture", texture());
        tag.putBoolean("AnimatedExperiencePending", experiencePending);
        // Skipped when null, which reads back as null since the key is absent.
        if (experienceAttacker != null) {
            tag.putString("AnimatedExperienceAttacker", experienceAttacker.toString());
        }
    }

    @Override
    public void readAdditionalSaveData(ValueInput tag) {
        super.readAdditionalSaveData(tag);
        // Without a saved texture, the value set by the constructor is kept.
        if (tag.read("Texture", Codec.PASSTHROUGH).isPresent()) {
            setTexture(tag.getStringOr("Texture", ""));
        }
        experiencePending = tag.getBooleanOr("AnimatedExperiencePending", false);
        experienceAttacker = tag.getString("AnimatedExperienceAttacker").map(UUID::fromString).orElse(null);
    }
}
