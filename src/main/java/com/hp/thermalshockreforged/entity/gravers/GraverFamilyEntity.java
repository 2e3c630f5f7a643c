/*
 * Gives five related hostile mobs their shared behaviour, chosen by a variant index from 0 to 4
 * that variant() takes from the concrete subclass. That index sets goal priorities and speeds,
 * melee reach, which animation names can be triggered, the sounds used, and which slot of the
 * GraverConfig arrays supplies attributes. createAttributes builds the defaults used at
 * registration. applyConfiguration later writes the configured base values on the server once the
 * config spec is loaded, retrying from onAddedToLevel and on every tick until it succeeds.
 * readAdditionalSaveData sets it up to run again, so loaded mobs get configured values but keep
 * their saved health.
 */
package com.hp.thermalshockreforged.entity.gravers;

import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;
import com.hp.thermalshockreforged.entity.monolith.MonolithEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;

public abstract class GraverFamilyEntity extends AnimatedMonsterEntity {
    /**
     * Set once the configured values have been written; cleared again after each load so they are
     * applied again.
     */
    private boolean attributesApplied;
    /**
     * True once this mob has been restored from save; applyConfiguration then keeps its current
     * health instead of filling it to the new maximum.
     */
    private boolean loaded;

    protected GraverFamilyEntity(EntityType<? extends GraverFamilyEntity> type, Level level, String texture, int experience) {
        super(type, level, texture, experience);
    }

    /**
     * Depends only on the runtime class, so it gives the same answer during construction, before
     * any subclass field is set, as it does later; any subclass not listed here maps to 0.
     */
    public final int variant() {
        return this instanceof NeonLimeGraverEntity ? 1
                : this instanceof AssimilatorEntity ? 2
                : this instanceof AssimilatedGraverEntity ? 3
                : this instanceof RazoraptorEntity ? 4
                : 0;
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();

        // Example: variant 2 melees at speed 2.0 and gets a leap at priority 3, which moves
        // stroll, look and player targeting down one slot each. It also hunts GraverEntity at 7
        // and avoids a Monolith within 24 blocks at 8. Variant 4 melees at 1.2 and never reaches
        // the avoidance branch.
        int variant = variant();
        goalSelector.addGoal(1, new MeleeAttackGoal(this, variant == 0 ? 1.7D : variant == 4 ? 1.2D : 2.0D, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                // Reach is decided by this class's own range test rather than the goal's default,
                // so the flat reach of variant 4 applies to melee as well.
                return isTimeToAttack() && GraverFamilyEntity.this.isWithinMeleeAttackRange(target);
            }
        });
        HurtByTargetGoal hurtByTarget = new HurtByTargetGoal(this);
        // Variant 4 retaliates alone; every other variant also calls nearby mobs onto its
        // attacker.
        targetSelector.addGoal(2, variant == 4 ? hurtByTarget : hurtByTarget.setAlertOthers());
        if (variant == 2) goalSelector.addGoal(3, new LeapAtTargetGoal(this, 0.5F));
        goalSelector.addGoal(variant == 2 ? 4 : 3, new RandomStrollGoal(
                this, variant == 1 || variant == 4 ? 1.0D : variant == 3 ? 0.9D : 0.8D
        ));
        goalSelector.addGoal(variant == 2 ? 5 : 4, new RandomLookAroundGoal(this));
        // The boolean requires line of sight, so only variant 4 can target players it cannot see.
        targetSelector.addGoal(variant == 2 ? 6 : 5, new NearestAttackableTargetGoal<>(this, Player.class, variant != 4, false));
        if (variant == 2) targetSelector.addGoal(7, new NearestAttackableTargetGoal<>(this, GraverEntity.class, true, false));
        if (variant == 0 || variant == 2 || variant == 3) {
            goalSelector.addGoal(variant == 2 ? 8 : 6, new AvoidEntityGoal<>(
                    this, MonolithEntity.class, variant == 2 ? 24.0F : 6.0F, 1.0D, 1.2D
            ));
        }
    }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        if (variant() == 4) return distanceToSqr(target) <= 9.0D;
        // Compares squared distance with this mob's width squared plus the target's width. With
        // both widths at 0.6 the limit is 0.36 + 0.6 = 0.96, a reach of about 0.98 blocks. Variant
        // 4 instead uses a flat 9.0, which is exactly 3 blocks.
        return distanceToSqr(target) <= getBbWidth() * getBbWidth() + target.getBbWidth();
    }

    @Override
    protected List<String> procedureAnimations() {
        // These names are registered as triggerable on the procedure controller; any name not
        // listed here cannot be triggered for that variant.
        return switch (variant()) {
            case 1 -> List.of("idle", "walk");
            case 2 -> List.of("idle", "walk", "bounce");
            case 3 -> List.of("idle", "walk", "run", "walk2");
            case 4 -> List.of("idle", "walk", "run", "attack", "hold");
            default -> List.of("idle", "walk", "walk2", "hurt", "death");
        };
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Its predicate always returns STOP, so this controller shows only animations triggered by
        // name.
        LegacyAnimationController<GraverFamilyEntity> procedure = new LegacyAnimationController<>(
                this, "procedure", 4, state -> PlayState.STOP);
        for (String animation : procedureAnimations()) {
            procedure.triggerableAnim(animation, RawAnimation.begin().thenPlay(animation));
        }

        // The movement controller captures the procedure controller so it can stop while a
        // triggered animation is playing.
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> {
            if (procedure.isPlayingTriggeredAnimation()) return PlayState.STOP;

            // Leg swing beyond ±0.15 counts as moving, even when the state reports no movement.
            boolean moving = state.isMoving() || state.getLimbSwingAmount() <= -0.15F || state.getLimbSwingAmount() >= 0.15F;
            int variant = variant();
            // Variant 1 has only idle and walk, so aggression and death do not change its loop.
            if (variant == 1) {
                return state.setAndContinue(RawAnimation.begin().thenLoop(moving ? "walk" : "idle"));
            }
            if (!isAggressive() && moving) {
                return state.setAndContinue(RawAnimation.begin().thenLoop("walk"));
            }
            // The death clip plays once instead of looping, and only variant 0 has one; a dying
            // variant 2 loops idle instead.
            if (variant == 0 && isDeadOrDying()) {
                return state.setAndContinue(RawAnimation.begin().thenPlay("death"));
            }
            if (variant == 2 && isDeadOrDying()) {
                return state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
            }

            // An aggressive, moving mob picks walk2 for variant 0, walk for variant 2, and run for
            // variants 3 and 4; every other case loops idle.
            String animation = isAggressive() && state.isMoving()
                    ? variant == 0 ? "walk2" : variant == 2 ? "walk" : "run"
                    : "idle";
            return state.setAndContinue(RawAnimation.begin().thenLoop(animation));
        }));
        controllers.add(procedure);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // Variants 2 and 4 make no ambient sound; the others use skeleton sounds.
        return variant() == 2 || variant() == 4 ? null : SoundEvents.SKELETON_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        // Variants 0 and 1 look up bone_hit in the sound registry by its GraverContent id.
        return (variant() == 2 || variant() == 4) ? super.getHurtSound(source)
                : variant() == 3 ? SoundEvents.SKELETON_HURT
                : BuiltInRegistries.SOUND_EVENT.getValue(GraverContent.id("bone_hit"));
    }

    @Override
    protected SoundEvent getDeathSound() {
        return variant() == 2 || variant() == 4 ? super.getDeathSound() : SoundEvents.SKELETON_DEATH;
    }

    @Override
    protected void playStepSound(BlockPos position, BlockState blockState) {
        if (variant() == 2 || variant() == 4) super.playStepSound(position, blockState);
        else playSound(SoundEvents.SKELETON_STEP, 0.15F, 1.0F);
    }

    private void applyConfiguration() {
        // Runs only on the server, at most once per load, and only after the config spec is
        // loaded; a skipped call is tried again on the next tick.
        if (level().isClientSide() || attributesApplied || !GraverConfig.SPEC.isLoaded()) return;

        int variant = variant();
        // Health is captured before the maximum changes, so the value capped below is the one held
        // before reconfiguring.
        float health = getHealth();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(GraverConfig.HEALTH[variant].get());
        getAttribute(Attributes.ARMOR).setBaseValue(GraverConfig.ARMOR[variant].get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(GraverConfig.DAMAGE[variant].get());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(GraverConfig.SPEED[variant].get());
        // A fresh spawn starts at full configured health, while a loaded mob keeps its health
        // capped by the new maximum; for example, saved 30 with a configured maximum of 20 becomes
        // 20.
        setHealth(loaded ? Math.min(health, getMaxHealth()) : getMaxHealth());

        // Only variant 1 takes its experience reward from config; the other variants keep the
        // value passed to the constructor.
        if (variant == 1) this.xpReward = GraverConfig.RARE_EXPERIENCE.get();
        attributesApplied = true;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        applyConfiguration();
    }

    @Override
    public void tick() {
        // Configuring before super.tick means the first tick already runs with configured stats.
        applyConfiguration();
        super.tick();
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        // Marks the mob as restored, so the next applyConfiguration keeps the health read here.
        loaded = true;
        super.readAdditionalSaveData(input);
        // Cleared after super so the configured values are written again over the attributes just
        // read from save.
        attributesApplied = false;
    }

    /**
     * Builds the defaults used at registration; variant must be 0 to 4 to index the default
     * arrays.
     */
    public static AttributeSupplier.Builder createAttributes(int variant) {
        AttributeSupplier.Builder attributes = createMobAttributes()
                .add(Attributes.MAX_HEALTH, GraverConfig.DEFAULT_HEALTH[variant])
                .add(Attributes.ARMOR, GraverConfig.DEFAULT_ARMOR[variant])
                .add(Attributes.ATTACK_DAMAGE, GraverConfig.DEFAULT_DAMAGE[variant])
                .add(Attributes.MOVEMENT_SPEED, GraverConfig.DEFAULT_SPEED[variant])
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.STEP_HEIGHT, variant == 4 ? 1.0D : 0.6D);
        // Only variants 3 and 4 get knockback resistance (0.2) and attack knockback (0.2 for
        // variant 3, 0.5 for variant 4).
        if (variant >= 3) attributes
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.2D)
                .add(Attributes.ATTACK_KNOCKBACK, variant == 3 ? 0.2D : 0.5D);
        return attributes;
    }
}
