/*
 * Adds ore information to the tooltips of this mod's items. For ores linked to a per-world choice,
 * it reads the world's tier-1 or tier-2 choice from OreChoicePayload and reports whether the ore
 * is pending, generated or absent. It then searches transmutation recipes to show what a generated
 * ore can become, or which item produces an absent one. Separately, it adds biome and height lines
 * from GENERATION and source lines from SOURCES. Every collected line is inserted as a block just
 * after the tooltip's first line.
 */
package com.hp.thermalshockreforged.client;

import com.hp.thermalshockreforged.content.recipe.RecipeContent;
import com.hp.thermalshockreforged.content.recipe.TransmutationRecipe;
import com.hp.thermalshockreforged.world.OreChoicePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "thermal_shock_reforged", value = Dist.CLIENT)
public final class OreChoiceTooltips {
    /**
     * Prefix for the pending/generated/absent and transmutation lines. The suffix is appended in
     * `tooltip`.
     */
    private static final String KEY = "tooltip.thermal_shock_reforged.ore_choice.";
    // item path -> {ore tier, choice value that generates this ore}
    private static final Map<String, int[]> ORES = Map.ofEntries(
            Map.entry("ruby", new int[]{1, 1}),
            Map.entry("rough_ruby", new int[]{1, 1}),
            Map.entry("ruby_ore", new int[]{1, 1}),
            Map.entry("mantle_ruby_ore", new int[]{1, 1}),
            Map.entry("bloodstone", new int[]{1, 2}),
            Map.entry("rough_bloodstone", new int[]{1, 2}),
            Map.entry("bloodstone_ore", new int[]{1, 2}),
            Map.entry("mantle_bloodstone_ore", new int[]{1, 2}),
            Map.entry("malachite", new int[]{2, 1}),
            Map.entry("malachite_fragment", new int[]{2, 1}),
            Map.entry("malachite_ore", new int[]{2, 1}),
            Map.entry("malachite_outcrop", new int[]{2, 1}),
            Map.entry("malachite_crystal", new int[]{2, 1}),
            Map.entry("bismuth", new int[]{2, 2}),
            Map.entry("bismuth_fragment", new int[]{2, 2}),
            Map.entry("bismuth_ore", new int[]{2, 2}),
            Map.entry("bismuth_outcrop", new int[]{2, 2}),
            Map.entry("bismuth_crystal", new int[]{2, 2}));

    /**
     * Prefix for the biome, height and source lines, and for the separator and "all biomes" text.
     */
    private static final String INFO_KEY = "tooltip.thermal_shock_reforged.ore_info.";
    /**
     * An empty biome array stands for "every biome". `biomes` checks for length 0, not for this
     * particular instance.
     */
    private static final String[] ALL = new String[0];
    /**
     * Maps an item path to its biome list and height range. A `peak` value of true shows a
     * midpoint with the range; false shows the range as uniform.
     */
    private static final Map<String, Generation> GENERATION = Map.ofEntries(
            Map.entry("ruby_ore", new Generation(ALL, 0, 140, true)),
            Map.entry("bloodstone_ore", new Generation(ALL, 0, 140, true)),
            Map.entry("mantle_ruby_ore", new Generation(ALL, -64, 0, true)),
            Map.entry("mantle_bloodstone_ore", new Generation(ALL, -64, 0, true)),
            Map.entry("malachite_ore", new Generation(ALL, 0, 44, true)),
            Map.entry("bismuth_ore", new Generation(ALL, 0, 44, true)),
            Map.entry("malachite_outcrop", new Generation(new String[]{"stardust_garden"}, 0, 40, true)),
            Map.entry("bismuth_outcrop", new Generation(new String[]{"stardust_garden"}, 0, 40, true)),
            Map.entry("malachite_crystal", new Generation(new String[]{"borean_tundra", "luminous_sea", "stardust_garden"}, -58, 30, false)),
            Map.entry("bismuth_crystal", new Generation(new String[]{"borean_tundra", "luminous_sea", "stardust_garden"}, -58, 30, false)),
            Map.entry("pathiolite_outcrop", new Generation(ALL, -64, -48, true)),
            Map.entry("phobotite_outcrop", new Generation(ALL, -40, 75, true)),
            Map.entry("phobotite_mantle_outcrop", new Generation(ALL, -40, 75, true)),
            Map.entry("thermite", new Generation(ALL, -64, -46, false)),
            Map.entry("ferrous_shale", new Generation(ALL, -64, 180, true)),
            Map.entry("ferrous_mantlestone", new Generation(ALL, -64, 180, true)),
            Map.entry("corroded_shale", new Generation(new String[]{"luminous_sea", "cobalt_heights"}, -64, 50, true)),
            Map.entry("corroded_mantlestone", new Generation(new String[]{"luminous_sea", "cobalt_heights"}, -64, 50, true)));

    private static final String[] COBALT_HEIGHTS = {"cobalt_heights"};
    /**
     * Maps an item path to the ways it appears. Each Source key becomes a translation suffix under
     * INFO_KEY, shown with its biome list.
     */
    private static final Map<String, Source[]> SOURCES = Map.ofEntries(
            Map.entry("cobalt", new Source[]{new Source("cobalt_pillar", COBALT_HEIGHTS), new Source("cobalt_lake", ALL)}),
            Map.entry("snowy_cobalt", new Source[]{new Source("cobalt_pillar", COBALT_HEIGHTS)}));

    private OreChoiceTooltips() {
    }

    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        Identifier item = BuiltInRegistries.ITEM.getKey(event.getItemStack().getItem());
        // Items from other namespaces get nothing, which also keeps unrelated items whose paths
        // match these map keys from being affected.
        if (!item.getNamespace().equals("thermal_shock_reforged")) {
            return;
        }

        var added = new ArrayList<Component>();
        int[] ores = ORES.get(item.getPath());
        ClientLevel level = Minecraft.getInstance().level;
        // The choice is read from the client level, which is null when no world is loaded. In that
        // case the choice and transmutation lines are skipped, but the generation info below is
        // still added.
        if (ores != null && level != null) {
            // `ores[0]` picks which tier's choice to read, and `ores[1]` is the value that makes
            // this ore generate. For ruby ({1,1}): a tier-1 choice of 1 means generated, 2 means
            // absent, and 0 means pending.
            int choice = ores[0] == 1 ? OreChoicePayload.tier1(level) : OreChoicePayload.tier2(level);
            boolean generated = false;
            if (choice == 0) {
                added.add(Component.translatable(KEY + "pending").withStyle(ChatFormatting.GRAY));
            } else if (choice == ores[1]) {
                generated = true;
                added.add(Component.translatable(KEY + "generated").withStyle(ChatFormatting.GREEN));
            } else {
                added.add(Component.translatable(KEY + "absent").withStyle(ChatFormatting.RED));
            }

            ItemStack stack = event.getItemStack();
            // Recipes are only searched once a choice exists. Each branch breaks out at its first
            // match, so at most one transmutation line is added.
            if (choice != 0)
                for (var entry : RecipeContent.recipes(level).byType(RecipeContent.TRANSMUTATION.type().get())) {
                    TransmutationRecipe recipe = entry.value();
                    // For a generated ore, shows the result of the first transmutation recipe that
                    // accepts this stack as input.
                    if (generated && recipe.ingredient().test(stack)) {
                        added.add(Component.translatable(KEY + "transmute_to", recipe.result().create().getHoverName()).withStyle(ChatFormatting.AQUA));
                        break;
                    }
                    // For an absent ore, finds a recipe that yields it and names the first item
                    // its ingredient accepts. The `isPresent` check keeps the following
                    // `orElseThrow` from throwing on an ingredient with no items.
                    if (!generated && recipe.result().is(stack.getItem()) && recipe.ingredient().items().findFirst().isPresent()) {
                        added.add(Component.translatable(KEY + "transmute_from",
                                new ItemStack(recipe.ingredient().items().findFirst().orElseThrow()).getHoverName(),
                                stack.getHoverName()).withStyle(ChatFormatting.AQUA));
                        break;
                    }
                }
        }

        Generation generation = GENERATION.get(item.getPath());
        if (generation != null) {
            added.add(Component.translatable(INFO_KEY + "biomes", biomes(generation.biomes())).withStyle(ChatFormatting.GRAY));
            if (generation.peak()) {
                // `floorDiv` rounds toward negative infinity, so negative sums round down.
                // Examples: ferrous shale gives (-64+180)/2 = 58, and the mantle ruby ore range
                // -64..0 gives -32.
                int average = Math.floorDiv(generation.min() + generation.max(), 2);
                added.add(Component.translatable(INFO_KEY + "peak", average, generation.min(), generation.max()).withStyle(ChatFormatting.GRAY));
            } else {
                added.add(Component.translatable(INFO_KEY + "uniform", generation.min(), generation.max()).withStyle(ChatFormatting.GRAY));
            }
        }
        // Can add lines to items with no ore choice or generation entry, such as cobalt. Each
        // Source adds one line.
        Source[] sources = SOURCES.get(item.getPath());
        if (sources != null) {
            for (Source source : sources) {
                added.add(Component.translatable(INFO_KEY + source.key(), biomes(source.biomes())).withStyle(ChatFormatting.GRAY));
            }
        }

        // Leaves the tooltip untouched when nothing applies.
        if (added.isEmpty()) return;
        List<Component> lines = event.getToolTip();
        // Inserts after the first line (normally the item name). With an empty tooltip, `min`
        // drops the index to 0 so `addAll` does not throw.
        int position = Math.min(1, lines.size());
        lines.addAll(position, added);
    }

    /**
     * Turns biome ids into a single component of translated biome names, joined by a translated
     * separator.
     */
    private static Component biomes(String[] biomes) {
        if (biomes.length == 0) return Component.translatable(INFO_KEY + "all_biomes");

        MutableComponent list = Component.empty();
        for (int i = 0; i < biomes.length; i++) {
            // A separator is added before every entry except the first, so three biomes produce
            // two separators.
            if (i > 0) list.append(Component.translatable(INFO_KEY + "separator"));
            list.append(Component.translatable("biome.thermal_shock_reforged." + biomes[i]));
        }
        return list;
    }

    /**
     * `key` is a translation suffix, not a full key.
     */
    private record Source(String key, String[] biomes) {
    }

    /**
     * `min` and `max` are the heights shown in the tooltip.
     */
    private record Generation(String[] biomes, int min, int max, boolean peak) {
    }
}
