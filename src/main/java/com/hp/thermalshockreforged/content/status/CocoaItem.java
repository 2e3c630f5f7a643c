package com.hp.thermalshockreforged.content.status;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.level.Level;

/**
 * Cocoa, brewed from a bottle of loque milk. Drinking it gives the cocoa effect, which keeps
 * frostbite off, and hands back the glass bottle.
 */
final class CocoaItem extends Item {
    CocoaItem() {
        super(ModRegistration.item()
                .stacksTo(1)
                .component(DataComponents.CONSUMABLE, Consumables.DEFAULT_DRINK)
                .usingConvertsTo(Items.GLASS_BOTTLE));
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity consumer) {
        // Server only. 3600 ticks is three minutes.
        if (!level.isClientSide()) {
            consumer.addEffect(new MobEffectInstance(StatusContent.COCOA_EFFECT, 3600, 0));
        }
        return super.finishUsingItem(stack, level, consumer);
    }
}
