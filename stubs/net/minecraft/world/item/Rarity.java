// Stand-in for Minecraft's Rarity: the item name colour tier.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.ChatFormatting;

public enum Rarity {
    COMMON(ChatFormatting.WHITE), UNCOMMON(ChatFormatting.YELLOW), RARE(ChatFormatting.AQUA), EPIC(ChatFormatting.LIGHT_PURPLE);

    /**
     * Matches names in any case, unlike Minecraft, which needs exact lowercase.
     */
    public static final Codec<Rarity> CODEC = Codec.STRING.comapFlatMap(s -> {
        for (Rarity r : values()) if (r.name().equalsIgnoreCase(s)) return DataResult.success(r);
        return DataResult.error(() -> "Unknown rarity " + s);
    }, r -> r.name().toLowerCase());

    private final ChatFormatting color;

    Rarity(ChatFormatting color) { this.color = color; }

    public ChatFormatting color() { return color; }
}
