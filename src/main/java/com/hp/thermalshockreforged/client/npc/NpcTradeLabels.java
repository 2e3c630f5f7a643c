/*
 * Turns GUI translation keys of the form gui.thermal_shock_reforged.<recipe>.<suffix> into live
 * values and tooltips taken from the NPC trade recipe the key names. The recipe id is the text
 * between the prefix and the last dot, and the suffix picks what to show. label_xxx is the
 * recipe's levels. label_xx, label_xx1 and label_xx2 are the three spice costs. label_lorem_ipsum
 * gives only a result tooltip. A key that does not match, or has no positive value, falls back to
 * its plain translation or to no tooltip.
 */
package com.hp.thermalshockreforged.client.npc;

import com.hp.thermalshockreforged.content.recipe.NpcTradeRecipe;
import com.hp.thermalshockreforged.content.recipe.RecipeContent;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class NpcTradeLabels {
    private static final String PREFIX = "gui.thermal_shock_reforged.";
    /**
     * Hit boxes are placed relative to the label's base point: the result icon box starts 23
     * pixels left of it and 5 above.
     */
    private static final int ICON_OFFSET_X = 23;
    private static final int ICON_OFFSET_Y = 5;
    private static final int ICON_SIZE = 20;
    private static final int SPICE_OFFSET_X = 4;
    private static final int SPICE_OFFSET_Y = 8;
    private static final int SPICE_SIZE = 20;
    /**
     * The level box is 40 wide, twice the 20-pixel spice box, while sharing its offset and height.
     */
    private static final int LEVEL_WIDTH = 40;

    private NpcTradeLabels() {
    }

    public static Component text(final String key) {
        final var fallback = Component.translatable(key);
        final var recipe = recipe(key);
        if (recipe == null) {
            return fallback;
        }
        // For "gui.thermal_shock_reforged.foo.label_xx1" the suffix is "label_xx1" and the recipe
        // id comes from "foo".
        final var suffix = key.substring(key.lastIndexOf('.') + 1);
        if (suffix.equals("label_xxx")) {
            // Levels are zero-padded to three digits, so 7 shows as "007"; zero or negative keeps
            // the translation.
            return recipe.levels() <= 0 ? fallback : Component.literal(String.format(Locale.ROOT, "%03d", recipe.levels()));
        }
        final var spice = spice(suffix);
        if (spice == null) {
            return fallback;
        }
        final int count = recipe.cost(spice);
        // Costs are padded to at least two digits, so 5 shows as "05" and 123 stays "123"; zero or
        // negative keeps the translation.
        return count <= 0 ? fallback : Component.literal(String.format(Locale.ROOT, "%02d", count));
    }

    public static boolean tooltip(final GuiGraphicsExtractor graphics, final Font font, final String key,
                                  final int baseX, final int baseY, final int mouseX, final int mouseY) {
        final var recipe = recipe(key);
        if (recipe == null) {
            return false;
        }
        final var suffix = key.substring(key.lastIndexOf('.') + 1);
        if (suffix.equals("label_lorem_ipsum")) {
            // The result tooltip needs the mouse inside the 20 by 20 box at (baseX - 23, baseY -
            // 5) and a result count of at least 1.
            if (!inside(mouseX, mouseY, baseX - ICON_OFFSET_X, baseY - ICON_OFFSET_Y, ICON_SIZE, ICON_SIZE)
                    || recipe.result().count() < 1) {
                return false;
            }
            graphics.setTooltipForNextFrame(font, recipe.result().create(), mouseX, mouseY);
            return true;
        }
        if (suffix.equals("label_xxx")) {
            // The level box runs 40 by 20 from (baseX - 4, baseY - 8).
            if (!inside(mouseX, mouseY, baseX - SPICE_OFFSET_X, baseY - SPICE_OFFSET_Y, LEVEL_WIDTH, SPICE_SIZE)) {
                return false;
            }
            graphics.setTooltipForNextFrame(font,
                    Component.translatable("gui.thermal_shock_reforged.trade.experience"), mouseX, mouseY);
            return true;
        }
        final var spice = spice(suffix);
        if (spice == null || !inside(mouseX, mouseY, baseX - SPICE_OFFSET_X, baseY - SPICE_OFFSET_Y, SPICE_SIZE, SPICE_SIZE)) {
            return false;
        }
        // Shows only the spice item's name, not a full item tooltip.
        graphics.setTooltipForNextFrame(font, new ItemStack(spice).getHoverName(), mouseX, mouseY);
        return true;
    }

    private static NpcTradeRecipe recipe(final String key) {
        final var separator = key.lastIndexOf('.');
        final var level = Minecraft.getInstance().level;
        // Rejects keys with no recipe segment: in "gui.thermal_shock_reforged.label_xx" the last
        // dot is the prefix's own, one index before its length. An empty segment, as in a double
        // dot after the prefix, is rejected too, and so is any key when no level is loaded.
        if (!key.startsWith(PREFIX) || separator <= PREFIX.length() || level == null) {
            return null;
        }
        // Callers treat a null result as no recipe and fall back.
        return RecipeContent.NPC_TRADE.get(level,
                NpcTradeRecipe.id(key.substring(PREFIX.length(), separator)));
    }

    private static Item spice(final String suffix) {
        final String name = switch (suffix) {
            case "label_xx" -> "adamantine_spice";
            case "label_xx1" -> "mithral_spice";
            case "label_xx2" -> "tourmaline_spice";
            default -> null;
        };
        // Only the three spice suffixes give an item, found by name through RecipeContent.id; any
        // other suffix gives null.
        return name == null ? null : BuiltInRegistries.ITEM.getValue(RecipeContent.id(name));
    }

    private static boolean inside(final int mouseX, final int mouseY, final int x, final int y,
                                  final int width, final int height) {
        // Half-open like the icon check: x + width and y + height lie just outside the box.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
