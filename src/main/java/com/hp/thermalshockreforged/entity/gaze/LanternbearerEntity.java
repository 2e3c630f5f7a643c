/*
 * Defines a melee monster with skeleton sounds that, when it dies on the server, plays its
 * "explode" procedure animation and passes its position and attack damage to
 * LanternDeathEntity.submit. Its goals let it wander, look around, hunt visible players and strike
 * back at attackers while alerting others. A melee hit lands only when the attack timer and this
 * class's own range check both allow it. The deathCommitted flag links die with the save methods:
 * it is set on the first server-side death pass and stored, so a repeated call or a reload does
 * not submit the death payload again.
 */
package com.hp.thermalshockreforged.entity.gaze;

import com.hp.thermalshockreforged.content.remainingcombat.CryoCooldownVisual;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class LanternbearerEntity extends AnimatedMonsterEntity {
    private boolean deathCommitted;

    public LanternbearerEntity(EntityType<? extends LanternbearerEntity> type, Level level) {
        super(type, level, "lanternbearer", 8);
    }

    @Override protected void registerGoals() {
        super.registerGoals();
        // canPerformAttack is overridden so the goal hits only when the attack timer allows it and
        // the target passes isWithinMeleeAttackRange below, instead of the goal's default reach
        // test; 0.8 is the speed modifier used while chasing.
        goalSelector.addGoal(1,new MeleeAttackGoal(this,0.8,false){protected boolean canPerformAttack(LivingEntity target){return isTimeToAttack()&&LanternbearerEntity.this.isWithinMeleeAttackRange(target);}});
        targetSelector.addGoal(2,new HurtByTargetGoal(this).setAlertOthers());
        goalSelector.addGoal(3,new RandomStrollGoal(this,0.8));
        goalSelector.addGoal(4,new RandomLookAroundGoal(this));
        // Targets players only, with line of sight required (third argument true) but no reachable
        // path needed; priority 5 puts it after retaliation.
        targetSelector.addGoal(5,new NearestAttackableTargetGoal<>(this,Player.class,true,false));
    }
    /**
     * Compares the squared centre distance with this mob's width squared plus the target's width
     * unsquared; e.g. with both widths 0.6 the limit is 0.36 + 0.6 = 0.96, so hits land within
     * about 0.98 blocks.
     */
    public boolean isWithinMeleeAttackRange(LivingEntity target) { return distanceToSqr(target) <= getBbWidth() * getBbWidth() + target.getBbWidth(); }
    @Override protected int deathDuration() {return 25;}
    /**
     * The cryo helper runs first, with false for its flag; vanilla effect ticking runs only when
     * the helper returns false.
     */
    @Override protected void tickEffects() {if (!CryoCooldownVisual.tickClientEffects(this, false)) {super.tickEffects();}}

    @Override protected int animationTransitionTicks() {return 2;}
    @Override protected List<String> procedureAnimations() {return List.of("idle","walk","explode");}
    /**
     * dead is checked after super.die, so the payload goes out only when the vanilla death went
     * through. The flag is set before the animation trigger and the submit call, so a second die
     * call finds it set and does nothing. The submitted damage is the current ATTACK_DAMAGE
     * attribute, 3.0 unless modified.
     */
    @Override public void die(DamageSource source) {super.die(source);if(dead&&!deathCommitted&&level() instanceof ServerLevel server){deathCommitted=true;triggerProcedure("explode");LanternDeathEntity.submit(server,position(),getAttributeValue(Attributes.ATTACK_DAMAGE));}}

    @Override protected SoundEvent getAmbientSound() {return SoundEvents.SKELETON_AMBIENT;} @Override protected void playStepSound(BlockPos pos, BlockState state) {playSound(SoundEvents.SKELETON_STEP,0.15f,1.0f);}
    /**
     * The hurt sound is looked up by namespaced id in the sound registry on every call, while the
     * ambient, step and death sounds reuse vanilla skeleton sounds; steps play at volume 0.15.
     */
    @Override protected SoundEvent getHurtSound(DamageSource source) {return BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged","bone_hit"));} @Override protected SoundEvent getDeathSound() {return SoundEvents.SKELETON_DEATH;}
    @Override public void addAdditionalSaveData(ValueOutput output) {super.addAdditionalSaveData(output);output.putBoolean("LanternDeathCommitted",deathCommitted);}
    /**
     * A missing tag reads as false, so an entity saved without it can still fire its death payload
     * once.
     */
    @Override public void readAdditionalSaveData(ValueInput input) {super.readAdditionalSaveData(input);deathCommitted=input.getBooleanOr("LanternDeathCommitted",false);}

    /**
     * 24 health, 4 armour, 3 attack damage (also the value handed to the death payload), 0.2 speed
     * and a 32-block follow range.
     */
    public static AttributeSupplier.Builder createAttributes() {return createMobAttributes().add(Attributes.MOVEMENT_SPEED,0.2).add(Attributes.MAX_HEALTH,24.0).add(Attributes.ARMOR,4.0).add(Attributes.ATTACK_DAMAGE,3.0).add(Attributes.FOLLOW_RANGE,32.0).add(Attributes.STEP_HEIGHT,0.6);} 
}
