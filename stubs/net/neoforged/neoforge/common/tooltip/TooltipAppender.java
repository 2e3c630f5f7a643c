// Stand-in for NeoForge's tooltip appender: adds lines to an item stack's tooltip; appenders registered per location.
package net.neoforged.neoforge.common.tooltip;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import org.jspecify.annotations.Nullable;

@FunctionalInterface
public interface TooltipAppender {
    Map<TooltipLocation, List<TooltipAppender>> APPENDERS = new EnumMap<>(Map.of(TooltipLocation.POST_CUSTOM, new ArrayList<>()));

    void append(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, @Nullable Player player, TooltipFlag flag, Consumer<Component> builder);

    // Called by the tooltip builder (ItemStack) at each location: runs every appender registered there.
    static void appendAll(TooltipLocation location, ItemStack stack, Item.TooltipContext context, TooltipDisplay display, @Nullable Player player,
            TooltipFlag flag, Consumer<Component> builder) {
        for (TooltipAppender appender : APPENDERS.get(location)) appender.append(stack, context, display, player, flag, builder);
    }
}
