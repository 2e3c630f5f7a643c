/*
 * Implements a small, fragile monster that lunges at players and wraps itself in a damaging aura.
 * beginAttack takes a victim and acts only on the server, when the mob is alive, in the victim's
 * level, off cooldown and not blocked by RemainingCombatState. It then starts a 40-tick cooldown,
 * faces the nearest player, launches along its look direction and applies the aura effect.
 * baseTick counts the cooldown down, and the synced COOLDOWN_VISIBLE flag mirrors whether it is
 * running, so the CryoCooldownVisual call in tickEffects can use it on clients. Animation uses a
 * "procedure" controller for triggered clips and a "movement" controller that stands aside while
 * one plays.
 */
package com.hp.thermalshockreforged.entity.gaze;

import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.remainingcombat.CryoCooldownVisual;
import com.hp.thermalshockreforged.content.remainingcombat.RemainingCombatState;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import java.util.List;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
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
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class SpiritEntity extends AnimatedMonsterEntity {
    /**
     * Synced to clients so tickEffects there knows whether the cooldown is running; server-side
     * code keeps it equal to cooldown > 0.
     */
    private static final EntityDataAccessor<Boolean> COOLDOWN_VISIBLE=SynchedEntityData.defineId(SpiritEntity.class,EntityDataSerializers.BOOLEAN);
    /**
     * Ticks left before beginAttack may fire again, kept within 0..40 and changed only by
     * server-side code.
     */
    private int cooldown;

    public SpiritEntity(EntityType<? extends SpiritEntity> type, Level level) {
        super(type, level, "spirit", 5);
    }

    @Override protected void registerGoals() {
        super.registerGoals();
        // Melee hits need the attack timer plus the fixed 7-block reach below, far beyond the
        // usual hitbox-based reach.
        goalSelector.addGoal(1,new MeleeAttackGoal(this,1.2,false){protected boolean canPerformAttack(LivingEntity target){return isTimeToAttack()&&SpiritEntity.this.isWithinMeleeAttackRange(target);}});
        targetSelector.addGoal(2,new HurtByTargetGoal(this).setAlertOthers());
        goalSelector.addGoal(3,new RandomStrollGoal(this,0.8));
        goalSelector.addGoal(4,new RandomLookAroundGoal(this));
        // Unlike the lanternbearer, player targeting does not require line of sight (third
        // argument false).
        targetSelector.addGoal(5,new NearestAttackableTargetGoal<>(this,Player.class,false,false));
    }
    /**
     * A fixed squared radius of 49, so any target within 7 blocks of this mob's position counts,
     * whatever the hitbox sizes.
     */
    public boolean isWithinMeleeAttackRange(LivingEntity target) {return distanceToSqr(target)<=49;}

    @Override protected List<String> procedureAnimations() {return List.of("idle","idle2","walk","run");}
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The predicate always returns STOP, so this controller plays only clips started by name
        // through the triggerable animations registered next.
        LegacyAnimationController<SpiritEntity> procedure=new LegacyAnimationController<>(this,"procedure",4,state->PlayState.STOP);
        // Each listed clip becomes a triggerable animation of the same name that plays once.
        for(String clip:procedureAnimations()) procedure.triggerableAnim(clip,RawAnimation.begin().thenPlay(clip));
        // Yields while a triggered clip runs. "moving" also counts a limb swing of at least 0.15
        // in either direction, but run checks only state.isMoving(). Not aggressive and moving
        // gives walk, aggressive and moving gives run, and anything else loops idle.
        controllers.add(new LegacyAnimationController<>(this,"movement",4,state->{if(procedure.isPlayingTriggeredAnimation())return PlayState.STOP;boolean moving=state.isMoving()||state.getLimbSwingAmount()<=-0.15f||state.getLimbSwingAmount()>=0.15f;String clip=!isAggressive()&&moving?"walk":isAggressive()&&state.isMoving()?"run":"idle";return state.setAndContinue(RawAnimation.begin().thenLoop(clip));}));
        controllers.add(procedure);
    }
    public void beginAttack(Player victim) {
        // Any failed check returns before the cooldown starts, so a rejected call changes nothing.
        if(!(level() instanceof ServerLevel server)||!isAlive()||victim.level()!=level()||cooldown>0||RemainingCombatState.blocksCryoAttack(this)) return;
        // The cooldown and its visible flag are set before the lunge; baseTick clears the flag
        // when the count reaches zero.
        cooldown=40; entityData.set(COOLDOWN_VISIBLE, true);
        // The facing target is the closest living, non-spectator player anywhere in this server
        // level, which need not be the victim; squared distances are compared strictly, so the
        // first player found wins a tie.
        Player nearest=null; double nearestDistance=Double.MAX_VALUE;
        for(ServerPlayer candidate:server.players()) {double distance=distanceToSqr(candidate); if(candidate.isAlive()&&!candidate.isSpectator()&&distance<nearestDistance){nearest=candidate;nearestDistance=distance;}}
        // Copying the yaw into body rotation and into the previous-tick body and head yaw skips
        // the turn interpolation, so the mob faces its target at once before the lunge.
        if(nearest!=null){lookAt(EntityAnchorArgument.Anchor.FEET,nearest.position());setYBodyRot(getYRot());yBodyRotO=getYRot();yHeadRotO=getYRot();}
        // getLookAngle is a unit vector from the current pitch and yaw, so the lunge moves 4
        // blocks per tick, including any vertical part; with no player found it uses the existing
        // facing. hurtMarked makes the server send the new velocity to clients.
        setDeltaMovement(getLookAngle().scale(4.0)); hurtMarked=true;
        // The sound plays at the victim's block position, not the spirit's.
        server.playSound(null,victim.blockPosition(),BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged","propulsionbootsactivate")),SoundSource.HOSTILE,1,1);
        // The damaging aura lasts 20 ticks at amplifier 3 and is applied to the spirit itself.
        addEffect(new MobEffectInstance(AuraContent.DAMAGING_AURA,20,3));
    }
    @Override public void baseTick() {
        super.baseTick();
        if(!(level() instanceof ServerLevel server))return;
        // Pre-decrement: a cooldown of 40 reaches 0 on the 40th server tick after beginAttack, and
        // only then is the flag cleared; a cooldown of 0 is left alone.
        if(cooldown>0&&--cooldown==0) entityData.set(COOLDOWN_VISIBLE, false);
        // One smoke particle every server tick, half a block above its feet.
        server.sendParticles(ParticleTypes.SMOKE,getX(),getY()+0.5,getZ(),1,0.01,0.01,0.01,0);
    }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {super.defineSynchedData(builder);builder.define(COOLDOWN_VISIBLE,false);}
    @Override protected void tickEffects() { if(!CryoCooldownVisual.tickClientEffects(this, entityData.get(COOLDOWN_VISIBLE))) super.tickEffects(); }
    /**
     * Fall, drowning, wither-effect and wither-skull damage return false before the normal damage
     * path.
     */
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {return !source.is(DamageTypes.FALL)&&!source.is(DamageTypes.DROWN)&&!source.is(DamageTypes.WITHER)&&!source.is(DamageTypes.WITHER_SKULL)&&super.hurtServer(level,source,amount);}
    @Override protected SoundEvent getHurtSound(DamageSource source) {return SoundEvents.BLAZE_HURT;} @Override protected SoundEvent getDeathSound() {return SoundEvents.BLAZE_DEATH;}
    @Override public void addAdditionalSaveData(ValueOutput output) {super.addAdditionalSaveData(output);output.putInt("SpiritCooldown",cooldown);}
    /**
     * Saved values are clamped to 0..40 and the synced flag is restored from them, so a loaded
     * spirit resumes its cooldown visual straight away.
     */
    @Override public void readAdditionalSaveData(ValueInput input) {super.readAdditionalSaveData(input);cooldown=Math.clamp(input.getIntOr("SpiritCooldown",0),0,40);entityData.set(COOLDOWN_VISIBLE,cooldown>0);}

    /**
     * Only 4 health and 2 attack damage, offset by 0.3 speed, 1.0 step height and 0.8 attack
     * knockback.
     */
    public static AttributeSupplier.Builder createAttributes(){return createMobAttributes().add(Attributes.MOVEMENT_SPEED,0.3).add(Attributes.MAX_HEALTH, 4.0).add(Attributes.ARMOR,4.0).add(Attributes.ATTACK_DAMAGE,2.0).add(Attributes.FOLLOW_RANGE,16.0).add(Attributes.ATTACK_KNOCKBACK,0.8).add(Attributes.STEP_HEIGHT,1.0);}
}
