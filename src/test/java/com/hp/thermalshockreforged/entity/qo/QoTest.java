/*
 * Drives the machinist through player use and menu clicks with the statically imported NpcTalk
 * helpers, and reads the open menu's page to see which dialogue is shown. The contact count is
 * kept in QoProgressData taken from the level, so it carries over between tests; the order-1 intro
 * test reads whatever count it finds and runs it up to five. The two later tests share order 2, so
 * they run in either order: one uses the ice artifact, the other raises the count to five if
 * needed and walks the stratus alloy errand.
 */
package com.hp.thermalshockreforged.entity.qo;

import static com.hp.thermalshockreforged.content.npc.NpcTalk.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.qo.QoScreen;
import com.hp.thermalshockreforged.entity.infestation.InfestationEntities;
import com.hp.thermalshockreforged.entity.infestation.LouseEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Qo's intros follow the server's contact count, the fifth hands out the ice artifact that
 * summons a Thermoid; held stratus alloy opens the alliance errand. The count is one per server,
 * so the intro test runs first.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class QoTest
{
    /**
     * Reads the page of the player's open menu; it casts, so it only works while a QoMenu is open.
     */
    private static QoPage page(final ServerPlayer player)
    {
        return ((QoMenu) player.containerMenu).page;
    }

    @Test
    @Order(1)
    void introsFollowTheContactCountAndTheFifthGivesTheArtifact()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = clientPlayer(pos.east(2));
        final DefectorMachinistEntity qo = spawn(QoContent.DEFECTOR_MACHINIST, pos);
        final QoProgressData progress = QoProgressData.get(player.level());
        final QoPage[] intros = { QoPage.INTRO_1, QoPage.INTRO_2, QoPage.INTRO_3, QoPage.INTRO_4, QoPage.INTRO_5 };
        // Starts from the stored count and uses it as the index into intros: e.g. a count of 2
        // expects INTRO_3 next and a count of 3 afterwards.
        for (int contacts = (int) progress.contacts(); contacts < 5; contacts++)
        {
            use(player, qo);
            assertEquals(intros[contacts], ((QoScreen) screen()).getMenu().page);
            assertEquals(contacts + 1, progress.contacts());
        }
        // After the fifth intro the player holds exactly one ice artifact.
        assertEquals(1, count(player, "ice_artifact"));
        use(player, qo);
        assertEquals(QoPage.EXHAUST, page(player));
        // A sixth use shows EXHAUST and hands out no second artifact.
        assertEquals(1, count(player, "ice_artifact"));
    }

    @Test
    @Order(2)
    void iceArtifactSummonsAThermoidThatHuntsMonstersForSixteenSeconds()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos);
        // Lays a 13 by 13 stone floor one block below pos, from -6 to +6 on x and z, for the louse
        // and the summoned Thermoid to stand on.
        for (final BlockPos floor : BlockPos.betweenClosed(pos.offset(-6, -1, -6), pos.offset(6, -1, 6)))
        {
            player.level().setBlock(floor, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        final LouseEntity louse = spawn(InfestationEntities.LOUSE, pos.east(4));
        final ItemStack artifact = new ItemStack(QoContent.ICE_ARTIFACT.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, artifact);
        assertTrue(player.gameMode.useItem(player, player.level(), artifact, InteractionHand.MAIN_HAND).consumesAction());
        // The first use succeeds; using it again right away fails.
        assertSame(InteractionResult.FAIL, player.gameMode.useItem(player, player.level(), artifact, InteractionHand.MAIN_HAND));
        final AABB around = new AABB(pos).inflate(8);
        final ThermoidEntity thermoid = player.level().getEntitiesOfClass(ThermoidEntity.class, around).getFirst();
        // The Thermoid refuses a 5-point attack from the player who summoned it.
        assertFalse(thermoid.hurtServer(player.level(), player.damageSources().playerAttack(player), 5.0F));
        TestGame.server().tick(319);
        // After 319 ticks the louse is dead and the Thermoid still present; the 320th tick, 16
        // seconds at 20 per second, removes it.
        assertFalse(louse.isAlive());
        assertFalse(thermoid.isRemoved());
        TestGame.server().tick(1);
        assertTrue(thermoid.isRemoved());
    }

    @Test
    @Order(2)
    void heldStratusAlloyOpensTheAllianceErrandThatTakesOneAlloyOnce()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(2));
        final DefectorMachinistEntity qo = spawn(QoContent.DEFECTOR_MACHINIST, pos);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item("stratus_alloy"), 2));
        // Does nothing if the intro test already brought the count to five; otherwise uses the
        // machinist until it gets there.
        while (QoProgressData.get(player.level()).contacts() < 5)
        {
            use(player, qo);
        }
        use(player, qo);
        assertEquals(QoPage.STRATUS_1, page(player));
        // The click with arguments 0, 1 leads to the reject page; a fresh use then reopens the
        // offer.
        assertEquals(QoPage.STRATUS_REJECT, ((QoMenu) click(player, 0, 1)).page);
        use(player, qo);
        // The click with arguments 0, 0 accepts: one of the two alloys is taken, one loot bundle
        // is given and both records are marked done.
        click(player, 0, 0);
        assertEquals(QoPage.STRATUS_ACCEPT, page(player));
        assertEquals(1, count(player, "stratus_alloy"));
        assertEquals(1, count(player, "uneasy_alliance_loot_bundle"));
        assertTrue(done(player, "uneasy_alliance_1") && done(player, "errands_get"));
        use(player, qo);
        // A later use shows EXHAUST, so the errand is not offered twice.
        assertEquals(QoPage.EXHAUST, page(player));
        final ItemStack bundle = new ItemStack(QoContent.ALLIANCE_BUNDLE.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, bundle);
        player.gameMode.useItem(player, player.level(), bundle, InteractionHand.MAIN_HAND);
        assertTrue(bundle.isEmpty());
        // Using the bundle empties the stack and drops tourmaline spice within four blocks.
        assertFalse(player.level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(4), drop -> drop.getItem().is(item("tourmaline_spice"))).isEmpty());
    }
}
