/*
 * Resolves NPC icon texture names to item stacks and draws those items, or their tooltips, in
 * GUIs. A name first goes through an alias table. Names without a namespace are looked up as
 * thermal_shock_reforged items, and each result is cached per texture name, including misses
 * stored as an empty stack. draw and tooltip return false when no item is found, so callers can
 * tell nothing was drawn. Icons larger than 32 pixels on either side are never resolved.
 */
package com.hp.thermalshockreforged.client.npc;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class NpcIcons {
    private static final int MAX_SIZE = 32;
    /**
     * Maps texture names to item registry paths where the two differ; a value containing a colon,
     * such as "minecraft:cake", is used as a full identifier.
     */
    private static final Map<String, String> ALIASES = Map.ofEntries(
            Map.entry("bismuth_25", "bismuth"),
            Map.entry("cake", "minecraft:cake"),
            Map.entry("cooked_koi", "cooked_crystal_koi"),
            Map.entry("cooked_sentrapede", "cokked_sentrapede"),
            Map.entry("ferro_cake_icon", "ferro_cake"),
            Map.entry("goldbel", "bellflower"),
            Map.entry("kinetic_laserhook", "ender_tentacle"),
            Map.entry("large_spider_lily_item", "large_spider_lily"),
            Map.entry("loqsicle", "loquesicle"),
            Map.entry("magnetic_round", "specialized_round"),
            Map.entry("milk_bottle", "loque_milk_bottle"),
            Map.entry("ochre_sapling_26", "ochre_sapling"),
            Map.entry("pixipetil", "pixietill"),
            Map.entry("polemonium_b", "polemonium"),
            Map.entry("scorian_waffle", "skorio_waffle"),
            Map.entry("seed_packet_barbubble", "barbubble_seed"),
            Map.entry("seed_packet_skorio", "skorio_seed"),
            Map.entry("seed_packet_sparkler", "sparkler_seed"),
            Map.entry("spider_lily_item", "spider_lilies"),
            Map.entry("spring_gel", "springelatin_ball"),
            Map.entry("steelstem_pot_side", "planter_pot"),
            Map.entry("topaz_cap", "tophaz"),
            Map.entry("vermillion_sapling_26", "vermillion_sapling"),
            Map.entry("wildgrass_top", "wildgrass"),
            Map.entry("zap_gauntlet_icon", "zap_gauntlet"));
    /**
     * Misses are cached as ItemStack.EMPTY, so the debug message for an unknown texture is logged
     * once per name; entries are only ever added here.
     */
    private static final Map<String, ItemStack> CACHE = new HashMap<>();

    private NpcIcons() {
    }

    public static ItemStack stack(final String texture, final int width, final int height) {
        // Null or oversized requests return EMPTY before the cache is touched, so they never
        // create cache entries.
        if (texture == null || width > MAX_SIZE || height > MAX_SIZE) {
            return ItemStack.EMPTY;
        }
        return CACHE.computeIfAbsent(texture, NpcIcons::resolve);
    }

    public static boolean draw(final GuiGraphicsExtractor graphics, final String texture,
                               final int x, final int y, final int width, final int height) {
        final var stack = stack(texture, width, height);
        if (stack.isEmpty()) {
            return false;
        }
        // The push and pop keep this icon's translate and scale from affecting later GUI drawing.
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        // Items draw at 16 pixels, so the scale fits them to the requested box: 32 by 32 gives 2x,
        // 8 by 8 gives 0.5x.
        graphics.pose().scale(width / 16.0F, height / 16.0F);
        graphics.item(stack, 0, 0);
        graphics.pose().popMatrix();
        return true;
    }

    public static boolean tooltip(final GuiGraphicsExtractor graphics, final Font font, final String texture,
                                  final int x, final int y, final int width, final int height, final int mouseX, final int mouseY) {
        // The hover box is half-open: with x 10 and width 16, columns 10 through 25 count and 26
        // does not.
        if (mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) {
            return false;
        }
        final var stack = stack(texture, width, height);
        if (stack.isEmpty()) {
            return false;
        }
        graphics.setTooltipForNextFrame(font, stack, mouseX, mouseY);
        return true;
    }

    private static ItemStack resolve(final String texture) {
        final var name = ALIASES.getOrDefault(texture, texture);
        // A name with a colon is parsed as a full identifier; otherwise it gets the mod namespace,
        // so "bismuth_25" becomes alias "bismuth" and then thermal_shock_reforged:bismuth.
        final var id = name.contains(":") ? Identifier.tryParse(name)
                : Identifier.fromNamespaceAndPath("thermal_shock_reforged", name);
        final var item = BuiltInRegistries.ITEM.getValue(id);
        // An unknown id comes back from the item registry as air, which counts as a miss.
        if (item == Items.AIR) {
            ThermalShockReforged.LOGGER.debug("NPC icon {} has no matching item, keeping texture", texture);
            return ItemStack.EMPTY;
        }
        return new ItemStack(item);
    }
}
