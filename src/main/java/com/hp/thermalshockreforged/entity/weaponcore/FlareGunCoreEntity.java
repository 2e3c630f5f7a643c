/*
 * A short-lived mob that shows a name prompt, glows, counts down 120 end-tick runs after spawning,
 * and explodes through CoreDetonation when an entity kills it. tick queues it with
 * ServerEndTickTasks each tick, and endTick does the counting. Two values are synced to clients: a
 * texture name, and a landed flag set when fall damage is processed. The landed flag switches the
 * GeckoLib animations from a looping clip to one that plays and holds. The countdown, the landed
 * flag and the death handling are kept in save data.
 */
package com.hp.thermalshockreforged.entity.weaponcore;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class FlareGunCoreEntity extends PathfinderMob implements GeoEntity, ServerEndTickTask {
    /**
     * Synced texture name; it defaults to flare_core and is replaced on load only by a name that
     * matches the allowed pattern.
     */
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(FlareGunCoreEntity.class, EntityDataSerializers.STRING);
    /**
     * Written only on the server when fall damage is processed, and read by both animation
     * controllers.
     */
    private static final EntityDataAccessor<Boolean> LANDED =
            SynchedEntityData.defineId(FlareGunCoreEntity.class, EntityDataSerializers.BOOLEAN);

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * endTick runs left before the core discards itself; finalizeSpawn sets it to 120.
     */
    private int remaining;
    /**
     * True once finalizeSpawn has run or the flag was restored from a save; an uninitialized core
     * is never queued or counted down.
     */
    private boolean initialized;
    /**
     * Stops die from submitting a second detonation.
     */
    private boolean deathHandled;

    public FlareGunCoreEntity(EntityType<? extends FlareGunCoreEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        this.setCustomName(Component.translatable("entity.thermal_shock_reforged.flare_gun_core.prompt"));
        this.setCustomNameVisible(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Health 1 with armor 0 means a single hit of 1 damage kills the core.
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                .add(Attributes.MAX_HEALTH, 1.0)
                .add(Attributes.ARMOR, 0.0)
                .add(Attributes.ATTACK_DAMAGE, 0.0)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.STEP_HEIGHT, 0.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "flare_core");
        builder.define(LANDED, false);
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        this.entityData.set(TEXTURE, texture);
    }

    @Override
    protected void registerGoals() {
        // The attack check uses isWithinMeleeAttackRange instead of the goal's default reach.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                return this.isTimeToAttack() && FlareGunCoreEntity.this.isWithinMeleeAttackRange(target);
            }
        });
        this.goalSelector.addGoal(2, new RandomStrollGoal(this, 1.0D));
        this.targetSelector.addGoal(3, new HurtByTargetGoal(this));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        this.goalSelector.addGoal(5, new FloatGoal(this));
    }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // Compares squared distance with own width squared plus the target's unsquared width. With
        // width 1 and target width 0.6 the limit is a squared distance of 1.6, about 1.26 blocks.
        return this.distanceToSqr(target)
                <= this.getBbWidth() * this.getBbWidth() + target.getBbWidth();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Fall damage is ignored completely; every other source goes through normal handling.
        return !source.is(DamageTypes.FALL) && super.hurtServer(level, source, amount);
    }

    @Override
    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        // Only the server writes the flag; the synced value then flips the animations on clients.
        if (!this.level().isClientSide()) {
            this.entityData.set(LANDED, true);
        }
        return super.causeFallDamage(distance, multiplier, source);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.ANVIL_BREAK;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.ANVIL_BREAK;
    }

    @Override
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            EntitySpawnReason reason,
            SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        // Only spawns that go through finalizeSpawn start the countdown.
        this.initialized = true;
        this.remaining = 120;
        // Glowing for 9000 ticks at amplifier 1, with its particles hidden.
        this.addEffect(new MobEffectInstance(
                MobEffects.GLOWING, 9_000, 1, false, false));
        return result;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Queues the first countdown run when an initialized core is added to or loaded into a
        // level.
        if (this.initialized && this.level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (this.initialized && !this.isRemoved() && this.level() instanceof ServerLevel server) {
            // Queued again every tick while the core is present; endTick does not queue itself.
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        if (!this.initialized || this.isRemoved()) {
            return;
        }
        // Pre-decrement: starting from 120, the 120th run reaches 0 and discards; a restored 0
        // discards on the first run.
        if (--this.remaining <= 0) {
            this.discard();
        }
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Goes on only if super.die marked the core dead, only on the server, and only the first
        // time.
        if (!this.dead || this.deathHandled
                || !(this.level() instanceof ServerLevel server)) {
            return;
        }
        this.deathHandled = true;
        // A death with no causing entity ends here, without an explosion.
        if (source.getEntity() == null) {
            return;
        }
        // The position is read before discard. The core's UUID identifies it in the chain, so it
        // detonates once even if a later blast reaches it.
        Vec3 origin = this.position();
        this.discard();
        CoreDetonation.submit(server, this.getUUID(), origin, source.getEntity());
    }

@Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", this.texture());
        output.putBoolean("FlareCoreLanded", this.entityData.get(LANDED));
        output.putBoolean("FlareCoreInitialized", this.initialized);
        output.putInt("FlareCoreRemaining", this.remaining);
        output.putBoolean("FlareCoreDeathHandled", this.deathHandled);
    }

@Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // The texture is replaced only when a saved value exists and uses only lowercase letters,
        // digits, underscores, dots, slashes and hyphens; otherwise the default stays.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()
                && input.getStringOr("Texture", "").matches("[a-z0-9_./-]+")) {
            this.setTexture(input.getStringOr("Texture", ""));
        }
        this.entityData.set(LANDED, input.getBooleanOr("FlareCoreLanded", false));
        this.initialized = input.getBooleanOr("FlareCoreInitialized", false);
        // Clamped to 0..120, so a saved lifetime never exceeds a fresh one.
        this.remaining = Math.clamp(input.getIntOr("FlareCoreRemaining", 0), 0, 120);
        this.deathHandled = input.getBooleanOr("FlareCoreDeathHandled", false);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Before landing, the movement controller loops clip 0 and the procedure controller stays
        // stopped. After landing they swap: movement stops, and clip 1 plays once and holds its
        // last frame.
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state
                -> this.entityData.get(LANDED)
                ? PlayState.STOP
                : state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
        controllers.add(new LegacyAnimationController<>(this, "procedure", 4, state
                -> this.entityData.get(LANDED)
                ? state.setAndContinue(RawAnimation.begin().thenPlayAndHold("1"))
                : PlayState.STOP));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }
}
