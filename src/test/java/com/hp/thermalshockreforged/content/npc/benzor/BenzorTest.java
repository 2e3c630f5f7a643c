/*
 * Drives Benzor through NpcTalk. The first test uses the client's player and presses widgets on
 * the real BenzorScreen; the others press menu buttons on the server side. The INTRO flag in the
 * player's persistent data decides whether the spice button leads to the intro page or straight to
 * the exchange. The exchange takes spices by shift-click, pays out on button 0, and gives unpaid
 * spices back when the menu closes. The blackpowder topic button is refused until blackpowder_get
 * is done.
 */
package com.hp.thermalshockreforged.content.npc.benzor;

import static com.hp.thermalshockreforged.content.npc.NpcTalk.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.npc.benzor.BenzorScreen;
import com.hp.thermalshockreforged.entity.benzor.BenzorContent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerInput;

import org.junit.jupiter.api.Test;

/** Benzor introduces his spice exchange once; it pays 2, 4 and 8 experience per spice. */
class BenzorTest
{
    /** Shift-clicks the hotbar stacks 0..n-1 into the exchange, as the spice page's slots take them. */
    private static void offer(final ServerPlayer player, final int stacks)
    {
        for (int slot = 0; slot < stacks; slot++)
        {
            // Menu slot 30 + n is taken as hotbar slot n, so any change in the menu's slot order
            // would move these clicks. QUICK_MOVE with button 0 is a plain shift-click.
            player.containerMenu.clicked(30 + slot, 0, ContainerInput.QUICK_MOVE, player);
        }
    }

    @Test
    void screenIntroducesTheExchangeOnlyTheFirstTime()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = clientPlayer(pos.east(3));
        // The INTRO flag is cleared so that this first visit takes the path that shows the intro.
        player.getPersistentData().remove(BenzorMenus.INTRO);
        final var benzor = spawn(BenzorContent.BENZOR, pos);
        use(player, benzor);
        assertEquals(BenzorPage.MAIN, ((BenzorScreen) screen()).getMenu().page);
        // On the first visit, widget 1 on the main page leads to the intro, and widget 0 there
        // moves on to the exchange.
        assertEquals(BenzorPage.SPICE_INTRO, ((BenzorScreen) press(1)).getMenu().page);
        assertEquals(BenzorPage.SPICE, ((BenzorScreen) press(0)).getMenu().page);
        use(player, benzor);
        // On the second visit the same widget skips the intro, because the flag is now set.
        assertEquals(BenzorPage.SPICE, ((BenzorScreen) press(1)).getMenu().page);
    }

    @Test
    void exchangePaysTwoFourAndEightPerSpiceAndClosingGivesBackWhatIsLeft()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(3));
        use(player, spawn(BenzorContent.BENZOR, pos));
        // Button 1 opens the spice topic, and button 0 moves past its intro to the exchange page.
        click(player, 1, 0);
        give(player, "adamantine_spice", 3);
        give(player, "mithral_spice", 1);
        give(player, "tourmaline_spice", 2);
        offer(player, 3);
        // Button 0 pays for the offered spices: 3 adamantine at 2, 1 mithral at 4 and 2 tourmaline
        // at 8 make 6 + 4 + 16 = 26 experience points. The payment also completes
        // whisper_advancement.
        click(player, 0);
        assertEquals(3 * 2 + 4 + 2 * 8, player.totalExperience);
        assertTrue(done(player, "whisper_advancement"));
        give(player, "mithral_spice", 5);
        // These 5 mithral leave the inventory but are never paid for. Closing the menu returns all
        // 5, and the total stays at 26.
        offer(player, 1);
        assertEquals(0, count(player, "mithral_spice"));
        player.closeContainer();
        assertEquals(5, count(player, "mithral_spice"));
        assertEquals(3 * 2 + 4 + 2 * 8, player.totalExperience);
    }

    @Test
    void blackpowderTopicOpensOnlyWithItsAdvancement()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(3));
        use(player, spawn(BenzorContent.BENZOR, pos));
        final BenzorMenu info = (BenzorMenu) click(player, 0);
        // Button 4 is refused, and clickMenuButton returns false, while blackpowder_get is
        // missing.
        assertFalse(info.clickMenuButton(player, 4));
        grant(player, "blackpowder_get");
        // The menu's allowed flag only reflects the newly granted advancement after
        // broadcastChanges.
        info.broadcastChanges();
        assertTrue(info.blackpowderAllowed());
        assertEquals(BenzorPage.BLACKPOWDER, ((BenzorMenu) click(player, 4)).page);
    }
}
