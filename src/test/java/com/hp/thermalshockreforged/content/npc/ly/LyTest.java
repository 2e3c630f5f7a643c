/*
 * Opens Ly's screen for the client player and presses widgets. From MAIN, widget 0 goes to CAKE, 2
 * steps to SPRINGELATIN and 1 steps back to CAKE. On CAKE, widget 0 buys a vanilla cake.
 */
package com.hp.thermalshockreforged.content.npc.ly;

import static com.hp.thermalshockreforged.content.npc.NpcTalk.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.npc.ly.LyScreen;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Ly's screen opens on a click and her food trades cycle round and sell. */
class LyTest
{
    @Test
    void screenButtonsCycleTheTradesAndBuyACake()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = clientPlayer(pos.east(2));
        use(player, spawn(LyContent.LY, pos));
        assertEquals(LyPage.MAIN, ((LyScreen) screen()).getMenu().page);
        assertEquals(LyPage.CAKE, ((LyScreen) press(0)).getMenu().page);
        assertEquals(LyPage.SPRINGELATIN, ((LyScreen) press(2)).getMenu().page);
        assertEquals(LyPage.CAKE, ((LyScreen) press(1)).getMenu().page);
        give(player, "adamantine_spice", 3);
        press(0);
        // The count overload that takes an Item is used because the cake is a vanilla item, not
        // one in the mod's namespace.
        assertEquals(1, count(player, Items.CAKE));
        // The cake takes all 3 adamantine spices given.
        assertEquals(0, count(player, "adamantine_spice"));
    }
}
