// Stand-in for Minecraft's MapItem: filled maps (the map picture is not drawn).
package net.minecraft.world.item;

import net.minecraft.world.level.Level;

public class MapItem extends Item {
    public MapItem(Properties properties) { super(properties); }

    public static ItemStack create(Level level, int x, int z, byte scale, boolean trackingPosition, boolean unlimitedTracking) {
        return new ItemStack(Items.FILLED_MAP);
    }

    public static void renderBiomePreviewMap(Level level, ItemStack stack) {}
}
