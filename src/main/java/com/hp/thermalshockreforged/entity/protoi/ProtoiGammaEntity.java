/*
 * Defines a small, short-lived melee Protoi variant that despawns when far from players and gives
 * no experience. Its goals make it retaliate and alert nearby allies, chase and hit targets in
 * close reach, and otherwise wander, look around and float in water. It uses two animation
 * controllers: a "procedure" controller that plays only triggered clips, and a "movement"
 * controller that loops walk or idle and yields while a triggered clip is running.
 */
package com.hp.thermalshockreforged.entity.protoi;

import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

public final class ProtoiGammaEntity extends ProtoiEntityBase {
    public ProtoiGammaEntity(EntityType<? extends ProtoiGammaEntity> type, Level level) {
        super(type, level, "protoi_gamma", false, 2.25D);
        // Zero reward, so killing it drops no experience.
        xpReward = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The step height of 1.0 lets it walk up full-block ledges without jumping.
        return attributes(0.30D, 10.0D, 3.0D, 4.0D, 16.0D)
                .add(Attributes.STEP_HEIGHT, 1.0D);
    }

    @Override
    protected boolean persistentByDefault() {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return true;
    }

    /**
     * Compares squared distance against its own width squared plus the target's unsquared width.
     * For example, with a 1.0-wide gamma and a 0.6-wide target the limit is 1.0 + 0.6 = 1.6, a
     * reach of about 1.26 blocks.
     */
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        return distanceToSqr(target)
                <= getBbWidth() * getBbWidth() + target.getBbWidth();
    }

    @Override
    protected void registerGoals() {
        // Lower numbers take priority. With setAlertOthers, mobs of this kind near the victim also
        // take the attacker as their target.
        targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers());
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2D, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                return isTimeToAttack()
                        && ProtoiGammaEntity.this.distanceToSqr(target)
                        <= ProtoiGammaEntity.this.getBbWidth()
                        * ProtoiGammaEntity.this.getBbWidth()
                        + target.getBbWidth();
            }
        });
        goalSelector.addGoal(3, new RandomStrollGoal(this, 1.0D));
        goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        goalSelector.addGoal(5, new FloatGoal(this));
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        SoundType sound = state.getSoundType(level(), pos, this);
        // The block's own step sound plays at 15% of its volume, so the footsteps are quiet.
        playSound(sound.getStepSound(), sound.getVolume() * 0.15F, sound.getPitch());
    }

    @Override
    protected void tickDeath() {
        // Does not call the base death handling. The body is removed 20 ticks after death, and the
        // isRemoved check stops a second remove call.
        if (++deathTime >= 20 && !isRemoved()) {
            remove(RemovalReason.KILLED);
        }
    }

    @Override
    public void triggerProcedure(String animation) {
        // Any name other than idle or walk is ignored, because only those two are registered as
        // triggerable on the procedure controller.
        if ("idle".equals(animation) || "walk".equals(animation)) {
            triggerAnim("procedure", animation);
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The state handler always returns STOP, so this controller plays nothing except clips
        // started through triggerAnim.
        AnimationController<ProtoiGammaEntity> procedure = new LegacyAnimationController<>(
                this,
                "procedure",
                0,
                state -> PlayState.STOP
        ).triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
                .triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"));

        controllers.add(new LegacyAnimationController<>(
                this,
                "movement",
                0,
                state -> {
                    // The movement loop pauses while a triggered clip plays, so the two
                    // controllers never drive the model at the same time.
                    if (procedure.isPlayingTriggeredAnimation()) {
                        return PlayState.STOP;
                    }
                    // Counts as moving when limb swing reaches 0.15 in either direction, even if
                    // isMoving is false, so small residual leg motion still shows the walk loop.
                    boolean moving = state.isMoving()
                            || state.getLimbSwingAmount() <= -0.15F
                            || state.getLimbSwingAmount() >= 0.15F;
                    return state.setAndContinue(RawAnimation.begin()
                            .thenLoop(moving ? "walk" : "idle"));
                }
        ));
        // Added after the movement controller, whose lambda already holds a reference to it.
        controllers.add(procedure);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath(
                "thermal_shock_reforged",
                "gamma_hurt"
        ));
    }

    @Override
    protected SoundEvent getDeathSound() {
        return BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath(
                "thermal_shock_reforged",
                "gamma_hurt"
        ));
    }
}
