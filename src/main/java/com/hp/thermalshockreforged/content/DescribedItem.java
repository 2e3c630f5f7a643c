/*
 * An item whose hover tooltip shows one translated line per description key, in the order the keys
 * were passed to the constructor.
 */
package com.hp.thermalshockreforged.content;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * A plain item with translated description lines; blocks get the same through BlockTooltips.keys.
 */
public class DescribedItem extends Item {
    private final List<String> descriptions;

    public DescribedItem(Item.Properties properties, String... descriptions) {
        super(properties);
        // List.of copies the keys into an unmodifiable list and throws NullPointerException if any
        // key is null; no keys gives a tooltip with no lines.
        this.descriptions = List.of(descriptions);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> tooltipAdder, TooltipFlag flag) {
        // Each key becomes a translatable component, so the text follows the client's language.
        descriptions.forEach(key -> tooltipAdder.accept(Component.translatable(key)));
    }
}
