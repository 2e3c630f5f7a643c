/*
 * Spawns Laut and drives his pages by button number, or by widget on the client screen. With fewer
 * than three plenkys he greets on NEED. With three, HAVE leads to CONFIRM, and confirming takes
 * three plenkys. The trade drops ten adamantine spices at his feet, completes babies_or_pets and
 * marks him completed, after which he opens no menu. If the plenkys are gone by the time of
 * confirming, the result is INSUFFICIENT and the trade stays open.
 */
package com.hp.thermalshockreforged.content.npc.laut;

import static com.hp.thermalshockreforged.content.npc.NpcTalk.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.npc.laut.LautScreen;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Laut takes three plenkys once, for ten adamantine spices and an advancement. */
class LautTest
{
    private static LautPage page(final ServerPlayer player)
    {
        // Throws ClassCastException if no LautMenu is open.
        return ((LautMenu) player.containerMenu).page;
    }

    @Test
    void threePlenkysAreTradedOnceForTenSpicesAtHisFeet()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(2));
        final LautEntity laut = spawn(LautContent.LAUT, pos);
        // 4 are given, so 1 should remain after the trade takes three.
        give(player, "plenky", 4);
        use(player, laut);
        // Button 0 moves from HAVE to CONFIRM, and the second button 0 accepts.
        assertEquals(LautPage.ACCEPTED, ((LautMenu) click(player, 0, 0)).page);
        assertEquals(1, count(player, "plenky"));
        assertTrue(done(player, "babies_or_pets") && laut.completed());
        // The spices are dropped as item entities within one block of Laut, not added to the
        // inventory; their stack counts must sum to 10.
        final int spices = player.level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1), drop -> drop.getItem().is(item("adamantine_spice")))
                .stream().mapToInt(drop -> drop.getItem().getCount()).sum();
        assertEquals(10, spices);
        player.closeContainer();
        // Once the trade is done, using Laut leaves the player's inventory menu as the open one.
        assertSame(player.inventoryMenu, use(player, laut));
    }

    @Test
    void fewerThanThreePlenkysOnlyGreetAndGivingThemAwayBeforeConfirmingFails()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(2));
        final LautEntity laut = spawn(LautContent.LAUT, pos);
        give(player, "plenky", 2);
        use(player, laut);
        // Two plenkys are not enough, so he only shows NEED.
        assertEquals(LautPage.NEED, page(player));
        give(player, "plenky", 1);
        use(player, laut);
        // With three in hand, button 0 reaches the confirm page. The inventory is then emptied
        // before confirming.
        click(player, 0);
        player.getInventory().clearContent();
        click(player, 0);
        // The plenkys are checked again at confirm, so an empty inventory gives INSUFFICIENT and
        // nothing completes.
        assertEquals(LautPage.INSUFFICIENT, page(player));
        assertFalse(laut.completed());
        use(player, laut);
        assertEquals(LautPage.NEED, page(player));
    }

    @Test
    void screenAsksBeforeTradingAndNoClosesIt()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = clientPlayer(pos.east(2));
        final LautEntity laut = spawn(LautContent.LAUT, pos);
        give(player, "plenky", 3);
        use(player, laut);
        assertEquals(LautPage.HAVE, ((LautScreen) screen()).getMenu().page);
        assertEquals(LautPage.CONFIRM, ((LautScreen) press(0)).getMenu().page);
        // Widget 1 on the confirm page closes the menu and keeps all 3 plenkys.
        press(1);
        assertSame(player.inventoryMenu, player.containerMenu);
        assertEquals(3, count(player, "plenky"));
    }
}
