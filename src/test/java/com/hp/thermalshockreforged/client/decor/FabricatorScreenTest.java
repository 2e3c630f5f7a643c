/*
 * Drives the fabricator screen with raw mouse clicks at computed positions. The first click picks
 * a grid recipe, and the server menu's page changes to match. The second click hits the craft
 * button, which fills slot 0 with the transmutator and uses up the player's cryonic alloy. The
 * player carries the alloy and the chip before the block is used, while slot 1 is filled through
 * the open menu.
 */
package com.hp.thermalshockreforged.client.decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.ClientPlay;
import com.hp.thermalshockreforged.content.decor.geo.FabricatorMenu;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.content.fabrication.FabricatorPage;
import com.hp.thermalshockreforged.content.machines.MachineContent;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/**
 * The fabricator screen opens on its tools page; a click on a recipe in the grid
 * selects it on the server, and the craft button fabricates it from the synced recipe.
 */
class FabricatorScreenTest
{
    @Test
    void aRecipePickedInTheGridIsFabricatedByTheCraftButton()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = ClientPlay.player(pos.east(2));
        player.getInventory().add(new ItemStack(ClientPlay.item("cryonic_alloy"), 4));
        player.getInventory().add(new ItemStack(ClientPlay.item("neural_chip"), 1));
        ClientPlay.use(player, pos, GeoDecorContent.block(GeoDecorKind.FABRICATOR).defaultBlockState());
        final FabricatorScreen screen = assertInstanceOf(FabricatorScreen.class, ClientPlay.screen());
        player.containerMenu.getSlot(1).set(new ItemStack(ClientPlay.item("cryonic_energy"), 2));
        // The background is taken as 256 by 194 px centred on the screen, and every click is an
        // offset from this corner, so a different size would move all clicks.
        final int left = (screen.width - 256) / 2, top = (screen.height - 194) / 2;

        // The transmutator is the third recipe of the tools grid.
        screen.mouseClicked(new MouseButtonEvent(left + 8 + 2 * 18 + 9, top + 36 + 9, 0), false);
        // Grid cells are 18 px wide, starting at x 8 and row y 36, and the +9 aims at a cell's
        // middle. The page is read straight after the click, with no tick run.
        assertEquals(FabricatorPage.TRANSMUTATOR, ((FabricatorMenu) player.containerMenu).page());
        // This click, at (212, 89) from the corner, lands on the craft button, which fabricates
        // the recipe the server took from the first click.
        screen.mouseClicked(new MouseButtonEvent(left + 192 + 20, top + 80 + 9, 0), false);

        assertTrue(player.containerMenu.getSlot(0).getItem().is(MachineContent.TRANSMUTATOR.get().asItem()));
        assertEquals(0, ClientPlay.count(player, ClientPlay.item("cryonic_alloy")));
    }
}
