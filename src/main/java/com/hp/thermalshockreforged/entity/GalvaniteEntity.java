/*
 * Defines a hostile mob with fixed attributes, melee, targeting and avoidance goals, immunity to
 * lightning damage, its own sounds and GeckoLib animation. Other code drives a client-synced
 * texture string through setTexture and one-shot animations through setAnimation, while a movement
 * controller picks idle, walk or run each frame unless a triggered animation is playing. Kill
 * experience is deferred: dropExperience only records that a drop is owed and by whom, and
 * tickDeath pays it out when the 20-tick death timer ends. These flags are written to save data,
 * so a reload during the death timer keeps the owed drop.
 */
package com.hp.thermalshockreforged.entity;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class GalvaniteEntity extends Monster implements GeoEntity {
    /**
     * Registry key of the entity type this mob flees from; the avoidance goal only runs when a
     * type with this key is registered.
     */
    private static final Identifier SQUALL = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "squall");
    /**
     * Synced so clients can read the texture name; it defaults to "galvanitenoglow" in
     * defineSynchedData.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(GalvaniteEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Set on the first server-side finalizeSpawn and saved, so the spawn flash and sound play only
     * once per mob.
     */
    private boolean initialized;
    private boolean deathCommitted;
    /**
     * Stored as a UUID rather than an entity reference so it survives saving; it is resolved back
     * to an entity only when the experience is paid.
     */
    private boolean experiencePending;
    private UUID experienceAttacker;

    public GalvaniteEntity(EntityType<? extends GalvaniteEntity> type, Level level) {
        super(type, level);
        this.xpReward = 10;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 12)
                .add(Attributes.ARMOR, 6)
                .add(Attributes.ATTACK_DAMAGE, 7)
                .add(Attributes.MOVEMENT_SPEED, .15)
                .add(Attributes.FOLLOW_RANGE, 32)
                .add(Attributes.ATTACK_KNOCKBACK, .8)
                .add(Attributes.STEP_HEIGHT, 1.6);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "galvanitenoglow");
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        this.entityData.set(TEXTURE, texture);
    }

    /**
     * "empty" and "undefined" are ignored; any other name is triggered on the procedure
     * controller, which registers only idle, walk and run.
     */
    public void setAnimation(String animation) {
        if (!"empty".equals(animation) && !"undefined".equals(animation)) {
            triggerAnim("procedure", animation);
        }
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        // Eye height also places the spawn flash, because finalizeSpawn emits it at getEyeY.
        return super.getDefaultDimensions(pose).withEyeHeight(0.8F);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Speed modifier 2 while chasing; false means the chase does not continue once the target
        // is out of sight.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 2, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                // Reach compares squared distance against own width squared plus the target's
                // unsquared width; with width 0.6 and a 0.6-wide player that is 0.36 + 0.6 = 0.96,
                // about 0.98 blocks.
                return isTimeToAttack() && GalvaniteEntity.this.distanceToSqr(target) <= GalvaniteEntity.this.getBbWidth() * GalvaniteEntity.this.getBbWidth() + target.getBbWidth();
            }
        });
        this.targetSelector.addGoal(2, new HurtByTargetGoal(this).setAlertOthers());
        this.goalSelector.addGoal(3, new RandomStrollGoal(this, 1));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        // Targets the nearest player that must be visible but need not be reachable by path.
        this.targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(this, Player.class, true, false));
        // Flees monsters within 32 blocks whose type key equals SQUALL, at speed 1, or 1.2 when
        // close.
        this.goalSelector.addGoal(6, new AvoidEntityGoal<>(this, Monster.class, 32, 1, 1.2,
                entity -> SQUALL.equals(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()))) {
            @Override
            public boolean canUse() {
                return BuiltInRegistries.ENTITY_TYPE.getOptional(SQUALL).isPresent() && super.canUse();
            }
        });
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(SoundEvents.CHAIN_PLACE, .15F, 1);
    }

    private SoundEvent sound(String path) {
        return BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", path));
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return sound("galvanitehurt");
    }

    @Override
    protected SoundEvent getDeathSound() {
        return sound("galvanitedeath");
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Lightning damage is rejected before super runs, so it returns false and no hurt handling
        // happens.
        return !source.is(DamageTypes.LIGHTNING_BOLT) && super.hurtServer(level, source, amount);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        // The flag check stops a second flash if finalizeSpawn runs again on the same mob, and
        // only server levels can send particles.
        if (!this.initialized && level instanceof ServerLevel server) {
            this.initialized = true;
            server.sendParticles(ModEntities.TELEPORT_FLASH.get(), this.getX(), this.getEyeY(), this.getZ(), 1, .001, .001, .001, 1);
            server.playSound(null, blockPosition(), SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.HOSTILE, 1, 1);
        }
        return result;
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Runs after super.die has set dead, so the flag is set only for a death that actually
        // went through.
        if (this.dead && !this.deathCommitted && level() instanceof ServerLevel server) {
            this.deathCommitted = true;
        }
    }

    @Override
    protected void dropExperience(ServerLevel level, Entity attacker) {
        // Overrides the immediate drop: only notes the debt and attacker, paying nothing now.
        this.experiencePending = true;
        this.experienceAttacker = attacker == null ? null : attacker.getUUID();
    }

    @Override
    protected void tickDeath() {
        // Replaces the death tick: at deathTime 20 the mob is removed, then pending experience is
        // dropped once. If the attacker can no longer be found, getEntity yields null and the drop
        // proceeds without one.
        if (++this.deathTime >= 20 && !isRemoved()) {
            remove(RemovalReason.KILLED);
            if (this.experiencePending && level() instanceof ServerLevel server) {
                this.experiencePending = false;
                super.dropExperience(server, this.experienceAttacker == null ? null : server.getEntity(this.experienceAttacker));
            }
        }
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", texture());
        output.putBoolean("GalvaniteInitialized", this.initialized);
        output.putBoolean("GalvaniteDeathCommitted", this.deathCommitted);
        output.putBoolean("GalvaniteExperiencePending", this.experiencePending);
        // Written only when an attacker is known; on reading, a missing key becomes null.
        if (this.experienceAttacker != null) {
            output.putString("GalvaniteExperienceAttacker", this.experienceAttacker.toString());
        }
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Overwrites the texture only when the key exists, so saves without it keep the default.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
            setTexture(input.getStringOr("Texture", ""));
        }
        this.initialized = input.getBooleanOr("GalvaniteInitialized", false);
        this.deathCommitted = input.getBooleanOr("GalvaniteDeathCommitted", false);
        this.experiencePending = input.getBooleanOr("GalvaniteExperiencePending", false);
        this.experienceAttacker = input.getString("GalvaniteExperienceAttacker").map(UUID::fromString).orElse(null);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The base predicate always returns STOP, so this controller plays only triggered
        // animations, blending over 4 ticks.
        AnimationController<GalvaniteEntity> procedure = new LegacyAnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
                .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
                .triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"))
                .triggerableAnim("run", RawAnimation.begin().thenPlay("run"));
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> {
            // Yields to a triggered procedure animation so the two controllers don't fight.
            if (procedure.isPlayingTriggeredAnimation())
                return PlayState.STOP;
            boolean moving = state.isMoving();
            // Idle branch is taken when still and limb swing lies strictly inside -0.15 to 0.15,
            // or whenever aggressive. Aggressive and moving gives run, aggressive but still gives
            // idle, and any other case gives walk, e.g. still with swing 0.2.
            if ((!moving && !(state.getLimbSwingAmount() <= -.15F) && !(state.getLimbSwingAmount() >= .15F))
                    || isAggressive()) {
                if (isAggressive() && moving)
                    return state.setAndContinue(RawAnimation.begin().thenLoop("run"));
                return state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
            }
            return state.setAndContinue(RawAnimation.begin().thenLoop("walk"));
        }));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
