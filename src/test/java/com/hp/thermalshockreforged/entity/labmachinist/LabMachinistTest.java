/*
 * Each test spawns a lab machinist and talks to Qo through the NpcTalk helpers. The page field of
 * the open LabMenu tracks where the dialogue is, and advancements decide which branches open:
 * icebreaker_1 and icebreaker_2 for the errand, uneasy_alliance_1 for trades. Apart from the intro
 * test, a throwaway first use is made through introduced, so later uses reach the main page. The
 * last test uses the safe and battery blocks instead of the entity.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import static com.hp.thermalshockreforged.content.npc.NpcTalk.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.labmachinist.LabScreen;
import com.hp.thermalshockreforged.entity.qo.QoMenu;
import com.hp.thermalshockreforged.entity.qo.QoPage;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

/** Qo speaks through the lab machinist: an intro once, the icebreaker errand, her trades. */
class LabMachinistTest
{
    private static LabPage page(final ServerPlayer player)
    {
        // Casting to LabMenu fails if some other menu, such as a QoMenu, is open.
        return ((LabMenu) player.containerMenu).page;
    }

    /** A player who has already heard the intro, in front of a new machinist. */
    private static LabMachinistEntity introduced(final ServerPlayer player, final BlockPos pos)
    {
        final LabMachinistEntity machinist = spawn(LabContent.LAB_MACHINIST, pos);
        // This first use takes up the one-time intro when the player has no record of it, so each
        // later use opens MAIN.
        use(player, machinist);
        return machinist;
    }

    @Test
    void introOpensOnTheFirstClickOnlyAndLeadsToTheMainScreen()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = clientPlayer(pos.east(3));
        // Removing the player's LabMachinist record under the mod's persisted data makes the intro
        // count as unheard. If the nested compounds are absent, the empty ones returned leave
        // nothing to remove.
        player.getPersistentData().getCompoundOrEmpty("PlayerPersisted").getCompoundOrEmpty("thermal_shock_reforged").remove("LabMachinist");
        final LabMachinistEntity machinist = spawn(LabContent.LAB_MACHINIST, pos);
        use(player, machinist);
        assertEquals(LabPage.INTRO, ((LabScreen) screen()).getMenu().page);
        // Button 0 on INTRO leads to MAIN, and button 0 on MAIN leads to TRADE_INTRO.
        assertEquals(LabPage.MAIN, ((LabScreen) press(0)).getMenu().page);
        assertEquals(LabPage.TRADE_INTRO, ((LabScreen) press(0)).getMenu().page);
        // The second use goes straight to MAIN because the intro is now recorded.
        use(player, machinist);
        assertEquals(LabPage.MAIN, ((LabScreen) screen()).getMenu().page);
    }

    @Test
    void errandAwardsIcebreakerOneAtItsEndAndNothingRemainsAfterIcebreakerTwo()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(3));
        final LabMachinistEntity machinist = introduced(player, pos);
        use(player, machinist);
        // Buttons 1, 0, 0, 0 walk from MAIN to ERRAND_D, and no advancement is granted along the
        // way.
        click(player, 1, 0, 0, 0);
        assertEquals(LabPage.ERRAND_D, page(player));
        assertFalse(done(player, "icebreaker_1"));
        click(player, 0);
        assertEquals(LabPage.ERRAND_E, page(player));
        // Reaching ERRAND_E with button 0 grants icebreaker_1 and errands_get together.
        assertTrue(done(player, "icebreaker_1") && done(player, "errands_get"));
        // Button 0 on ERRAND_E closes the menu, leaving the inventory menu open.
        assertSame(player.inventoryMenu, click(player, 0));
        grant(player, "icebreaker_2");
        use(player, machinist);
        // Once icebreaker_2 is done, the errand button leads to ERRAND_NULL instead of a new
        // errand.
        assertEquals(LabPage.ERRAND_NULL, ((LabMenu) click(player, 1)).page);
    }

    @Test
    void alliedPlayersTradeAndTheTradePagesWrap()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(3));
        final LabMachinistEntity machinist = introduced(player, pos);
        grant(player, "uneasy_alliance_1");
        use(player, machinist);
        // With the alliance granted, button 0 on MAIN opens the first trade, SHOCK_STICK.
        assertEquals(LabPage.SHOCK_STICK, ((LabMenu) click(player, 0)).page);
        give(player, "adamantine_spice", 16);
        click(player, 0);
        // Sixteen spice buy exactly one shock stick, and every one of the sixteen is used.
        assertEquals(1, count(player, "shock_stick"));
        assertEquals(0, count(player, "adamantine_spice"));
        // Button 2 moves to KINETIC_HOOK, and button 1 from there returns to SHOCK_STICK.
        assertEquals(LabPage.KINETIC_HOOK, ((LabMenu) click(player, 2)).page);
        assertEquals(LabPage.SHOCK_STICK, ((LabMenu) click(player, 1)).page);
    }

    @Test
    void heldPhobotiteMakesQoSpeakAboutIt()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(3));
        final LabMachinistEntity machinist = introduced(player, pos);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item("phobotite")));
        // Holding phobotite opens a QoMenu on its PHOBOTITE page instead of a LabMenu.
        assertEquals(QoPage.PHOBOTITE, ((QoMenu) use(player, machinist)).page);
    }

    @Test
    void safeAndBatteryShowTheirNoteUntilItsButtonClosesIt()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(2));
        player.level().setBlock(pos, LabContent.SUSPICIOUS_SAFE.get().defaultBlockState(), Block.UPDATE_ALL);
        player.level().setBlock(pos.south(), LabContent.STORM_BATTERY.get().defaultBlockState(), Block.UPDATE_ALL);
        // The safe opens on SAFE_1, and its button 0 closes the menu.
        assertEquals(LabPage.SAFE_1, ((LabMenu) useBlock(player, pos)).page);
        assertSame(player.inventoryMenu, click(player, 0));
        // The battery next to it opens on SAFE_2.
        assertEquals(LabPage.SAFE_2, ((LabMenu) useBlock(player, pos.south())).page);
    }
}
