/*
 * Places a glowstick with BlockUse.useOn, first where there is nothing beneath it and then on
 * stone. It checks the glowstick's block light, its shake animation, its item capability, and that
 * it goes when the stone is removed.
 */
package com.hp.thermalshockreforged.content.lights;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.BlockUse;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.Test;

/**
 * A glowstick stands on a block, glows, shakes when used and drops off with its support.
 */
class GlowstickTest
{
    @Test
    void glowstickStandsOnABlockShakesWhenUsedAndFallsWithItsSupport()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(pos.south(3));
        // Nothing under it to stand on.
        assertEquals(InteractionResult.FAIL, BlockUse.useOn(player, pos, new ItemStack(LightsContent.GLOWSTICK_ITEM.get())));
        level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // Using the glowstick on the stone puts it on top of the stone, at pos.above().
        BlockUse.useOn(player, pos, new ItemStack(LightsContent.GLOWSTICK_ITEM.get()));
        final BlockPos stick = pos.above();
        // Block light falls by 1 per block through air. Reading 10 two blocks east means the
        // glowstick gives off 12.
        assertEquals(10, level.getBrightness(LightLayer.BLOCK, stick.east(2)));
        // An empty-hand use shakes it, setting ANIMATION to 1.
        BlockUse.useOn(player, stick, ItemStack.EMPTY);
        assertEquals(1, level.getBlockState(stick).getValue(GlowstickBlock.ANIMATION));
        // The glowstick offers an item handler from its top face.
        assertTrue(level.getCapability(Capabilities.Item.BLOCK, stick, Direction.UP) != null);

        // Taking away the stone beneath turns the glowstick to air.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(level.getBlockState(stick).isAir());
    }
}
