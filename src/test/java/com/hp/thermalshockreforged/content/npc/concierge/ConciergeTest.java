/*
 * Covers the concierge's pages through screen widgets and server-side button numbers. The
 * ConciergeQuest.INTRO flag steers the trade button either to the intro or straight to the lily
 * trade. The errand path awards errands_get and blasphemy_1, then waits for blasphemy_3. Once that
 * is done it takes one primordial blood and gives a panacea, 25 levels and blasphemy_4. The
 * vilebath topic and the panacea page stay locked until then. A crouching concierge opens no menu
 * and stands up after twenty ticks.
 */
package com.hp.thermalshockreforged.content.npc.concierge;

import static com.hp.thermalshockreforged.content.npc.NpcTalk.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.npc.concierge.ConciergeScreen;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** The concierge introduces her trades once, sells them and settles the blasphemy errand. */
class ConciergeTest
{
    private static ConciergePage page(final ServerPlayer player)
    {
        // Throws ClassCastException if the open menu is not a ConciergeMenu.
        return ((ConciergeMenu) player.containerMenu).page;
    }

    @Test
    void screenIntroducesTheTradesOnceAndSellsSpiderLilies()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = clientPlayer(pos.east(2));
        // The flag is cleared so that this visit goes through the trade intro.
        player.getPersistentData().remove(ConciergeQuest.INTRO);
        final ConciergeEntity concierge = spawn(ConciergeContent.CONCIERGE, pos);
        use(player, concierge);
        assertEquals(ConciergePage.MAIN, ((ConciergeScreen) screen()).getMenu().page);
        assertEquals(ConciergePage.TRADE_INTRO, ((ConciergeScreen) press(1)).getMenu().page);
        assertEquals(ConciergePage.LILIES, ((ConciergeScreen) press(0)).getMenu().page);
        give(player, "adamantine_spice", 2);
        // Widget 0 on the lily page buys with the 2 adamantine spices just given.
        press(0);
        assertEquals(1, count(player, "spider_lilies"));
        use(player, concierge);
        // On the second visit widget 1 skips the intro and lands on the WIDE page.
        assertEquals(ConciergePage.WIDE, ((ConciergeScreen) press(1)).getMenu().page);
    }

    @Test
    void errandSettlesOnlyAfterBlasphemyThreeForOneBloodAndUnlocksThePanacea()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(2));
        final ConciergeEntity concierge = spawn(ConciergeContent.CONCIERGE, pos);
        use(player, concierge);
        // Buttons 2, 0, 0 walk the errand dialogue to ERRAND_3, and already award errands_get and
        // blasphemy_1.
        click(player, 2, 0, 0);
        assertEquals(ConciergePage.ERRAND_3, page(player));
        assertTrue(done(player, "errands_get") && done(player, "blasphemy_1"));
        give(player, "primordial_blood", 1);
        // Without blasphemy_3, the settle button only returns to MAIN.
        click(player, 0);
        assertEquals(ConciergePage.MAIN, page(player));
        grant(player, "blasphemy_3");
        // With blasphemy_3 done, one more step than before (2, 0, 0, 0) reaches FINISH.
        click(player, 2, 0, 0, 0);
        assertEquals(ConciergePage.FINISH, page(player));
        assertEquals(0, count(player, "primordial_blood"));
        assertEquals(1, count(player, "panacea"));
        // The payout leaves the player at level 25, which the panacea purchase below then draws
        // on.
        assertEquals(25, player.experienceLevel);
        assertTrue(done(player, "blasphemy_4"));
        use(player, concierge);
        click(player, 2);
        // Once the errand is settled, the errand button leads to NONE.
        assertEquals(ConciergePage.NONE, page(player));
        use(player, concierge);
        assertEquals(ConciergePage.VILEBATH, ((ConciergeMenu) click(player, 0, 3)).page);
        use(player, concierge);
        // Button 1 is pressed once and the menu reopened; on the next visit, button 1 followed by
        // 2 reaches the trade page.
        click(player, 1);
        use(player, concierge);
        assertEquals(ConciergePage.PANACEA, ((ConciergeMenu) click(player, 1, 2)).page);
        give(player, "tourmaline_spice", 4);
        click(player, 0);
        assertEquals(2, count(player, "panacea"));
        // The panacea costs the 4 tourmaline spices and 15 levels: 25 minus 15 leaves 10.
        assertEquals(10, player.experienceLevel);
    }

    @Test
    void vilebathTopicAndPanaceaStayLockedBeforeTheErrand()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(2));
        final ConciergeEntity concierge = spawn(ConciergeContent.CONCIERGE, pos);
        use(player, concierge);
        final ConciergeMenu info = (ConciergeMenu) click(player, 0);
        assertFalse(info.vilebathAllowed());
        // Button 3 is refused before the errand, matching vilebathAllowed being false.
        assertFalse(info.clickMenuButton(player, 3));
        use(player, concierge);
        click(player, 1);
        use(player, concierge);
        // The same 1, 2 path that reaches PANACEA after the errand reaches SPECIAL before it.
        assertEquals(ConciergePage.SPECIAL, ((ConciergeMenu) click(player, 1, 2)).page);
    }

    @Test
    void crouchingConciergeOnlyNoticesAndStandsUpTwentyTicksLater()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(2));
        final ConciergeEntity concierge = spawn(ConciergeContent.CONCIERGE, pos);
        concierge.setShiftKeyDown(true);
        // A crouching concierge opens nothing, so the player's own inventory menu is still the
        // open one.
        assertSame(player.inventoryMenu, use(player, concierge));
        TestGame.server().tick(19);
        // After 19 ticks she is still crouching; the 20th tick stands her up.
        assertTrue(concierge.isShiftKeyDown());
        TestGame.server().tick(1);
        assertFalse(concierge.isShiftKeyDown());
    }
}
