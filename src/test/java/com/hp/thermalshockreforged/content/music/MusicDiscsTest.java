/*
 * Looks up fifteen disc ids in the mod's namespace and checks each registered item. Each must name
 * a jukebox song with exactly its own id, stack to one, and carry the rarity component. The id
 * string doubles as the assertion message, so a failure names the disc.
 */
package com.hp.thermalshockreforged.content.music;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.TestGame;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;

import org.junit.jupiter.api.Test;

/**
 * The music discs, one per stack, each naming the jukebox song of its own id; only the legacy
 * Arctic Warmth is epic.
 */
class MusicDiscsTest
{
    @Test
    void eachDiscPlaysTheSongOfItsOwnId()
    {
        // Called only for its side effect of starting the game, so that the registry lookups below
        // run against a loaded game.
        TestGame.server();
        final List<String> discs = List.of("azure_grey", "phobos_lament", "petrichor", "trampling_flowers", "floor_33", "hanahaki",
                "arctic_warmth_legacy", "arctic_warmth", "boundless", "hard_thermology_shock", "rainbow_coast", "someplace",
                "strangers_theme", "the_organ_organ", "three_three_disc");
        for (final String disc : discs)
        {
            final Identifier id = Identifier.fromNamespaceAndPath("thermal_shock_reforged", disc);
            final Item item = BuiltInRegistries.ITEM.getValue(id);
            // The song id must equal the item id itself; for example
            // thermal_shock_reforged:petrichor must play the song
            // thermal_shock_reforged:petrichor.
            assertEquals(id, item.getJukeboxSong().identifier(), disc);
            final ItemStack stack = new ItemStack(item);
            assertEquals(1, stack.getMaxStackSize(), disc);
            // Rarity is read from the stack's rarity component, not from the item. Only
            // arctic_warmth_legacy expects EPIC; the other fourteen ids expect RARE.
            assertEquals(disc.equals("arctic_warmth_legacy") ? Rarity.EPIC : Rarity.RARE, stack.get(DataComponents.RARITY), disc);
        }
    }
}
