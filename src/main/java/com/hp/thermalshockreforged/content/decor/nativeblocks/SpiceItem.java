/*
 * An item that adds one translated line to the tooltip after whatever the parent adds.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * A spice, as the spice geyser yields it, with one description line in its tooltip.
 */
final class SpiceItem extends Item {
    /**
     * A translation key, not literal text, since it is passed to Component.translatable.
     */
    private final String description;

    SpiceItem(Item.Properties properties, String description) {
        super(properties);
        this.description = description;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> consumer, TooltipFlag flags) {
        // The parent's lines come first, so the description always ends the tooltip.
        super.appendHoverText(stack, context, display, consumer, flags);
        consumer.accept(Component.translatable(description));
    }
}
