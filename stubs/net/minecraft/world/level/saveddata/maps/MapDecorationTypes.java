// Stand-in for Minecraft's MapDecorationTypes: the map marker kinds the mod uses.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.core.Holder;

public final class MapDecorationTypes {
    public static final Holder<MapDecorationType> RED_X = Holder.direct(new MapDecorationType("red_x"));

    private MapDecorationTypes() {}
}
