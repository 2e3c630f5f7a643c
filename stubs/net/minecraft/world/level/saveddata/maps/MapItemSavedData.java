// Stand-in for Minecraft's MapItemSavedData: map data; only the target marker call is used, and it marks the map item (nothing is drawn).
package net.minecraft.world.level.saveddata.maps;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.MapDecorations;
import net.minecraft.world.level.saveddata.SavedData;

public class MapItemSavedData extends SavedData {
    // The marker goes on the map item, under its name.
    public static void addTargetDecoration(ItemStack stack, BlockPos pos, String type, Holder<MapDecorationType> decoration) {
        stack.update(DataComponents.MAP_DECORATIONS, new MapDecorations(Map.of()), d -> {
            Map<String, MapDecorations.Entry> all = new HashMap<>(d.decorations());
            all.put(type, new MapDecorations.Entry(decoration, pos.getX(), pos.getZ(), 180.0F));
            return new MapDecorations(Map.copyOf(all));
        });
    }
}
