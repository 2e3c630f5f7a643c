/*
 * Green-orb bullet whose spawn paths mirror the flare's: one along the owner's view with an
 * optional pull scale, and one arcing toward a target. It defaults to 2 damage and 1 knockback,
 * does not burn, and plays the mod's "ghostbullet" sound at the owner after spawning.
 */
package com.hp.thermalshockreforged.entity.projectile;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class GhostglassSwordBulletEntity extends GreenOrbBulletBase {
    public GhostglassSwordBulletEntity(EntityType<? extends GhostglassSwordBulletEntity> type, Level level) {
        super(type, level);
    }

    public GhostglassSwordBulletEntity(LivingEntity owner, Level level) {
        super(ProjectileContent.GHOSTGLASS_SWORD_BULLET.get(), owner, level);
        // Default knockback for owner-built bullets, which every shoot overload then sets again
        // explicitly.
        this.setImpactKnockback(1D);
    }

    public static GhostglassSwordBulletEntity shoot(Level level, LivingEntity owner, RandomSource random) {
        // Defaults are power 0.7 (speed 1.4), 2 damage and knockback 1.
        return shoot(level, owner, random, 0.7F, 2, 1);
    }

    public static GhostglassSwordBulletEntity shoot(Level level, LivingEntity owner, RandomSource random, float pullingPower) {
        // A full pull of 1.0 gives power 0.7 and speed 1.4.
        return shoot(level, owner, random, pullingPower * 0.7F, 2, 1);
    }

    public static GhostglassSwordBulletEntity shoot(Level level, LivingEntity owner, RandomSource random, float power, double damage, int knockback) {
        GhostglassSwordBulletEntity bullet = new GhostglassSwordBulletEntity(owner, level);
        Vec3 view = owner.getViewVector(1F);
        bullet.shoot(view.x, view.y, view.z, power * 2F, 0F);
        bullet.setSilent(true);
        bullet.setCritArrow(false);
        bullet.setBaseDamage(damage);
        bullet.setImpactKnockback(knockback);
        level.addFreshEntity(bullet);
        // Pitch is 1/(r*0.5+1) + power/2 with r in [0,1), so the random part lies between about
        // 0.67 and 1. At power 0.7 this adds 0.35, giving a range of roughly 1.02 to 1.35.
        level.playSound(null, owner.blockPosition(), BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "ghostbullet")), SoundSource.PLAYERS, 1F, 1F / (random.nextFloat() * 0.5F + 1F) + power / 2F);
        return bullet;
    }

    public static GhostglassSwordBulletEntity shoot(LivingEntity owner, LivingEntity target) {
        GhostglassSwordBulletEntity bullet = new GhostglassSwordBulletEntity(owner, owner.level());
        double dx = target.getX() - owner.getX();
        double dy = target.getY() + target.getEyeHeight() - 1.1D;
        double dz = target.getZ() - owner.getZ();
        // Same arc as the flare's target shot: a 0.2 rise per horizontal block, speed 1.4 and
        // inaccuracy 12.
        bullet.shoot(dx, dy - bullet.getY() + Math.hypot(dx, dz) * 0.2F, dz, 1.4F, 12.0F);
        bullet.setSilent(true);
        bullet.setBaseDamage(2D);
        bullet.setImpactKnockback(1D);
        bullet.setCritArrow(false);
        owner.level().addFreshEntity(bullet);
        // The pitch here has no power term, so it stays between about 0.67 and 1.
        owner.level().playSound(null, owner.blockPosition(), BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "ghostbullet")), SoundSource.PLAYERS, 1F, 1F / (owner.getRandom().nextFloat() * 0.5F + 1F));
        return bullet;
    }
}
