/*
 * Implements a stationary floating monster that forces nearby players to face it. While it is
 * alive and a player is within 8 blocks, it raises its crouch flag, which movementAnimation turns
 * into the "open" clip. On each server tick it turns every player inside its 16-block box toward
 * the nearest living lens and, on any difficulty other than easy, gives them nausea. The static
 * LAST_GAZE_TICK map is shared by every lens, so each player is handled once per tick by whichever
 * lens ticks first. Gravity is forced off, fall and drowning damage are ignored, and zero movement
 * and flying speed keep it in place.
 */
package com.hp.thermalshockreforged.entity.gaze;

import com.hp.thermalshockreforged.content.remainingcombat.CryoCooldownVisual;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class LensEntity extends AnimatedMonsterEntity {
    /**
     * Maps each player to the server tick count when a lens last turned them; weak keys let
     * entries be dropped once a player object is no longer referenced elsewhere.
     */
    private static final Map<ServerPlayer,Integer> LAST_GAZE_TICK=new WeakHashMap<>();

    public LensEntity(EntityType<? extends LensEntity> type, Level level) {
        super(type, level, "lens", 12);
        // Max turn of 10 degrees per tick with hovering enabled, so the mob keeps its height while
        // idle instead of having gravity switched back on.
        moveControl = new FlyingMoveControl(this,10,true);
        setNoGravity(true);
    }
    /**
     * Empties the shared gaze map; package-private, so only classes in this package can reset it.
     */
    static void clearGazeCache() {LAST_GAZE_TICK.clear();}

    @Override protected void registerGoals() {
        super.registerGoals();
        // Same gating as the other gaze mobs: attack timer plus the reach rule below; the 1.2
        // modifier scales a movement and flying speed of 0.
        goalSelector.addGoal(1,new MeleeAttackGoal(this,1.2,false){protected boolean canPerformAttack(LivingEntity target){return isTimeToAttack()&&LensEntity.this.isWithinMeleeAttackRange(target);}});
        targetSelector.addGoal(2,new HurtByTargetGoal(this));
        goalSelector.addGoal(3,new FloatGoal(this));
    }
    /**
     * Squared centre distance against own width squared plus the target's width; e.g. a 1.0-wide
     * lens against a 0.6-wide player allows 1.0 + 0.6 = 1.6, about 1.26 blocks.
     */
    public boolean isWithinMeleeAttackRange(LivingEntity target) {return distanceToSqr(target)<=getBbWidth()*getBbWidth()+target.getBbWidth();}
    /**
     * Flying navigation pairs with the FlyingMoveControl, so paths run through the air rather than
     * along the ground.
     */
    @Override protected PathNavigation createNavigation(Level level) {return new FlyingPathNavigation(this,level);}
    /**
     * The argument is ignored, so any caller, including the constructor, leaves gravity off; fall
     * damage is refused outright.
     */
    @Override public void setNoGravity(boolean ignored) {super.setNoGravity(true);} @Override public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {return false;}
    /**
     * Drowning damage returns false before reaching the normal damage path, as if nothing was
     * hurt.
     */
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {return !source.is(DamageTypes.DROWN)&&super.hurtServer(level,source,amount);}
    @Override protected void tickEffects() {if (!CryoCooldownVisual.tickClientEffects(this, false)) {super.tickEffects();}}

    @Override protected int animationTransitionTicks(){return 5;}
    /**
     * The crouch flag set in baseTick is an entity shared flag synced to clients, so they pick
     * "open" while a player is near and "idle" otherwise.
     */
    @Override protected String movementAnimation(boolean moving) {return isShiftKeyDown()?"open":"idle";}
    @Override protected List<String> procedureAnimations() {return List.of("open","idle");}
    // Each player is turned once per server tick, towards the closest living lens (lowest id on ties).
    @Override public void baseTick() {super.baseTick();if(!(level() instanceof ServerLevel server))return;boolean active=isAlive()&&server.getNearestPlayer(this,8)!=null;setShiftKeyDown(active);if(!active)return;AABB area=new AABB(position(),position()).inflate(8);int tick=server.getServer().getTickCount();for(ServerPlayer player:server.players()){if(!player.getBoundingBox().intersects(area)||Integer.valueOf(tick).equals(LAST_GAZE_TICK.get(player)))continue;LAST_GAZE_TICK.put(player,tick);LensEntity nearest=this;double bestDistance=distanceToSqr(player);double radius=Math.sqrt(bestDistance)+1;for(LensEntity lens:server.getEntitiesOfClass(LensEntity.class,player.getBoundingBox().inflate(radius),Entity::isAlive)){double distance=lens.distanceToSqr(player);if(distance<bestDistance||(distance==bestDistance&&lens.getId()<nearest.getId())){nearest=lens;bestDistance=distance;}}player.lookAt(EntityAnchorArgument.Anchor.FEET,nearest,EntityAnchorArgument.Anchor.FEET);if(server.getDifficulty()!=Difficulty.EASY)player.addEffect(new MobEffectInstance(MobEffects.NAUSEA,120,1));}server.sendParticles(random.nextBoolean()?GazeContent.LENS_VISAGE_1.get():GazeContent.LENS_VISAGE_2.get(),getX(),getY()+2.0,getZ(),1,0.0001,0.0001,0.0001,0);}

    /**
     * The ambient sound is looked up by namespaced id in the sound registry on each call; hurt and
     * death use generic vanilla sounds.
     */
    @Override protected SoundEvent getAmbientSound() {return BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged","lensambient"));} @Override protected SoundEvent getHurtSound(DamageSource source) {return SoundEvents.GENERIC_HURT;} @Override protected SoundEvent getDeathSound() {return SoundEvents.GENERIC_DEATH;}
    /**
     * Zero movement and flying speed plus full knockback resistance keep it fixed in place; 35
     * health, 4 attack damage and 1.5 attack knockback.
     */
    public static AttributeSupplier.Builder createAttributes() {return createMobAttributes().add(Attributes.MOVEMENT_SPEED,0.0).add(Attributes.MAX_HEALTH,35.0).add(Attributes.ARMOR,0.0).add(Attributes.ATTACK_DAMAGE,4.0).add(Attributes.FOLLOW_RANGE,16.0).add(Attributes.KNOCKBACK_RESISTANCE,1.0).add(Attributes.ATTACK_KNOCKBACK,1.5).add(Attributes.FLYING_SPEED,0.0).add(Attributes.STEP_HEIGHT,1.0);} 
}
