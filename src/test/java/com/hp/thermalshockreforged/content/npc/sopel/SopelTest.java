/*
 * Opens Sopel's talk from a director desk placed by desk. The first test goes through the client
 * screen and answers yes; the second uses server-side clicks and answers no. Both check that
 * beta_complete is done once the first answer is given. The first follows the talk to the click
 * that hands the player back their inventory menu. The second shows the menu stops being valid,
 * and cannot be opened again, once the player is 12 blocks away.
 */
package com.hp.thermalshockreforged.content.npc.sopel;

import static com.hp.thermalshockreforged.content.npc.NpcTalk.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.npc.sopel.SopelScreen;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

/** Sopel's desk asks; yes runs the talk to its end, no declines; either completes the beta. */
class SopelTest
{
    private static BlockPos desk(final BlockPos pos)
    {
        // UPDATE_ALL notifies neighbours and clients, so the desk is in place before the player
        // uses it.
        TestGame.server().overworld().setBlock(pos, GeoDecorContent.block(GeoDecorKind.DESK_DIRECTOR).defaultBlockState(), Block.UPDATE_ALL);
        // Returns the same position so a caller can place the desk and aim at it in one
        // expression.
        return pos;
    }

    @Test
    void deskPartOpensTheQuestionAndYesRunsTheTalkToItsEnd()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = clientPlayer(pos.east(3));
        // The block east of the desk position also opens the question, and the menu's anchor still
        // names the desk position itself.
        useBlock(player, desk(pos).east());
        final SopelMenu choice = ((SopelScreen) screen()).getMenu();
        assertEquals(SopelPage.CHOICE, choice.page);
        assertEquals(pos, choice.anchor);
        // Button 0 is yes, and answering already completes beta_complete before the talk is over.
        assertEquals(SopelPage.TALK_1, ((SopelScreen) press(0)).getMenu().page);
        assertTrue(done(player, "beta_complete"));
        // Two more clicks move TALK_1 to TALK_3, and the click after that closes the talk, leaving
        // the player's own inventoryMenu open.
        assertEquals(SopelPage.TALK_3, ((SopelMenu) click(player, 0, 0)).page);
        assertSame(player.inventoryMenu, click(player, 0));
    }

    @Test
    void noDeclinesAndTheTalkEndsAwayFromTheDesk()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(3));
        useBlock(player, desk(pos));
        // Button 1 is no, which leads to DECLINE and still completes beta_complete.
        assertEquals(SopelPage.DECLINE, ((SopelMenu) click(player, 1)).page);
        assertTrue(done(player, "beta_complete"));
        // Moves the player to the centre of a block 12 east of the desk, at the desk's height.
        player.snapTo(pos.getX() + 12.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        assertFalse(player.containerMenu.stillValid(player));
        // open reports false instead of opening a menu while the player is out of reach.
        assertFalse(SopelContent.open(player, pos, SopelPage.CHOICE));
    }
}
