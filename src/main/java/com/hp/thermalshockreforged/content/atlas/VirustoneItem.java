package com.hp.thermalshockreforged.content.atlas;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * Has no use of its own: the guardian pylon checks for it in the main hand and starts its
 * activation.
 */
class VirustoneItem extends Item {
    VirustoneItem() {
        super(ModRegistration.item().stacksTo(1).rarity(Rarity.EPIC));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        tooltip.accept(Component.translatable("item.thermal_shock_reforged.virustone.description_0"));
    }
}
