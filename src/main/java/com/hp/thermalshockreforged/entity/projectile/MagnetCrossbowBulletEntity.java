package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.content.MaterialContent;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A specialized round fired by a mob, such as the lil jelly turret. */
public final class MagnetCrossbowBulletEntity extends LegacyArrowEntity {
    public MagnetCrossbowBulletEntity(EntityType<? extends MagnetCrossbowBulletEntity> type, Level level) {
        super(type, level);
    }

    private MagnetCrossbowBulletEntity(LivingEntity owner, Level level) {
        super(ProjectileContent.MAGNET_CROSSBOW_BULLET.get(), owner, level, ItemStack.EMPTY);
    }

    @Override
    protected ItemStack projectileItem() {
        return new ItemStack(MaterialContent.items().get("specialized_round").get());
    }

    /**
     * Mob aim with the same arc as the flare bullet: 0.2 added upward per horizontal block, speed
     * 1.4 and inaccuracy 12, no knockback.
     */
    public static MagnetCrossbowBulletEntity shoot(LivingEntity owner, LivingEntity target, double damage) {
        MagnetCrossbowBulletEntity bullet = new MagnetCrossbowBulletEntity(owner, owner.level());
        double dx = target.getX() - owner.getX();
        double dy = target.getY() + target.getEyeHeight() - 1.1D;
        double dz = target.getZ() - owner.getZ();
        bullet.shoot(dx, dy - bullet.getY() + Math.hypot(dx, dz) * 0.2F, dz, 1.4F, 12.0F);
        bullet.setSilent(true);
        bullet.setBaseDamage(damage);
        bullet.setImpactKnockback(0.0D);
        bullet.setCritArrow(false);
        owner.level().addFreshEntity(bullet);
        return bullet;
    }
}
