/*
 * Drives a shutterbug NPC through the static NpcTalk helpers. Each test spawns her, uses her,
 * clicks dialogue buttons by index and then reads the open page off the player's ShutterbugMenu.
 * The first test walks the introduction and then a trade. The second runs the errand for two
 * players whose advancement grants differ and checks which of them gets the bundle. The third
 * drives the client screen with press instead of server-side clicks.
 */
package com.hp.thermalshockreforged.content.npc.shutterbug;

import static com.hp.thermalshockreforged.content.npc.NpcTalk.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.npc.shutterbug.ShutterbugScreen;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** Unette introduces herself once with a camera, then trades and runs the leaf errand. */
class ShutterbugTest
{
    /**
     * The cast throws ClassCastException unless the player's open container is a ShutterbugMenu,
     * so call this only after use has opened her talk.
     */
    private static ShutterbugPage page(final ServerPlayer player)
    {
        return ((ShutterbugMenu) player.containerMenu).page;
    }

    @Test
    void introductionHandsOutOneCameraThenTheTradeSellsAnother()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(2));
        final ShutterbugEntity unette = spawn(ShutterbugContent.SHUTTERBUG, pos);
        use(player, unette);
        assertEquals(ShutterbugPage.INTRO_1, page(player));
        // Five clicks of button 0 step the introduction from INTRO_1 to INTRO_6, one page per
        // click.
        click(player, 0, 0, 0, 0, 0);
        assertEquals(ShutterbugPage.INTRO_6, page(player));
        click(player, 0);
        assertEquals(ShutterbugPage.MAIN, page(player));
        // Exactly one camera comes from the introduction, so the count of 2 after the trade shows
        // the trade added a single camera.
        assertEquals(1, count(player, "e_xpolar_camera"));
        // On a second use the introduction is skipped and she opens straight on MAIN.
        use(player, unette);
        assertEquals(ShutterbugPage.MAIN, page(player));
        // Button 1 opens the trade page first; the spice and levels are handed over only then,
        // before button 0 buys.
        click(player, 1);
        give(player, "mithral_spice", 5);
        player.giveExperienceLevels(6);
        click(player, 0);
        assertEquals(2, count(player, "e_xpolar_camera"));
        // The player was given 6 levels and ends on 1, so the camera cost 5 levels on top of the
        // spice.
        assertEquals(1, player.experienceLevel);
    }

    @Test
    void errandEndsOnceWithTheBundleForTheLeavesAndWithoutItForTheCavebloomer()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer leaves = TestGame.player(pos.east(2));
        final ServerPlayer hunter = TestGame.player(pos.west(2));
        final ShutterbugEntity unette = spawn(ShutterbugContent.SHUTTERBUG, pos);
        for (final ServerPlayer player : new ServerPlayer[] { leaves, hunter })
        {
            use(player, unette);
            // Six clicks of button 0 end the introduction on MAIN, and button 2 from there starts
            // the errand.
            click(player, 0, 0, 0, 0, 0, 0, 2);
            assertEquals(ShutterbugPage.ERRAND_A, page(player));
        }
        // The grant chooses the ending: leaf_it_to_me_2 leads to ERRAND_END_A, cavebloomer_kill to
        // ERRAND_END_B.
        grant(leaves, "leaf_it_to_me_2");
        grant(hunter, "cavebloomer_kill");
        use(leaves, unette);
        click(leaves, 2);
        assertEquals(ShutterbugPage.ERRAND_END_A, page(leaves));
        use(hunter, unette);
        click(hunter, 2);
        assertEquals(ShutterbugPage.ERRAND_END_B, page(hunter));
        // Both endings complete leaf_it_to_me_3, even though only one of them pays out the bundle.
        assertTrue(done(leaves, "leaf_it_to_me_3") && done(hunter, "leaf_it_to_me_3"));
        use(leaves, unette);
        click(leaves, 2);
        // With the errand already ended, button 2 opens ERRAND_NULL rather than a second ending,
        // so the bundle count stays at 1.
        assertEquals(ShutterbugPage.ERRAND_NULL, page(leaves));
        assertEquals(1, count(leaves, "leaf_it_to_me_loot_bundle"));
        assertEquals(0, count(hunter, "leaf_it_to_me_loot_bundle"));
    }

    @Test
    void screenOpensOnTheClickAndItsInfoButtonsReachTheTopics()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = clientPlayer(pos.east(2));
        final ShutterbugEntity unette = spawn(ShutterbugContent.SHUTTERBUG, pos);
        use(player, unette);
        // The introduction shows only while this player has not yet been through it, so the six
        // presses run only when the screen opens on INTRO_1.
        if (page(player) == ShutterbugPage.INTRO_1)
        {
            for (int i = 0; i < 6; i++)
            {
                press(0);
            }
        }
        // press returns the screen that is open after the press; screen() reads the current one
        // without pressing.
        assertEquals(ShutterbugPage.MAIN, ((ShutterbugScreen) screen()).getMenu().page);
        press(0);
        // After press(0) on MAIN, button 5 reaches INFO_TRAIN, and button 0 there goes back to
        // INFO.
        assertEquals(ShutterbugPage.INFO_TRAIN, ((ShutterbugScreen) press(5)).getMenu().page);
        assertEquals(ShutterbugPage.INFO, ((ShutterbugScreen) press(0)).getMenu().page);
    }
}
