/*
 * Each test claims a fresh area from TestGame, spawns Kofoni there with the player two blocks
 * east, and uses her through the shared NpcTalk helpers. The menu's page field then shows where
 * the dialogue stands. The screen and press helpers work on the open client screen of a client
 * player, while click sends buttons to the server-side menu of a plain test player. The second
 * test checks the tablet trade by counting the experience and item drops around her. The third
 * checks that a crouched (sleeping) Kofoni opens nothing when used.
 */
package com.hp.thermalshockreforged.entity.kofoni;

import static com.hp.thermalshockreforged.content.npc.NpcTalk.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.kofoni.KofoniScreen;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Kofoni's topics open from her screen; she takes lore tablets for experience and muck. */
class KofoniTest
{
    @Test
    void screenButtonsLeadToATopicAndBack()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = clientPlayer(pos.east(2));
        use(player, spawn(KofoniContent.KOFONI, pos));
        // The first use opens MAIN; button 0 there leads to INFO, and button 7 on INFO leads to
        // RUBY. Button 0 on RUBY returns to INFO, not to MAIN.
        assertEquals(KofoniPage.MAIN, ((KofoniScreen) screen()).getMenu().page);
        assertEquals(KofoniPage.INFO, ((KofoniScreen) press(0)).getMenu().page);
        assertEquals(KofoniPage.RUBY, ((KofoniScreen) press(7)).getMenu().page);
        assertEquals(KofoniPage.INFO, ((KofoniScreen) press(0)).getMenu().page);
    }

    @Test
    void aTabletPaysTwentyExperienceAndNineToTwentyEightMuck()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(2));
        use(player, spawn(KofoniContent.KOFONI, pos));
        // Button 1 on the main page opens the page that accepts tablets, which the quick move
        // below needs.
        click(player, 1);
        // The diskettes are the shipped lore tablets.
        final Item tablet = item("diskette_3");
        player.getInventory().add(new ItemStack(tablet));
        // Quick-moving menu slot 28 must take the tablet out of the inventory, as the next
        // assertion checks.
        player.containerMenu.clicked(28, 0, ContainerInput.QUICK_MOVE, player);
        assertEquals(0, count(player, tablet));
        // Button 0 pays out. Both rewards are counted as entities within one block of Kofoni's
        // block, summed over every orb and every drop found there.
        click(player, 0);
        final var level = player.level();
        final AABB around = new AABB(pos).inflate(1);
        assertEquals(20, level.getEntitiesOfClass(ExperienceOrb.class, around).stream().mapToInt(ExperienceOrb::getValue).sum());
        final int muck = level.getEntitiesOfClass(ItemEntity.class, around).stream().mapToInt(drop -> drop.getItem().getCount()).sum();
        // The muck total is checked against the inclusive range 9 to 28, so any single roll inside
        // it passes.
        assertTrue(muck >= 9 && muck <= 28, "muck " + muck);
        assertTrue(done(player, "whisper_advancement"));
        // Closing the menu must not hand the tablet back, which shows the trade consumed it rather
        // than leaving it in a slot.
        player.closeContainer();
        assertEquals(0, count(player, tablet));
    }

    @Test
    void sleepingKofoniOnlyWakesAndStandsTwentyTicksLater()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(2));
        final KofoniEntity kofoni = spawn(KofoniContent.KOFONI, pos);
        // A crouching Kofoni stands for a sleeping one. Using her returns the player's own
        // inventory menu, so no dialogue opens, and 20 ticks later she is upright again.
        kofoni.setShiftKeyDown(true);
        assertSame(player.inventoryMenu, use(player, kofoni));
        TestGame.server().tick(20);
        assertFalse(kofoni.isShiftKeyDown());
    }
}
