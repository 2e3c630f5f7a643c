package com.hp.thermalshockreforged.content.utility;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.status.StatusContent;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/**
 * A bottle of pesticide, drunk against an infestation: it clears Infected but poisons the drinker.
 * It is not food, so it can be drunk at any hunger, and it leaves a glass bottle.
 */
public final class PesticideItem extends Item {
    public PesticideItem() {
        super(ModRegistration.item()
                .stacksTo(16)
                .component(DataComponents.CONSUMABLE, Consumables.defaultDrink().build())
                .usingConvertsTo(Items.GLASS_BOTTLE));
    }

    @Override
    public void appendHoverText(final ItemStack stack, final TooltipContext context, final TooltipDisplay display, final Consumer<Component> tooltipAdder, final TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltipAdder, flag);
        tooltipAdder.accept(Component.translatable(getDescriptionId() + ".description_0"));
    }

    @Override
    public ItemStack finishUsingItem(final ItemStack stack, final Level level, final LivingEntity consumer) {
        final ItemStack result = super.finishUsingItem(stack, level, consumer);
        if (!level.isClientSide()) {
            consumer.removeEffect(StatusContent.INFECTED);
            // 100 ticks (5 seconds) of Poison I.
            consumer.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
        }
        return result;
    }
}
