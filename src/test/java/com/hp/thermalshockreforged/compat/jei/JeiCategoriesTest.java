/*
 * Checks where the JEI plug-in's categories put slots, tooltips and widgets, using the
 * registrations TestGame's client side holds. slots() flattens a layout into role@x,y strings with
 * counts, item paths and tooltip lines, so one assertion can compare a whole layout. tooltip,
 * widgetTooltip and resultColumn ask a category or the trade list widget about given points. Some
 * entries come from registered data (sickle harvests, fabricator recipes, the cryonic cache);
 * others are built here to reach edge cases such as eight outputs, no experience value or six
 * trade rows.
 */
package com.hp.thermalshockreforged.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.ClientPlay;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import com.mojang.blaze3d.platform.InputConstants;
import mezz.jei.api.gui.inputs.IJeiUserInput;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.standin.JeiLayout;
import mezz.jei.standin.JeiRegistrations;
import mezz.jei.standin.JeiSlot;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/**
 * How the JEI plug-in's categories lay out what it registers: sickle harvests by tier and pot,
 * the fabricator's padded inputs, machine output grids and experience labels, cache lines, and the
 * scrolling trade list.
 */
class JeiCategoriesTest
{
    /**
     * Prefix of the translation keys the categories use for notes and labels.
     */
    private static final String KEY = "jei.thermal_shock_reforged.";

    @Test
    void sickleHarvestsShowTierDropsAndWhereTheCropGrowsWild()
    {
        final JeiRegistrations jei = jei();
        // The wild skorio entry for a ruby sickle: its station slot cycles the ruby, bloodstone
        // and carborundum sickles, and its input note lists the three biomes where skorio grows
        // wild.
        final SickleHarvestEntry wild = harvest(jei.recipes(SickleHarvestCategory.WILD), "skorio", "ruby_sickle");
        assertEquals(List.of("CRAFTING_STATION@1,1 ruby_sickle+bloodstone_sickle+carborundum_sickle",
                "INPUT@1,25 skorio [" + KEY + "sickle_harvest.biomes, - biome.thermal_shock_reforged.borean_forest, - biome.thermal_shock_reforged.vermillion_woods, - biome.thermal_shock_reforged.stardust_garden]",
                "OUTPUT@55,25 2 skorio_petal", "OUTPUT@73,25 2 skorio_seed [" + KEY + "sickle_harvest.count(1~2)]"),
                slots(JeiLayout.of(jei.category(SickleHarvestCategory.WILD), wild)));

        // A stratosilver sickle on potted skorio gives 3 petals, 1 to 3 seeds, a 60% chance at its
        // ancient seed, and the ancient seeds of seven crops.
        final SickleHarvestEntry pot = harvest(jei.recipes(SickleHarvestCategory.POT), "skorio", "stratosilver_sickle");
        final String seeds = "ancient_skorio_seed+ancient_barbubble_seed+dewleaf_seed+hearthfly_branch_seed+frost_lotus_seed+neoflorm_seed+volatine_seed";
        // The seven ancient seeds appear twice: as an output slot at -10000,-10000 and as a
        // render-only slot at 109,25 that carries the note.
        assertEquals(List.of("CRAFTING_STATION@1,1 stratosilver_sickle", "INPUT@1,25 skorio", "CRAFTING_STATION@28,3 planter_pot+planter_box",
                "OUTPUT@55,25 3 skorio_petal", "OUTPUT@73,25 3 skorio_seed [" + KEY + "sickle_harvest.count(1~3)]",
                "OUTPUT@91,25 ancient_skorio_seed [" + KEY + "sickle_harvest.chance(60%)]",
                "OUTPUT@-10000,-10000 " + seeds, "RENDER_ONLY@109,25 " + seeds + " [" + KEY + "sickle_harvest.ancient_seeds]"),
                slots(JeiLayout.of(jei.category(SickleHarvestCategory.POT), pot)));
        // Crops without wild biomes are harvested from pots only.
        assertTrue(jei.recipes(SickleHarvestCategory.WILD).stream().noneMatch(entry -> entry.plant().getFirst().is(ClientPlay.item("dewleaf"))));
        // Every tier above the base offers the ancient seeds.
        assertEquals(KEY + "sickle_harvest.ancient_seeds", ClientPlay.text(harvest(jei.recipes(SickleHarvestCategory.POT), "dewleaf", "claw_sickle").drops().getLast().note()));
    }

    @Test
    void fabricatorPadsMaterialsSoTheEnergySitsBelow()
    {
        final JeiRegistrations jei = jei();
        // The list must not be empty, or the loop below would pass without checking anything.
        assertFalse(jei.recipes(MachineCategory.FABRICATOR).isEmpty());
        for (final MachineEntry entry : jei.recipes(MachineCategory.FABRICATOR))
        {
            final JeiLayout layout = JeiLayout.of(jei.category(MachineCategory.FABRICATOR), entry);
            final List<JeiSlot> inputs = layout.slots(RecipeIngredientRole.INPUT);
            // Whatever the recipe's material count, inputs fill two rows of three and the energy
            // slot is always seventh at 19,41, under the grid.
            assertEquals(List.of("1,1", "19,1", "37,1", "1,19", "19,19", "37,19", "19,41"), inputs.stream().map(slot -> slot.x() + "," + slot.y()).toList());
            // The last input is the energy slot, told apart by its machine.energy tooltip.
            assertEquals(List.of(KEY + "machine.energy"), inputs.getLast().tooltip().stream().map(ClientPlay::text).toList());
            final JeiSlot output = layout.slots(RecipeIngredientRole.OUTPUT).getFirst();
            assertEquals("93,21", output.x() + "," + output.y());
        }
    }

    @Test
    void machineOutputsWrapIntoRowsAndTheXpLabelExplainsItself()
    {
        final JeiRegistrations jei = jei();
        // Eight stick outputs with counts 1 to 8, enough to make the output grid wrap.
        final List<MachineEntry.Slot> outputs = IntStream.range(0, 8).mapToObj(i -> slot(new ItemStack(Items.STICK, i + 1))).toList();
        final MachineEntry cut = new MachineEntry(List.of(new MachineEntry.Slot(List.of(new ItemStack(Items.BONE)), List.of(Component.literal("note"))), slot(new ItemStack(Items.STONE))),
                outputs, Component.literal("5"), List.of(Component.literal("five points")));
        // Outputs start at 55,3 and step 18 px: the sixth lands at 55 + 5 * 18 = 145, and the
        // seventh wraps to 55,21.
        final List<String> lapidary = slots(JeiLayout.of(jei.category(MachineCategory.LAPIDARY), cut));
        // One input position: the second input is not shown. Six outputs a row.
        assertEquals(List.of("INPUT@1,21 bone [note]", "OUTPUT@55,3 stick", "OUTPUT@145,3 6 stick", "OUTPUT@55,21 7 stick", "OUTPUT@73,21 8 stick"),
                List.of(lapidary.get(0), lapidary.get(1), lapidary.get(6), lapidary.get(7), lapidary.get(8)));
        // Nine slots: the first input and the eight outputs, with no slot made for the stone
        // input.
        assertEquals(9, lapidary.size());

        // The label under the extractor's arrow: a 10 px orb and the text, 10 px tall.
        final var extractor = jei.category(MachineCategory.EXTRACTOR);
        // The label's hover area runs from x 24 to 40 and y 42 to 51: 41,42 is one past its right
        // edge and 30,52 one below its bottom.
        assertEquals(List.of("five points"), tooltip(extractor, cut, 24, 42));
        assertEquals(List.of("five points"), tooltip(extractor, cut, 40, 51));
        assertEquals(List.of(), tooltip(extractor, cut, 41, 42));
        assertEquals(List.of(), tooltip(extractor, cut, 30, 52));
        // With a null experience value there is no label, so the same point gives nothing even
        // though notes are present.
        assertEquals(List.of(), tooltip(extractor, new MachineEntry(List.of(), List.of(), null, List.of(Component.literal("x"))), 24, 42));
    }

    @Test
    void cacheShowsItsOpeningLineUnderItsTitleThenLootRows()
    {
        final JeiRegistrations jei = jei();
        // The first cache recipe is the cryonic cache; its three inputs are the consumed cache,
        // its key and the trapped pad that names the bonerahna.
        final CacheLootEntry cryonic = jei.recipes(CacheLootCategory.TYPE).getFirst();
        final JeiLayout layout = JeiLayout.of(jei.category(CacheLootCategory.TYPE), cryonic);
        assertEquals(List.of("INPUT@1,11 cryonic_cache [" + KEY + "cache.consumed]", "INPUT@19,11 cryonic_key [" + KEY + "cache.key]",
                "INPUT@37,11 trapped_cache_pad [" + KEY + "cache.trapped(entity.thermal_shock_reforged.bonerahna)]"), slots(layout).subList(0, 3));
        // Loot follows in rows of at most nine, 18 px apart, without titles.
        final List<JeiSlot> loot = layout.slots(RecipeIngredientRole.OUTPUT);
        for (int index = 0; index < loot.size(); index++)
        {
            // Each loot row starts at y 29 or a multiple of 18 below it, and no slot goes past x
            // 145, the ninth column at 1 + 8 * 18.
            assertTrue(loot.get(index).y() >= 29 && (loot.get(index).y() - 29) % 18 == 0 && loot.get(index).x() <= 145);
        }
        // Three lines, two copies of the cryonic line and a one-stick line titled more, to see how
        // titles and rows stack.
        final var lines = new CacheLootEntry(List.of(cryonic.lines().getFirst(), cryonic.lines().getFirst(), new CacheLootEntry.Line(List.of(slot(new ItemStack(Items.STICK))), Component.literal("more"))));
        final GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(200, 200);
        // draw records each title's text and y: titles sit 28 px apart (1, 29, 57) and each line's
        // slots 10 px under its title (11, 39, 67).
        jei.category(CacheLootCategory.TYPE).draw(lines, JeiLayout.of(jei.category(CacheLootCategory.TYPE), lines), graphics, 0, 0);
        assertEquals(List.of("block.thermal_shock_reforged.cryonic_cache@1", "block.thermal_shock_reforged.cryonic_cache@29", "more@57"),
                graphics.texts().stream().map(text -> text.text() + "@" + text.y()).toList());
        assertEquals(List.of(11, 39, 67), JeiLayout.of(jei.category(CacheLootCategory.TYPE), lines).slots().stream().map(JeiSlot::y).distinct().toList());
    }

    @Test
    void tradeListShowsFourRowsAndScrolls()
    {
        final JeiRegistrations jei = jei();
        final List<NpcTradeEntry.Row> rows = new ArrayList<>();
        for (int row = 0; row < 6; row++)
        {
            // Row r costs r + 1 sticks and a bone for r + 1 stone at level r; only the sixth row
            // has a lock note.
            rows.add(new NpcTradeEntry.Row(List.of(new ItemStack(Items.STICK, row + 1), new ItemStack(Items.BONE)), row, new ItemStack(Items.STONE, row + 1),
                    row == 5 ? Component.literal("locked") : null));
        }
        final NpcTradeEntry entry = new NpcTradeEntry("ly", rows, List.of());
        final JeiLayout layout = JeiLayout.of(jei.category(NpcTradeCategory.TYPE), entry);
        // The first widget is the scrolling list, which moves the slots when it draws.
        final NpcTradeListWidget list = (NpcTradeListWidget) layout.widgets().getFirst();
        // Rows of two costs and a result: the result of row r is slot 3r + 2.
        assertEquals(List.of("1,1", "1,19", "1,37", "1,55", "-10000,-10000", "-10000,-10000"), resultColumn(list, layout));
        // Slot 11 is the result of row 3 (3 * 3 + 2), the fourth and last row shown, at y 55 = 1 +
        // 3 * 18; its x of 109 reads as 1 once resultColumn takes off 108.
        assertEquals("109,55", layout.slots().get(11).x() + "," + layout.slots().get(11).y());

        // Six rows with four shown leave two to scroll; the third scroll still returns true, and
        // the view stays on the last four rows.
        assertTrue(list.handleMouseScrolled(0, 0, 0, -1));
        assertTrue(list.handleMouseScrolled(0, 0, 0, -1));
        assertTrue(list.handleMouseScrolled(0, 0, 0, -1));
        assertEquals(List.of("-10000,-10000", "-10000,-10000", "1,1", "1,19", "1,37", "1,55"), resultColumn(list, layout));
        // The last row is on the bottom line now: its level count and its lock explain themselves.
        assertEquals(List.of(KEY + "npc_trade.levels(5)"), widgetTooltip(list, 60, 60));
        assertEquals(List.of("locked"), widgetTooltip(list, 131, 60));
        assertEquals(List.of(), widgetTooltip(list, 60, 73));

        // A click at the top of the scrollbar goes back to the first row.
        assertTrue(list.handleInput(13 + 145, 74, click()));
        assertEquals("1,1", resultColumn(list, layout).getFirst());
        assertFalse(list.handleInput(13 + 100, 74, click()));
    }

    private static JeiRegistrations jei()
    {
        return TestGame.client().jei();
    }

    /**
     * Finds the entry whose first plant and first sickle are the given items; orElseThrow fails
     * the test if the data has no such pair.
     */
    private static SickleHarvestEntry harvest(final List<SickleHarvestEntry> entries, final String plant, final String sickle)
    {
        return entries.stream().filter(entry -> entry.plant().getFirst().is(ClientPlay.item(plant)) && entry.sickles().getFirst().is(ClientPlay.item(sickle)))
                .findFirst().orElseThrow();
    }

    /**
     * A machine slot of one stack with no notes.
     */
    private static MachineEntry.Slot slot(final ItemStack stack)
    {
        return new MachineEntry.Slot(List.of(stack), List.of());
    }

    /** Each slot as role@x,y, its stacks (count and item) and its tooltip lines. */
    private static List<String> slots(final JeiLayout layout)
    {
        // Counts of 1 are left out, the stacks a slot cycles are joined with +, and notes go in
        // brackets only when the slot has any.
        return layout.slots().stream().map(slot -> slot.getRole() + "@" + slot.x() + "," + slot.y() + " "
                + slot.getItemStacks().stream().map(stack -> (stack.getCount() > 1 ? stack.getCount() + " " : "") + BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath())
                        .collect(Collectors.joining("+"))
                + (slot.tooltip().isEmpty() ? "" : slot.tooltip().stream().map(ClientPlay::text).collect(Collectors.joining(",", " [", "]")))).toList();
    }

    /**
     * Collects the category's tooltip at x,y, with the layout built for the entry, as plain
     * strings.
     */
    private static List<String> tooltip(final mezz.jei.api.recipe.category.IRecipeCategory<MachineEntry> category, final MachineEntry entry, final double x, final double y)
    {
        final List<String> lines = new ArrayList<>();
        category.getTooltip(line -> lines.add(line.getString()), entry, JeiLayout.of(category, entry), x, y);
        return lines;
    }

    private static List<String> widgetTooltip(final NpcTradeListWidget list, final double x, final double y)
    {
        final List<String> lines = new ArrayList<>();
        // Lines go through ClientPlay.text so keys keep their arguments.
        list.getTooltip(line -> lines.add(ClientPlay.text(line)), x, y);
        return lines;
    }

    /** Draws the list and gives where each row's result slot is. */
    private static List<String> resultColumn(final NpcTradeListWidget list, final JeiLayout layout)
    {
        // Drawing with the mouse at -1,-1 applies the current scroll to the slot positions without
        // hovering any row.
        list.drawWidget(new GuiGraphicsExtractor(200, 200), -1, -1);
        // Row r's result is slot 3r + 2; x is shifted back by 108 to the result column, and a slot
        // at -10000 (read as -10108 after the shift) is reported as -10000,-10000.
        return IntStream.range(0, 6).mapToObj(row -> layout.slots().get(row * 3 + 2)).map(slot -> (slot.x() - 108) + "," + slot.y()).map(at -> at.startsWith("-10108") ? "-10000,-10000" : at).toList();
    }

    private static IJeiUserInput click()
    {
        // A press of mouse button 0 that is not a simulation, so the widget acts on it.
        return new IJeiUserInput()
        {
            @Override
            public InputConstants.Key getKey()
            {
                return InputConstants.Type.MOUSE.getOrCreate(0);
            }

            @Override
            public boolean isSimulate()
            {
                return false;
            }
        };
    }
}
