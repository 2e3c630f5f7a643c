package com.hp.thermalshockreforged.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.world.OreChoicePayload;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/**
 * The client's tooltips of the mod's ores tell whether the world's ore choice, synced from the
 * server, generates them, hint at the transmutation that turns one into the other, and tell where
 * and at which heights they generate.
 */
class OreChoiceTooltipsTest
{
    private static final String CHOICE = "tooltip.thermal_shock_reforged.ore_choice.";
    private static final String INFO = "tooltip.thermal_shock_reforged.ore_info.";
    private static final String RUBY = "block.thermal_shock_reforged.ruby_ore";
    private static final String BLOODSTONE = "block.thermal_shock_reforged.bloodstone_ore";

    @Test
    void oreTooltipsTellWhetherTheWorldsChoiceGeneratesThemAndHintTheTransmutation()
    {
        final boolean ruby = synced() == 1;
        final String generated = ruby ? RUBY : BLOODSTONE, absent = ruby ? BLOODSTONE : RUBY;
        assertEquals(List.of(generated, CHOICE + "generated", CHOICE + "transmute_to(" + absent + ")", INFO + "biomes(" + INFO + "all_biomes)",
                INFO + "peak(70,0,140)"), ClientPlay.tooltip(stack(ruby ? "ruby_ore" : "bloodstone_ore")));
        assertEquals(List.of(CHOICE + "absent", CHOICE + "transmute_from(" + generated + "," + absent + ")"), choiceLines(ruby ? "bloodstone_ore" : "ruby_ore"));
    }

    @Test
    void generationAndSourceLinesNameBiomesAndHeights()
    {
        synced();
        assertEquals(List.of(INFO + "biomes(biome.thermal_shock_reforged.borean_tundra" + INFO + "separator" + "biome.thermal_shock_reforged.luminous_sea"
                + INFO + "separator" + "biome.thermal_shock_reforged.stardust_garden)", INFO + "uniform(-58,30)"), infoLines("malachite_crystal"));
        assertEquals(List.of(INFO + "biomes(" + INFO + "all_biomes)", INFO + "peak(-32,-64,0)"), infoLines("mantle_ruby_ore"));
        assertEquals(List.of(INFO + "cobalt_pillar(biome.thermal_shock_reforged.cobalt_heights)", INFO + "cobalt_lake(" + INFO + "all_biomes)"),
                infoLines("cobalt"));
        // Only the mod's own items get lines.
        assertEquals(List.of("block.minecraft.stone"), ClientPlay.tooltip(new ItemStack(Items.STONE)));
    }

    /** The world's ore choice, which the server sent the client at login; the tier 1 choice. */
    private static int synced()
    {
        ClientPlay.player(TestGame.area());
        return OreChoicePayload.tier1(TestGame.server().overworld());
    }

    private static List<String> choiceLines(final String item)
    {
        return ClientPlay.tooltip(stack(item)).stream().filter(line -> line.startsWith(CHOICE)).toList();
    }

    private static List<String> infoLines(final String item)
    {
        return ClientPlay.tooltip(stack(item)).stream().filter(line -> line.startsWith(INFO)).toList();
    }

    private static ItemStack stack(final String id)
    {
        return new ItemStack(ClientPlay.item(id));
    }
}
