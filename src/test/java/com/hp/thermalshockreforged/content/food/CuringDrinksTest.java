/*
 * Drinks each curing item the way a player would, through the server game mode. drink puts the
 * stack in the main hand, starts using it, ticks the server for the stack's full use duration so
 * the drink completes, and returns what is left in hand. Each test then reads the player's
 * effects, the hand and the inventory.
 */
package com.hp.thermalshockreforged.content.food;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.content.weapons.Range;
import com.hp.thermalshockreforged.entity.snobol.SnobolContent;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/**
 * The panacea and the antitoxin, drunk to the end of their use.
 */
class CuringDrinksTest
{
    /**
     * Ticking exactly getUseDuration(player) ticks is what finishes the drink. With fewer ticks
     * the item would still be in use, and no effect or leftover would show up.
     */
    private static ItemStack drink(final ServerPlayer player, final ItemStack stack)
    {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItem(player, player.level(), stack, InteractionHand.MAIN_HAND);
        TestGame.server().tick(stack.getUseDuration(player));
        return player.getMainHandItem();
    }

    @Test
    void thePanaceaCuresTheInfectionAndPurifies()
    {
        final ServerPlayer player = TestGame.player(Range.floor());
        // An infection lasting 2400 ticks at amplifier 0 gives the panacea something to cure.
        player.addEffect(new MobEffectInstance(StatusContent.INFECTED, 2400, 0));
        // The single panacea is used up, which leaves the hand empty. The infection is removed and
        // purified is applied for 6000 ticks.
        assertTrue(drink(player, new ItemStack(StatusContent.PANACEA.get())).isEmpty());
        assertNull(player.getEffect(StatusContent.INFECTED));
        assertEquals(6000, player.getEffect(StatusContent.PURIFIED).getDuration());
    }

    @Test
    void theAntitoxinGivesItsEffectAndHandsBackItsFlask()
    {
        final ServerPlayer player = TestGame.player(Range.floor());
        final var flask = MaterialContent.items().get("corrial_flask").get();
        // A lone antitoxin is replaced in the hand by a corrial flask, and its effect lasts 1200
        // ticks.
        assertTrue(drink(player, new ItemStack(SnobolContent.ANTITOXIN.get())).is(flask));
        assertEquals(1200, player.getEffect(StatusContent.ANTITOXIN_EFFECT).getDuration());

        // From a stack of two, the flask goes to the inventory and one antitoxin stays in hand.
        assertEquals(1, drink(player, new ItemStack(SnobolContent.ANTITOXIN.get(), 2)).getCount());
        // This is the flask from the two-stack drink, which could not take the hand's place.
        assertTrue(player.getInventory().contains(new ItemStack(flask)));
    }
}
