// Stand-in for Minecraft's ItemUseAnimation: the held-use animation kind.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public enum ItemUseAnimation {
    NONE, EAT, DRINK, BLOCK, BOW, SPEAR, CROSSBOW, SPYGLASS, TOOT_HORN, BRUSH, BUNDLE;

    /**
     * Accepts any letter case, unlike Minecraft's exact lowercase names.
     */
    public static final Codec<ItemUseAnimation> CODEC = Codec.STRING.comapFlatMap(s -> {
        for (ItemUseAnimation a : values()) if (a.name().equalsIgnoreCase(s)) return DataResult.success(a);
        return DataResult.error(() -> "Unknown use animation " + s);
    }, a -> a.name().toLowerCase());
}
