/*
 * Checks the cakes that are eaten over time by placing one, using it with an empty hand as a
 * hungry player, then advancing the server and reading food, saturation, effects and block state.
 * hungryPlayerAt sets up every test from the same base, so each gain in food can be read against
 * known numbers. Tick counts add up within a test. Five ticks bring the second feeding, and
 * fifteen in total remove the cake. The ferro test takes the player out of the player list partway
 * through, to show that feeding stops.
 */
package com.hp.thermalshockreforged.content.food;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.BlockUse;
import com.hp.thermalshockreforged.content.decor.geo.BrimstoneCakeBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

/**
 * The brimstone and ferro cakes are eaten in three timed phases.
 */
class CakeBlocksTest
{
    /**
     * Places the cake with full updates and puts the player two blocks south of it. Food 2 and
     * saturation 0 leave room below the cap of 20, so no gain is clipped.
     */
    private static ServerPlayer hungryPlayerAt(final BlockPos cake, final GeoDecorKind kind)
    {
        TestGame.server().overworld().setBlock(cake, GeoDecorContent.block(kind).defaultBlockState(), Block.UPDATE_ALL);
        final ServerPlayer player = TestGame.player(cake.south(2));
        player.getFoodData().setFoodLevel(2);
        player.getFoodData().setSaturation(0.0F);
        return player;
    }

    @Test
    void brimstoneCakeFeedsFourBitesOverThreePhasesThenIsGone()
    {
        final BlockPos cake = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = hungryPlayerAt(cake, GeoDecorKind.BRIMSTONE_CAKE);
        // The first use starts eating. Food goes from 2 to 5, fire resistance is applied with
        // amplifier 1, and the cake's animation property becomes 1.
        BlockUse.useOn(player, cake, ItemStack.EMPTY);
        assertEquals(5, player.getFoodData().getFoodLevel());
        assertEquals(1, player.getEffect(MobEffects.FIRE_RESISTANCE).getAmplifier());
        assertEquals(1, level.getBlockState(cake).getValue(BrimstoneCakeBlock.CAKE_ANIMATION));
        // A cake already being eaten is not started again.
        BlockUse.useOn(player, cake, ItemStack.EMPTY);
        // Still 5, so the second use fed nothing.
        assertEquals(5, player.getFoodData().getFoodLevel());

        // Five ticks later the second feeding lands, taking food from 5 to 8.
        TestGame.server().tick(5);
        assertEquals(8, player.getFoodData().getFoodLevel());
        // Fourteen ticks in total, and the cake block is still there.
        TestGame.server().tick(9);
        assertTrue(level.getBlockState(cake).is(GeoDecorContent.block(GeoDecorKind.BRIMSTONE_CAKE)));
        // On the fifteenth tick the cake turns to air and the last feeding lands: 8 + 6 = 14 food,
        // and saturation has gone from 0 to 12.
        TestGame.server().tick(1);
        assertTrue(level.getBlockState(cake).isAir());
        assertEquals(14, player.getFoodData().getFoodLevel());
        assertEquals(12.0F, player.getFoodData().getSaturationLevel());
    }

    @Test
    void brimstoneCakeFillsHungerAndSaturationToTwentyAtMost()
    {
        final BlockPos cake = TestGame.area();
        final ServerPlayer player = hungryPlayerAt(cake, GeoDecorKind.BRIMSTONE_CAKE);
        // Starting at 19 food and 18 saturation, every feeding overshoots. The asserts check that
        // both stop at exactly 20 once all fifteen ticks have passed.
        player.getFoodData().setFoodLevel(19);
        player.getFoodData().setSaturation(18.0F);
        BlockUse.useOn(player, cake, ItemStack.EMPTY);
        TestGame.server().tick(15);
        assertEquals(20, player.getFoodData().getFoodLevel());
        assertEquals(20.0F, player.getFoodData().getSaturationLevel());
    }

    @Test
    void ferroCakeGivesResistanceAndStopsFeedingAnOwnerWhoLeft()
    {
        final BlockPos cake = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = hungryPlayerAt(cake, GeoDecorKind.FERRO_CAKE);
        BlockUse.useOn(player, cake, ItemStack.EMPTY);
        // The ferro cake gives resistance instead of fire resistance. Its first feeding matches
        // the brimstone one: food 2 to 5, and saturation 0 to 3.
        assertEquals(1, player.getEffect(MobEffects.RESISTANCE).getAmplifier());
        assertEquals(5, player.getFoodData().getFoodLevel());
        assertEquals(3.0F, player.getFoodData().getSaturationLevel());
        TestGame.server().tick(5);
        assertEquals(8, player.getFoodData().getFoodLevel());

        // Once the player is removed from the server's player list, the next 10 ticks (15 in
        // total) still use up the cake, but food stays at 8, so the remaining feeding never
        // reaches the departed player.
        TestGame.server().server().getPlayerList().remove(player);
        TestGame.server().tick(10);
        assertTrue(level.getBlockState(cake).isAir());
        assertEquals(8, player.getFoodData().getFoodLevel());
    }
}
