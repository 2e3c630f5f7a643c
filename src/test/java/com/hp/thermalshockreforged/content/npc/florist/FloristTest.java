/*
 * Spawns the florist and drives her pages, either on the client screen by pressing widgets or on
 * the server by button number. Her trade pages form a ring that buttons 1 and 2 step through in
 * opposite directions. On a trade page, button 0 buys with that page's recipe. The concierge topic
 * on the info page stays shut until blasphemy_1 is done.
 */
package com.hp.thermalshockreforged.content.npc.florist;

import static com.hp.thermalshockreforged.content.npc.NpcTalk.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.npc.florist.FloristScreen;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** Umabel's pages open on a click, her buttons lead through them and her trades sell. */
class FloristTest
{
    @Test
    void clickOpensHerScreenWhoseButtonsReachAndBuyTheSeed()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = clientPlayer(pos.east(2));
        final FloristEntity florist = spawn(FloristContent.FLORIST, pos);
        use(player, florist);
        assertEquals(FloristPage.MAIN, ((FloristScreen) screen()).getMenu().page);
        assertEquals(FloristPage.SKORIO_SEED, ((FloristScreen) press(1)).getMenu().page);
        // The price label shows the recipe's two adamantine spices.
        assertTrue(texts().contains("02"));
        // 3 spices are given against a price of 2, so exactly 1 should remain after the buy.
        give(player, "adamantine_spice", 3);
        press(0);
        assertEquals(1, count(player, "skorio_seed"));
        assertEquals(1, count(player, "adamantine_spice"));
    }

    @Test
    void tradePagesWrapRoundBothWays()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(2));
        use(player, spawn(FloristContent.FLORIST, pos));
        // From MAIN, button 1 goes to SKORIO_SEED. Button 2 then steps back past that first page
        // to LEAFCUTTER.
        assertEquals(FloristPage.LEAFCUTTER, ((FloristMenu) click(player, 1, 2)).page);
        // From LEAFCUTTER, button 1 wraps forward to SKORIO_SEED.
        assertEquals(FloristPage.SKORIO_SEED, ((FloristMenu) click(player, 1)).page);
    }

    @Test
    void conciergeTopicOpensOnlyOnceBlasphemyIsDone()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(2));
        use(player, spawn(FloristContent.FLORIST, pos));
        final FloristMenu info = (FloristMenu) click(player, 0);
        assertFalse(info.conciergeAllowed());
        // Button 4 is refused while conciergeAllowed is false.
        assertFalse(info.clickMenuButton(player, 4));
        grant(player, "blasphemy_1");
        // The menu's allowed flag only reflects the new advancement after broadcastChanges.
        info.broadcastChanges();
        assertTrue(info.conciergeAllowed());
        assertEquals(FloristPage.CONCIERGE, ((FloristMenu) click(player, 4)).page);
        // Button 0 on the concierge topic returns to INFO.
        assertEquals(FloristPage.INFO, ((FloristMenu) click(player, 0)).page);
    }
}
