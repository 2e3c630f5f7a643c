package com.hp.thermalshockreforged.entity.projectile;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * The net launcher's shot, made from the string it uses as ammo. A living target it hurts is
 * caught in the net and slowed hard.
 */
public final class NetBulletEntity extends LegacyArrowEntity {
    public NetBulletEntity(EntityType<? extends NetBulletEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected ItemStack projectileItem() {
        return new ItemStack(Items.STRING);
    }

    @Override
    protected void doPostHurtEffects(LivingEntity target) {
        super.doPostHurtEffects(target);
        // 60 ticks of Slowness at amplifier 3 (level IV).
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 3));
    }
}
