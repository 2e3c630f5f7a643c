/*
 * Defines a small hostile GeckoLib-animated monster with a texture name synced to clients, spider
 * sounds, and a melee attack. Experience is not dropped at the moment of death: dropExperience
 * only records a pending flag and the killer's UUID, and tickDeath pays out once the body is
 * removed after 20 ticks. Both values are saved, so a reload during the death window still drops
 * the orbs. Three animation controllers cooperate: procedure plays clips triggered through
 * setAnimation, movement yields to it while such a clip runs, and attacking follows the arm-swing
 * progress.
 */
package com.hp.thermalshockreforged.entity.pots;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.entity.gardenling.GardenlingEntity;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class SkullscorEntity extends Monster implements GeoEntity {
    /**
     * Synced string holding a texture name, defaulting to "skullscor". A setTexture call on the
     * server reaches the clients through entity data.
     */
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(SkullscorEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Set by dropExperience and cleared the single time tickDeath drops the orbs.
     */
    private boolean experiencePending;
    /**
     * Stored as a UUID rather than an entity reference, so it can be saved and looked up again
     * later; null when the death had no source entity.
     */
    private UUID experienceAttacker;
    /**
     * Latched by the attacking controller when a swing starts and released 7 game ticks later;
     * neither this nor lastSwing is saved.
     */
    private boolean swinging;
    private long lastSwing;

    public SkullscorEntity(EntityType<? extends SkullscorEntity> type, Level level) {
        super(type, level);
        // Base experience reward of 3, which is only paid later through the deferred drop in
        // tickDeath.
        this.xpReward = 3;
    }

    /**
     * Read by PotContent's attribute listener; the melee goal's 1.2 and the stroll goal's 0.8
     * speed modifiers scale the 0.3 base movement speed.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.MAX_HEALTH, 8D)
                .add(Attributes.ARMOR, 4D)
                .add(Attributes.ATTACK_DAMAGE, 2D)
                .add(Attributes.FOLLOW_RANGE, 16D)
                .add(Attributes.ATTACK_KNOCKBACK, 0.8D)
                .add(Attributes.STEP_HEIGHT, 0.6D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "skullscor");
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    public void setTexture(String value) {
        this.entityData.set(TEXTURE, value);
    }

    /**
     * Triggers a clip on the procedure controller; only "idle", "walk" and "attack" are registered
     * there.
     */
    public void setAnimation(String value) {
        this.triggerAnim("procedure", value);
    }

    @Override
    protected void registerGoals() {
        // Priority 1 melee at 1.2x speed; the false argument means the chase is not kept up once
        // the target is out of sight. The override makes the attack depend on the cooldown and on
        // this entity's own reach test.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                return this.isTimeToAttack() && SkullscorEntity.this.isWithinMeleeAttackRange(target);
            }
        });
        // The target selector is separate from the goal selector: retaliation (priority 2) ranks
        // ahead of players (6) and then gardenlings (7).
        this.targetSelector.addGoal(2, new HurtByTargetGoal(this));
        this.goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8D));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        this.goalSelector.addGoal(5, new LeapAtTargetGoal(this, 0.5F));
        // The two false arguments mean line of sight and a reachable path are not required to pick
        // the target.
        this.targetSelector.addGoal(6, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
        this.targetSelector.addGoal(7, new NearestAttackableTargetGoal<>(this, GardenlingEntity.class, false, false));
    }

    @Override
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // Squared distance, so the reach is 2 blocks between centres: a target 1.5 blocks away
        // gives 2.25, which is within 4, while 2.5 blocks gives 6.25 and is out of reach.
        return this.distanceToSqr(target) <= 4D;
    }

    @Override
    public SoundEvent getAmbientSound() {
        return SoundEvents.SPIDER_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.SPIDER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SPIDER_DEATH;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        this.playSound(SoundEvents.SPIDER_STEP, 0.15F, 1F);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Advances the arm-swing progress that getAttackAnim reports to the attacking controller.
        this.updateSwingTime();
    }

    @Override
    protected void dropExperience(ServerLevel level, Entity source) {
        // Replaces the immediate drop with a record; the orbs are spawned later in tickDeath.
        this.experiencePending = true;
        this.experienceAttacker = source == null ? null : source.getUUID();
    }

    @Override
    protected void tickDeath() {
        this.deathTime++;
        // At 20 ticks the entity is removed. The isRemoved check keeps later ticks from removing
        // it again or repeating the payout.
        if (this.deathTime >= 20 && !this.isRemoved()) {
            this.remove(Entity.RemovalReason.KILLED);
            if (this.experiencePending && this.level() instanceof ServerLevel server) {
                // The flag is cleared before dropping so the orbs come out only once. If the
                // killer is no longer loaded, the lookup yields null and the drop proceeds without
                // a source.
                this.experiencePending = false;
                super.dropExperience(server, this.experienceAttacker == null ? null : server.getEntity(this.experienceAttacker));
            }
        }
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // The attacker key is written only when it exists; readAdditionalSaveData treats a missing
        // key as null.
        output.putString("Texture", this.texture());
        output.putBoolean("SkullscorExperiencePending", this.experiencePending);
        if (this.experienceAttacker != null) {
            output.putString("SkullscorExperienceAttacker", this.experienceAttacker.toString());
        }
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // The texture is overwritten only when the key is present, so a save without it keeps the
        // "skullscor" default instead of getting an empty string.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
            this.setTexture(input.getStringOr("Texture", ""));
        }
        this.experiencePending = input.getBooleanOr("SkullscorExperiencePending", false);
        // A missing key gives null. UUID.fromString throws if the stored text is not a valid UUID.
        this.experienceAttacker = input.getString("SkullscorExperienceAttacker").map(UUID::fromString).orElse(null);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Its own predicate always returns STOP, so this controller plays only clips that are
        // triggered by name, blending over 4 ticks.
        LegacyAnimationController<SkullscorEntity> procedure = new LegacyAnimationController<>(this, "procedure", 4, state -> PlayState.STOP);
        for (String clip : new String[] {"idle", "walk", "attack"}) {
            procedure.triggerableAnim(clip, RawAnimation.begin().thenPlay(clip));
        }
        // Stops while a triggered procedure clip is playing, so the two do not fight. Otherwise it
        // loops walk when the entity is moving or its limb swing is at least 0.15, and idle when
        // neither holds.
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> {
            if (procedure.isPlayingTriggeredAnimation()) return PlayState.STOP;
            return state.setAndContinue(RawAnimation.begin().thenLoop(state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F ? "walk" : "idle"));
        }));
        // Latches swinging on the first frame getAttackAnim is positive. For a swing seen at game
        // time 100, the latch clears at 107. While it is latched and the controller has stopped,
        // the controller is reset and attack is played once.
        controllers.add(new LegacyAnimationController<>(this, "attacking", 4, state -> {
            if (this.getAttackAnim(state.getPartialTick()) > 0F && !this.swinging) {
                this.swinging = true;
                this.lastSwing = this.level().getGameTime();
            }
            if (this.swinging && this.lastSwing + 7L <= this.level().getGameTime()) this.swinging = false;
            if (this.swinging && state.getController().getAnimationState() == LegacyAnimationController.State.STOPPED) {
                state.getController().forceAnimationReset();
                return state.setAndContinue(RawAnimation.begin().thenPlay("attack"));
            }
            return PlayState.CONTINUE;
        }));
        // procedure is added after its clips are registered, so setAnimation can find them by
        // name.
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }
}
