/*
 * Runs a stationary turret mob. The target selector picks the nearest monster, and the ranged goal
 * then calls performRangedAttack. That method spawns one bullet on the server, and only if the
 * level accepts it does the mob play its "shoot" clip and a squish sound. Persistence, no despawn,
 * no pushing, fall immunity and zero speed keep it where it was placed.
 */
package com.hp.thermalshockreforged.entity.growth;

import com.hp.thermalshockreforged.entity.base.AnimatedPathfinderEntity;

import java.util.List;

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
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.level.Level;

/**
 * Rooted, persistent plant turret grown from a gelshooter seed. It fires gel bullets at nearby
 * monsters.
 */
public final class GelshooterEntity extends AnimatedPathfinderEntity implements RangedAttackMob {
    public GelshooterEntity(EntityType<? extends GelshooterEntity> type, Level level) {
        super(type, level, "gelshooter", 0);
        // Together with removeWhenFarAway returning false, this keeps the turret from ever being
        // despawned.
        setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
        // Both flags are false, so a monster is picked without line of sight and without a
        // reachable path, which matters because the turret cannot walk to anything.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Monster.class, false, false));
        // One shot every 20 ticks at targets within 10 blocks. It never walks, so the goal stops
        // as soon as it can no longer be used.
        this.goalSelector.addGoal(2, new RangedAttackGoal(this, 1.0D, 20, 10.0F) {
            @Override
            public boolean canContinueToUse() { return canUse(); }
        });
        this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));
    }

    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        // Bullets are created only on the server; on the client the call does nothing.
        if (!(level() instanceof ServerLevel level)) return;
        GelshooterBulletEntity bullet = new GelshooterBulletEntity(this, level);
        double dx = target.getX() - getX();
        // Height is measured from the bullet's spawn point to the target's mid-height.
        double dy = target.getY(0.5D) - bullet.getY();
        double dz = target.getZ() - getZ();
        // Aims a little above the target to make up for the drop over the distance.
        bullet.shoot(dx, dy + Math.hypot(dx, dz) * 0.2D, dz, 1.2F, 4.0F);
        // The bullet takes the turret's ATTACK_DAMAGE, which is 3 unless that base value is
        // changed.
        bullet.setBaseDamage(getAttributeValue(Attributes.ATTACK_DAMAGE));
        bullet.setSilent(true);
        bullet.setCritArrow(false);
        // If the level rejects the bullet, no clip or sound plays, so the effects always match a
        // real shot.
        if (!level.addFreshEntity(bullet)) return;
        triggerProcedure("shoot");
        level.playSound(null, blockPosition(), SoundEvents.SLIME_SQUISH, SoundSource.NEUTRAL, 1.0F, 1.5F);
    }

    @Override
    public boolean removeWhenFarAway(double distance) { return false; }

    @Override
    protected String movementAnimation(boolean moving) { return "idle"; }

    /**
     * "shoot" is listed here so the clip triggered after each shot is one this entity declares.
     */
    @Override
    protected List<String> procedureAnimations() { return List.of("idle", "shoot"); }

    @Override
    public boolean isPushable() { return false; }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Rooted, so falls never hurt it.
        return !source.is(DamageTypes.FALL) && super.hurtServer(level, source, amount);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.SLIME_HURT; }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.SLIME_DEATH; }

    public static AttributeSupplier.Builder attributes() {
        // Zero movement speed and full knockback resistance keep it rooted.
        return Mob.createMobAttributes()
            .add(Attributes.MOVEMENT_SPEED, 0.0D)
            .add(Attributes.MAX_HEALTH, 10.0D)
            .add(Attributes.ARMOR, 0.0D)
            .add(Attributes.ATTACK_DAMAGE, 3.0D)
            .add(Attributes.FOLLOW_RANGE, 16.0D)
            .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
            .add(Attributes.STEP_HEIGHT, 0.0D);
    }
}
