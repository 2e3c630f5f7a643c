/*
 * Checks the utility foods by eating them through consume. It puts a fresh stack of one in the
 * main hand, starts its use, ticks the server for the item's use duration and returns what is left
 * in the hand, such as a container. The milk test chains four foods on one player, so each
 * expected food level builds on the one before.
 */
package com.hp.thermalshockreforged.content.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.content.weapons.Range;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/**
 * The milks, treats and pesticide of UtilityContent, drunk or eaten by a hungry player to the
 * end of their use.
 */
class UtilityFoodTest
{
    /** Uses the item until it is consumed and returns what is left in the hand. */
    static ItemStack consume(final ServerPlayer player, final Item item)
    {
        final ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItem(player, player.level(), stack, InteractionHand.MAIN_HAND);
        // Ticking the item's own use duration lets the use finish, so the food is eaten before the
        // hand is read.
        TestGame.server().tick(stack.getUseDuration(player));
        return player.getMainHandItem();
    }

    @Test
    void milksAndTreatsFeedAndHandBackTheirContainer()
    {
        final ServerPlayer player = TestGame.player(Range.floor());
        // An empty food bar and zero saturation make the gains plain: loque milk brings the level
        // from 0 to 5.
        player.getFoodData().setFoodLevel(0);
        player.getFoodData().setSaturation(0.0F);
        assertTrue(consume(player, UtilityContent.LOQUE_MILK.get()).is(Items.BUCKET));
        assertEquals(5, player.getFoodData().getFoodLevel());
        // Saturation 5 x 1.0 x 2, held to the food level.
        assertEquals(5.0F, player.getFoodData().getSaturationLevel());

        assertTrue(consume(player, UtilityContent.LOQUE_MILK_BOTTLE.get()).is(Items.GLASS_BOTTLE));
        // From 5, the bottle adds 1 to make 6, the pie adds 10 to make 16, and the meld adds 1 to
        // make 17.
        assertEquals(6, player.getFoodData().getFoodLevel());

        assertTrue(consume(player, UtilityContent.MUCK_PIE.get()).isEmpty());
        assertEquals(16, player.getFoodData().getFoodLevel());

        // Marrow meld's negative saturation takes some away.
        final float saturation = player.getFoodData().getSaturationLevel();
        consume(player, UtilityContent.MARROW_MELD.get());
        assertEquals(17, player.getFoodData().getFoodLevel());
        // The tolerance absorbs float rounding in the subtraction.
        assertEquals(saturation - 0.2F, player.getFoodData().getSaturationLevel(), 1.0E-5);
    }

    @Test
    void pesticideCuresTheInfectionButPoisons()
    {
        final ServerPlayer player = TestGame.player(Range.floor());
        // The 2400-tick infection is still running when the pesticide is drunk, so its absence
        // afterwards shows the cure. Poison at amplifier 0 is level one.
        player.addEffect(new MobEffectInstance(StatusContent.INFECTED, 2400, 0));
        assertTrue(consume(player, UtilityContent.PESTICIDE.get()).is(Items.GLASS_BOTTLE));
        assertNull(player.getEffect(StatusContent.INFECTED));
        assertEquals(0, player.getEffect(MobEffects.POISON).getAmplifier());
    }
}
