package com.hp.thermalshockreforged.client.legacyfabricator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.ClientPlay;
import com.hp.thermalshockreforged.content.legacyfabricator.LegacyFabricatorContent.Page;
import com.hp.thermalshockreforged.content.legacyfabricator.LegacyFabricatorMenu;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/**
 * K1: the legacy fabricator screen opens for its menu; its craft button crafts the ender tentacle
 * from the player's materials and the energy put into the screen's input slot.
 */
class LegacyFabricatorScreenTest
{
    @Test
    void craftButtonFabricatesTheEnderTentacle()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = ClientPlay.player(pos);
        player.getInventory().add(new ItemStack(ClientPlay.item("jellercel_cell"), 3));
        player.getInventory().add(new ItemStack(ClientPlay.item("bioelectric_cell"), 1));
        player.getInventory().add(new ItemStack(ClientPlay.item("cryonic_energy"), 1));
        ClientPlay.tick(1);

        assertTrue(LegacyFabricatorMenu.open(player, pos, Page.ENDER_TENTACLE));
        final LegacyFabricatorScreen screen = assertInstanceOf(LegacyFabricatorScreen.class, ClientPlay.screen());
        // Shift-click the energy in the screen: it moves into the input slot.
        final int energy = screen.getMenu().slots.stream().filter(slot -> slot.getItem().is(ClientPlay.item("cryonic_energy"))).findFirst().orElseThrow().index;
        final var slot = screen.getMenu().slots.get(energy);
        final int left = (screen.width - 246) / 2, top = (screen.height - 163) / 2;
        screen.mouseClicked(new MouseButtonEvent(left + slot.x + 8, top + slot.y + 8, new MouseButtonInfo(0, 1)), false);
        assertTrue(player.containerMenu.getSlot(1).getItem().is(ClientPlay.item("cryonic_energy")));

        ClientPlay.press((AbstractWidget) screen.children().getFirst());
        assertTrue(player.containerMenu.getSlot(0).getItem().is(ClientPlay.item("ender_tentacle")));
        assertTrue(player.containerMenu.getSlot(1).getItem().isEmpty());
        assertEquals(1, ClientPlay.count(player, ClientPlay.item("jellercel_cell")));
        assertEquals(0, ClientPlay.count(player, ClientPlay.item("bioelectric_cell")));

        // Closing hands the private output back.
        screen.onClose();
        assertEquals(1, ClientPlay.count(player, ClientPlay.item("ender_tentacle")));
    }

    @Test
    void ghostglassPageHasNoCraftButton()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = ClientPlay.player(pos);
        assertTrue(LegacyFabricatorMenu.open(player, pos, Page.GHOSTGLASS_SWORD));
        final LegacyFabricatorScreen screen = assertInstanceOf(LegacyFabricatorScreen.class, ClientPlay.screen());
        assertTrue(screen.children().isEmpty());
        assertEquals(Page.GHOSTGLASS_SWORD, screen.getMenu().page);
    }
}
