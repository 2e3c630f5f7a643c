/*
 * Uses a centrifuge at the test position, places inputs into the open menu's first three slots,
 * presses the screen's first widget, and checks the output. It expects one pyrogenic energy for
 * the player and an emptied third slot.
 */
package com.hp.thermalshockreforged.client.centrifuge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.ClientPlay;
import com.hp.thermalshockreforged.content.centrifuge.CentrifugeContent;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/**
 * The centrifuge screen opens for its menu and its convert button converts.
 */
class CentrifugeScreenTest
{
    @Test
    void theConvertButtonConverts()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = ClientPlay.player(pos.east(2));
        ClientPlay.use(player, pos, CentrifugeContent.BLOCK.get().defaultBlockState());
        final CentrifugeScreen screen = assertInstanceOf(CentrifugeScreen.class, ClientPlay.screen());
        // Slots 0 and 1 each get one cryonic energy and slot 2 one hearth honey; these are the
        // inputs the conversion works from.
        player.containerMenu.getSlot(0).set(new ItemStack(ClientPlay.item("cryonic_energy")));
        player.containerMenu.getSlot(1).set(new ItemStack(ClientPlay.item("cryonic_energy")));
        player.containerMenu.getSlot(2).set(new ItemStack(ClientPlay.item("hearth_honey")));

        // The checks follow the press without a tick in between, so they expect the conversion to
        // be finished when press returns.
        ClientPlay.press((AbstractWidget) screen.children().getFirst());

        assertEquals(1, ClientPlay.count(player, ClientPlay.item("pyrogenic_energy")));
        assertEquals(0, player.containerMenu.getSlot(2).getItem().getCount());
    }
}
