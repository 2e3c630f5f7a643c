/*
 * Checks that a bottle of lunarlight ignores a stick, and is drunk by a silly straw: it turns into
 * a big glass bottle and feeds the player. A drinking straw on the empty bottle then adds no food.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.BlockUse;
import com.hp.thermalshockreforged.content.MaterialContent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

/**
 * A bottle of starlight is drunk through a straw, leaving an empty bottle.
 */
class StarlightBottleTest
{
    @Test
    void strawDrinksTheBottleEmptyWhileOtherItemsDoNothing()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(pos.south(2));
        // Starting at 2 leaves room to see the gain; 2 to 7 is five food points from one drink.
        player.getFoodData().setFoodLevel(2);
        level.setBlock(pos, GeoDecorContent.block(GeoDecorKind.BOTTLE_OF_LUNARLIGHT).defaultBlockState(), Block.UPDATE_ALL);
        BlockUse.useOn(player, pos, new ItemStack(Items.STICK));
        // The stick leaves the full bottle in place.
        assertTrue(level.getBlockState(pos).is(GeoDecorContent.block(GeoDecorKind.BOTTLE_OF_LUNARLIGHT)));
        BlockUse.useOn(player, pos, new ItemStack(MaterialContent.items().get("silly_straw").get()));
        assertTrue(level.getBlockState(pos).is(GeoDecorContent.block(GeoDecorKind.BIG_GLASS_BOTTLE)));
        assertEquals(7, player.getFoodData().getFoodLevel());
        // The empty bottle gives nothing more.
        BlockUse.useOn(player, pos, new ItemStack(MaterialContent.items().get("drinking_straw").get()));
        // Still 7, so the empty bottle gave nothing.
        assertEquals(7, player.getFoodData().getFoodLevel());
    }
}
