/*
 * A small monster that arms a 20-count fuse when it takes non-fall damage and then detonates
 * through SnobolBlastEntity where it was hit. The countdown lives in endTick, which is requested
 * with ServerEndTickTasks.schedule and the entity's UUID. Each endTick that doesn't finish
 * requests another, and tick and onAddedToLevel request one again while the fuse is lit, so a
 * reloaded entity resumes counting. Arming records the dimension, origin and damage. endTick
 * cancels the fuse on death or a dimension mismatch, and loading into another dimension drops it.
 * Fall damage never hurts it.
 */
package com.hp.thermalshockreforged.entity.snobol;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class ExplosiveSnobolEntity extends Monster implements GeoEntity, ServerEndTickTask {
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(ExplosiveSnobolEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * 0 means unarmed. Arming sets 20, and hurtServer arms only at 0, so further hits during a lit
     * fuse don't restart it.
     */
    private int fuseRemaining;
    /**
     * Captured at arming so the blast happens where the snobol was hit, even after it has
     * wandered. If null, the current position is used.
     */
    private Vec3 fuseOrigin;
    /**
     * Attack damage captured at arming (1.0 from createAttributes unless changed) and handed to
     * detonate.
     */
    private double fuseDamage;
    /**
     * Dimension identifier captured at arming; it stays empty until the first fuse.
     */
    private String fuseDimension = "";

    public ExplosiveSnobolEntity(EntityType<? extends ExplosiveSnobolEntity> entityType, Level level) {
        super(entityType, level);
        this.xpReward = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.MAX_HEALTH, 4.0)
                .add(Attributes.ARMOR, 0.0)
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.STEP_HEIGHT, 0.6);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder entityData) {
        super.defineSynchedData(entityData);
        entityData.define(TEXTURE, "boomsnobol");
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        entityData.set(TEXTURE, texture);
    }

    /**
     * Triggers on the procedure controller. The name must be one of its triggerables: idle, walk
     * or bounce.
     */
    public void setAnimation(String animation) {
        triggerAnim("procedure", animation);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new RandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(2, new RandomLookAroundGoal(this));
        this.goalSelector.addGoal(3, new FloatGoal(this));
        this.goalSelector.addGoal(4, new LeapAtTargetGoal(this, 0.5F));
        // Flees, within 6 blocks, living entities that SnobolContent.hasType reports as monolith,
        // and also players, at speed 1.0, or 1.2 when close.
        this.goalSelector.addGoal(5, new AvoidEntityGoal<>(this, LivingEntity.class, 6.0F, 1.0, 1.2,
                entity -> SnobolContent.hasType(entity, "monolith")));
        this.goalSelector.addGoal(6, new AvoidEntityGoal<>(this, Player.class, 6.0F, 1.0, 1.2));
    }

    @Override
    public SoundEvent getAmbientSound() {
        return SoundEvents.RABBIT_AMBIENT;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(SoundEvents.RABBIT_JUMP, 0.15F, 1.0F);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.RABBIT_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.RABBIT_DEATH;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Arms only server-side, while alive and unarmed, for positive non-fall damage it isn't
        // invulnerable to.
        if (level() instanceof ServerLevel serverLevel && isAlive() && fuseRemaining == 0 && amount > 0
                && !source.is(DamageTypes.FALL) && !isInvulnerableTo(serverLevel, source)) {
            fuseRemaining = 20;
            fuseDimension = serverLevel.dimension().identifier().toString();
            fuseOrigin = position();
            fuseDamage = getAttributeValue(Attributes.ATTACK_DAMAGE);
            setAnimation("bounce");
            serverLevel.playSound(null, blockPosition(), SoundEvents.TNT_PRIMED, SoundSource.NEUTRAL, 1.0F, 3.0F);
            com.hp.thermalshockreforged.world.timing.ServerEndTickTasks.schedule(serverLevel, getUUID());
            com.hp.thermalshockreforged.ThermalShockReforged.LOGGER.debug(
                    "Explosive Snobol fuse armed: entity={}, remainingEndTicks={}, origin={}",
                    getUUID(), fuseRemaining, fuseOrigin);
        }
        // Fall damage returns false without reaching super. Other damage still applies after
        // arming, so a 5-damage hit on its 4 health arms the fuse and kills it; endTick then
        // cancels because it is dead, and no blast follows.
        return !source.is(DamageTypes.FALL) && super.hurtServer(level, source, amount);
    }

    @Override
    public void tick() {
        super.tick();
        // While lit, another endTick is requested every tick.
        if (fuseRemaining > 0 && level() instanceof ServerLevel serverLevel) {
            com.hp.thermalshockreforged.world.timing.ServerEndTickTasks.schedule(serverLevel, getUUID());
        }
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Covers a lit fuse restored from save data, whose endTick chain was lost when it was
        // unloaded.
        if (fuseRemaining > 0 && level() instanceof ServerLevel level) {
            com.hp.thermalshockreforged.world.timing.ServerEndTickTasks.schedule(level, getUUID());
        }
    }

    // Counts the armed fuse down once per server end tick; cancels it if the entity died or changed dimension.
    @Override
    public void endTick(ServerLevel level) {
        if (isRemoved() || fuseRemaining <= 0) return;
        // Dimensions are compared by identifier string against the one recorded when the fuse was
        // armed.
        if (!isAlive() || !fuseDimension.equals(level.dimension().identifier().toString())) {
            fuseRemaining = 0;
            com.hp.thermalshockreforged.ThermalShockReforged.LOGGER.debug(
                    "Explosive Snobol fuse cancelled: entity={}, alive={}, dimension={}",
                    getUUID(), isAlive(), level.dimension().identifier());
            return;
        }
        // Armed at 20, the 20th endTick brings it to 0. The entity is discarded first, then the
        // blast is set off at the recorded origin.
        if (--fuseRemaining == 0) {
            Vec3 origin = fuseOrigin == null ? position() : fuseOrigin;
            discard();
            SnobolBlastEntity.detonate(level, origin, fuseDamage);
        } else {
            com.hp.thermalshockreforged.world.timing.ServerEndTickTasks.schedule(level, getUUID());
        }
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", texture());
        output.putInt("FuseRemaining", fuseRemaining);
        // The origin is written only if set; loading without FuseX falls back to the current
        // position.
        if (fuseOrigin != null) {
            output.putDouble("FuseX", fuseOrigin.x);
            output.putDouble("FuseY", fuseOrigin.y);
            output.putDouble("FuseZ", fuseOrigin.z);
        }
        output.putDouble("FuseDamage", fuseDamage);
        output.putString("FuseDimension", fuseDimension);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) setTexture(input.getStringOr("Texture", ""));
        // The fuse resumes only when the saved dimension matches this level's, clamped to 0..20: a
        // saved 50 becomes 20, and anything from another dimension becomes 0.
        fuseRemaining = input.getStringOr("FuseDimension", "")
                .equals(level().dimension().identifier().toString())
                ? Math.max(0, Math.min(20, input.getIntOr("FuseRemaining", 0))) : 0;
        fuseOrigin = input.read("FuseX", Codec.PASSTHROUGH).isPresent()
                ? new Vec3(input.getDoubleOr("FuseX", 0.0), input.getDoubleOr("FuseY", 0.0), input.getDoubleOr("FuseZ", 0.0))
                : position();
        // Negatives become 0. NaN passes through Math.max unchanged, so the isFinite check resets
        // NaN and infinity to 0.
        fuseDamage = Math.max(0.0, input.getDoubleOr("FuseDamage", 0.0));
        if (!Double.isFinite(fuseDamage)) fuseDamage = 0.0;
        fuseDimension = input.getStringOr("FuseDimension", "");
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The procedure controller stays stopped until setAnimation triggers one of its three
        // clips; bounce is triggered on arming. The movement controller yields while a triggered
        // clip plays.
        AnimationController<ExplosiveSnobolEntity> procedure = new LegacyAnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
                .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
                .triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"))
                .triggerableAnim("bounce", RawAnimation.begin().thenPlay("bounce"));
        // Walk loops when moving or when the limb swing magnitude is at least 0.15, otherwise
        // idle.
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation()
                ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop(!state.isMoving() && !(Math.abs(state.getLimbSwingAmount()) >= 0.15F) ? "idle" : "walk"))));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
