/*
 * Adds translated description lines to block item tooltips from two sources: a static map of
 * translation keys filled while blocks are built, and blocks that implement the nested provider
 * interface. `register` adds one appender to the tooltip event. When a stack is hovered, the
 * appender resolves the stack's block and emits provider lines first, then any recorded key lines.
 * Keys must be recorded before tooltips are shown, which the block factories do as they construct
 * each block.
 */
package com.hp.thermalshockreforged.content;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.tooltip.TooltipLocation;
import net.neoforged.neoforge.event.RegisterTooltipAppendersEvent;

public final class BlockTooltips {
    /**
     * Identity-keyed, so a lookup matches only the exact block instance that was passed to `keys`.
     */
    private static final Map<Block, List<String>> KEYS = new IdentityHashMap<>();

    private BlockTooltips() {
    }

    /**
     * Returns the same block so factories can wrap construction inline. An empty list records
     * nothing. A second call for the same block replaces its earlier keys. The list is copied, so
     * later edits to the caller's list do not reach tooltips.
     */
    public static synchronized <B extends Block> B keys(B block, List<String> keys) {
        if (!keys.isEmpty()) {
            KEYS.put(block, List.copyOf(keys));
        }
        return block;
    }

    public static void register(IEventBus bus) {
        bus.addListener(RegisterTooltipAppendersEvent.class, event -> event.registerAppender(TooltipLocation.POST_CUSTOM, (stack, context, display, player, flag, builder) -> {
            Item item = stack.getItem();
            if (!(item instanceof BlockItem blockItem)) {
                return;
            }
            Block block = blockItem.getBlock();
            // A block can contribute both ways. Its provider lines always come before its recorded
            // keys.
            if (block instanceof Provider provider) {
                provider.appendHoverText(stack, context, display, builder, flag);
            }
            List<String> keys = KEYS.get(block);
            if (keys != null) {
                keys.forEach(key -> builder.accept(Component.translatable(key)));
            }
        }));
    }

    public interface Provider {
        void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> tooltipAdder, TooltipFlag flag);
    }
}
