/*
 * Checks that a player with a full food bar can still drink sprintweed soda. The player holds a
 * stack of two, starts using it, and the server is ticked for the item's own use duration so the
 * drink finishes before the count and the Speed effect are read.
 */
package com.hp.thermalshockreforged.content.remainingutility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.weapons.Range;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/**
 * Sprintweed soda can be drunk on a full stomach and gives Speed II for 30 seconds.
 */
class SprintweedSodaTest
{
    @Test
    void sodaIsDrunkEvenWhenFullAndGivesSpeedTwo()
    {
        final ServerPlayer player = TestGame.player(Range.floor());
        // Twenty is the top of the food bar, so food that needs hunger would not be drunk and the
        // count would stay at two.
        player.getFoodData().setFoodLevel(20);
        final ItemStack soda = new ItemStack(RemainingUtilityContent.SPRINTWEED_SODA.get(), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, soda);
        player.gameMode.useItem(player, player.level(), soda, InteractionHand.MAIN_HAND);
        TestGame.server().tick(soda.getUseDuration(player));
        assertEquals(1, player.getMainHandItem().getCount());
        // Amplifier 1 is Speed II, and the 600 ticks checked below are 30 seconds at twenty ticks
        // a second.
        assertEquals(1, player.getEffect(MobEffects.SPEED).getAmplifier());
        assertEquals(600, player.getEffect(MobEffects.SPEED).getDuration());
    }
}
