/*
 * Drives the whisper NPC through NpcTalk helpers. A client-side player opens its WhisperScreen,
 * whose numbered buttons move between the MAIN, BISMUTH and SPRINGELATIN pages and sell bismuth
 * for adamantine_spice. A second test checks that the off hand opens no menu and that one attack
 * removes the whisper without lowering its health.
 */
package com.hp.thermalshockreforged.entity.whisper;

import static com.hp.thermalshockreforged.content.npc.NpcTalk.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.whisper.WhisperScreen;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.Test;

/** The whisper's two trades cycle from its screen and sell; a hit makes it vanish. */
class WhisperTest
{
    @Test
    void screenOpensTheTradesThatCycleAndSellBismuth()
    {
        final BlockPos pos = TestGame.area();
        // This test reads the open screen afterward, so it uses clientPlayer rather than
        // TestGame.player.
        final ServerPlayer player = clientPlayer(pos.east(2));
        use(player, spawn(WhisperContent.WHISPER, pos));
        assertEquals(WhisperPage.MAIN, ((WhisperScreen) screen()).getMenu().page);
        assertEquals(WhisperPage.BISMUTH, ((WhisperScreen) press(0)).getMenu().page);
        give(player, "adamantine_spice", 2);
        // On the BISMUTH page button 0 makes the trade: with 2 spice given, one bismuth comes out.
        press(0);
        assertEquals(1, count(player, "bismuth"));
        // Button 1 flips between the two trade pages on each press, and from BISMUTH button 2 also
        // leads to SPRINGELATIN.
        assertEquals(WhisperPage.SPRINGELATIN, ((WhisperScreen) press(1)).getMenu().page);
        assertEquals(WhisperPage.BISMUTH, ((WhisperScreen) press(1)).getMenu().page);
        assertEquals(WhisperPage.SPRINGELATIN, ((WhisperScreen) press(2)).getMenu().page);
    }

    @Test
    void offHandDoesNotTalkAndAHitMakesItVanish()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(2));
        final WhisperEntity whisper = spawn(WhisperContent.WHISPER, pos);
        whisper.interact(player, InteractionHand.OFF_HAND);
        // The open menu is still the player's own inventory, so the off-hand use opened nothing.
        assertSame(player.inventoryMenu, player.containerMenu);
        player.attack(whisper);
        assertTrue(whisper.isRemoved());
        // The whisper is removed with its health untouched, so the hit makes it vanish instead of
        // hurting it.
        assertEquals(whisper.getMaxHealth(), whisper.getHealth());
    }
}
