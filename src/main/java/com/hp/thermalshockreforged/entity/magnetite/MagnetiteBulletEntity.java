/*
 * Defines the projectile the magnetite mob fires and the factory methods that spawn it, either
 * along a shooter's view direction or arced at a chosen target. Each factory builds the bullet
 * from the registered bullet type, sets its heading, damage and knockback, adds it to the level,
 * and plays the ghost bullet sound at the shooter. The bullet skips magnetite mobs and applies the
 * base class's green effects when a player touches it.
 */
package com.hp.thermalshockreforged.entity.magnetite;

import com.hp.thermalshockreforged.entity.projectile.GreenOrbBulletBase;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class MagnetiteBulletEntity extends GreenOrbBulletBase {
    public MagnetiteBulletEntity(EntityType<? extends MagnetiteBulletEntity> type, Level level) {
        super(type, level);
    }

    public MagnetiteBulletEntity(EntityType<? extends MagnetiteBulletEntity> type, LivingEntity shooter, Level level) {
        super(type, shooter, level);
    }

    /**
     * Excludes null and every MagnetiteEntity, so bullets from one magnetite never act on itself
     * or its kin.
     */
    protected boolean affects(Entity entity) {return entity != null && !(entity instanceof MagnetiteEntity);}

    protected boolean discardAfterEntityEffects() {return false;}

    public void playerTouch(Player player) {
        super.playerTouch(player);
        // Applies the green effects again at the bullet's own position after the base touch
        // handling, with the flag set to true.
        applyGreenEffects(player, position(), true);
    }

    /**
     * Default look-direction shot: power 0.7, which gives velocity 1.4, damage 2.0 and knockback
     * 1.
     */
    public static MagnetiteBulletEntity shoot(Level level, LivingEntity shooter, RandomSource random) {return shoot(level, shooter, random, 0.7F, 2.0D, 1);}

    /**
     * Scales the caller's power by 0.7, so a power of 1.0 gives the same 1.4 velocity as the
     * default overload.
     */
    public static MagnetiteBulletEntity shoot(Level level, LivingEntity shooter, RandomSource random, float power) {return shoot(level, shooter, random, power * 0.7F, 2.0D, 1);}

    public static MagnetiteBulletEntity shoot(Level level, LivingEntity shooter, RandomSource random, float power, double damage, int knockback) {
        MagnetiteBulletEntity bullet = new MagnetiteBulletEntity(MagnetiteContent.BULLET.get(), shooter, level);
        Vec3 look = shooter.getViewVector(1.0F);
        // Velocity is power times two, with no random spread.
        bullet.shoot(look.x, look.y, look.z, power * 2.0F, 0.0F);
        bullet.setSilent(true);
        bullet.setBaseDamage(damage);
        bullet.setImpactKnockback(knockback);
        bullet.setCritArrow(false);
        level.addFreshEntity(bullet);
        // Pitch is 1/(r*0.5+1) plus half the power, with r in [0,1): at power 0.7 it falls between
        // about 1.02 and 1.35.
        level.playSound(null, shooter.getX(), shooter.getY(), shooter.getZ(), BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "ghostbullet")), SoundSource.PLAYERS, 1.0F, 1.0F / (random.nextFloat() * 0.5F + 1.0F) + power / 2.0F);
        return bullet;
    }

    public static MagnetiteBulletEntity shoot(LivingEntity shooter, LivingEntity target) {return shoot(shooter, target, 2.0D, 1.0D);}

    public static MagnetiteBulletEntity shoot(LivingEntity shooter, LivingEntity target, double damage, double knockback) {
        MagnetiteBulletEntity bullet = new MagnetiteBulletEntity(MagnetiteContent.BULLET.get(), shooter, shooter.level());
        double dx = target.getX() - shooter.getX();
        // This is an absolute height, about 1.1 below the target's eye level; the next call
        // subtracts the bullet's spawn height to make it relative.
        double dy = target.getY() + target.getEyeHeight() - 1.1D;
        double dz = target.getZ() - shooter.getZ();
        // aim slightly upward with horizontal distance to compensate for drop
        bullet.shoot(dx, dy - bullet.getY() + Math.hypot(dx, dz) * 0.2F, dz, 1.4F, 12.0F);
        bullet.setSilent(true);
        bullet.setBaseDamage(damage);
        bullet.setImpactKnockback(knockback);
        bullet.setCritArrow(false);
        shooter.level().addFreshEntity(bullet);
        // Unlike the look-direction factory, the pitch here has no power term, so it stays within
        // about 0.67 to 1.
        shooter.level().playSound(null, shooter.getX(), shooter.getY(), shooter.getZ(), BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "ghostbullet")), SoundSource.PLAYERS, 1.0F, 1.0F / (shooter.getRandom().nextFloat() * 0.5F + 1.0F));
        return bullet;
    }
}
