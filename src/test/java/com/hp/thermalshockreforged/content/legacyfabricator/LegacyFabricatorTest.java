package com.hp.thermalshockreforged.content.legacyfabricator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.labmachinist.LabContent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/**
 * M4: the legacy fabricator's ender tentacle page fabricates into its private output slot, which
 * goes back to the player when the menu closes. Nothing in the mod opens it, so the test calls
 * its open as an opener would.
 */
class LegacyFabricatorTest
{
    private static Item item(final String id)
    {
        return MaterialContent.items().get(id).get();
    }

    private static LegacyFabricatorMenu open(final ServerPlayer player, final LegacyFabricatorContent.Page page, final int energy)
    {
        assertTrue(LegacyFabricatorMenu.open(player, BlockPos.containing(player.position()), page));
        final LegacyFabricatorMenu menu = assertInstanceOf(LegacyFabricatorMenu.class, player.containerMenu);
        if (energy > 0)
        {
            menu.setCarried(new ItemStack(item("cryonic_energy"), energy));
            menu.clicked(1, 0, ContainerInput.PICKUP, player);
        }
        return menu;
    }

    @Test
    void theEnderTentaclePageFabricatesAndHandsTheOutputBackOnClose()
    {
        final ServerPlayer player = TestGame.player(TestGame.area());
        final Inventory inventory = player.getInventory();
        inventory.setItem(0, new ItemStack(item("jellercel_cell"), 2));
        inventory.setItem(1, new ItemStack(item("bioelectric_cell"), 1));
        final LegacyFabricatorMenu menu = open(player, LegacyFabricatorContent.Page.ENDER_TENTACLE, 2);

        assertTrue(menu.clickMenuButton(player, 0));
        assertTrue(menu.getSlot(0).getItem().is(LabContent.ENDER_TENTACLE.get()));
        assertEquals(1, menu.getSlot(1).getItem().getCount());
        assertTrue(inventory.getItem(0).isEmpty());

        player.closeContainer();
        assertTrue(inventory.contains(new ItemStack(LabContent.ENDER_TENTACLE.get())));
        assertTrue(inventory.contains(new ItemStack(item("cryonic_energy"))));
    }

    @Test
    void onlyTheEnderTentaclePageFabricatesAndOnlyWithEverything()
    {
        final ServerPlayer player = TestGame.player(TestGame.area());
        player.getInventory().setItem(0, new ItemStack(item("jellercel_cell"), 2));
        player.getInventory().setItem(1, new ItemStack(item("bioelectric_cell"), 1));
        assertFalse(open(player, LegacyFabricatorContent.Page.GHOSTGLASS_SWORD, 2).clickMenuButton(player, 0));
        player.closeContainer();

        // Without its energy the page takes nothing.
        assertFalse(open(player, LegacyFabricatorContent.Page.ENDER_TENTACLE, 0).clickMenuButton(player, 0));
        assertEquals(2, player.getInventory().getItem(0).getCount());
    }
}
