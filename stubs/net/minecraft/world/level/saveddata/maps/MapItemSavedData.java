// Stand-in for Minecraft's MapItemSavedData: map data; only the target marker call is used and it is not drawn.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

public class MapItemSavedData extends SavedData {
    // Map markers only matter when a map is drawn, which the stand-in never does.
    public static void addTargetDecoration(ItemStack stack, BlockPos pos, String type, Holder<MapDecorationType> decoration) {}
}
