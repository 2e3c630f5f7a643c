package com.hp.thermalshockreforged.content.utility;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * A single tool with no use of its own: the blocks it works on (crystalleye lamps, icicles) check
 * for it in the hand and change themselves.
 */
public final class ChiselItem extends Item {
    public ChiselItem() {
        super(ModRegistration.item().stacksTo(1));
    }

    @Override
    public void appendHoverText(final ItemStack stack, final TooltipContext context, final TooltipDisplay display, final Consumer<Component> tooltipAdder, final TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltipAdder, flag);
        tooltipAdder.accept(Component.translatable(getDescriptionId() + ".description_0"));
    }
}
