package com.hp.thermalshockreforged.content.status;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.level.Level;

/**
 * The concierge's reward drink. It cures the infection for good: the drinker is purified first,
 * so removing Infected schedules no recurrence, and any recurrence already pending is dropped.
 */
final class PanaceaItem extends Item {
    PanaceaItem() {
        super(ModRegistration.item()
                .stacksTo(1)
                .component(DataComponents.CONSUMABLE, Consumables.DEFAULT_DRINK));
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity consumer) {
        if (!level.isClientSide()) {
            // 6000 ticks is five minutes of Purified, which also keeps poison off.
            consumer.addEffect(new MobEffectInstance(StatusContent.PURIFIED, 6000, 0));
            consumer.removeEffect(StatusContent.INFECTED);
            InfectionStatus.cancel(consumer);
        }
        return super.finishUsingItem(stack, level, consumer);
    }
}
