/*
 * Takes a ruby gemlock through its cycle with BlockUse.useOn, checking its blockstate, its light
 * and the redstone signal at the block above. A gem of the wrong kind is refused with its count
 * unchanged. A ruby is taken one at a time and turns the lock on. A use with an empty hand turns
 * it off again and returns the ruby.
 */
package com.hp.thermalshockreforged.content.gemlocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.BlockUse;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

/**
 * A gemlock takes its own gem to power up and gives it back when switched off.
 */
class GemlocksTest
{
    @Test
    void gemlockTakesItsGemToPowerAndGivesItBack()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        // The player stands three blocks south of the gemlock.
        final ServerPlayer player = TestGame.player(pos.south(3));
        level.setBlock(pos, GemlocksContent.block(GemlockKind.RUBY).defaultBlockState(), Block.UPDATE_ALL);
        final ItemStack wrong = new ItemStack(GemlockKind.BLOODSTONE.item(), 2);
        BlockUse.useOn(player, pos, wrong);
        assertEquals(2, wrong.getCount());
        // hasNeighborSignal on the block above shows whether the gemlock is putting out power. The
        // bloodstone left it unpowered.
        assertFalse(level.hasNeighborSignal(pos.above()));

        final ItemStack rubies = new ItemStack(GemlockKind.RUBY.item(), 2);
        BlockUse.useOn(player, pos, rubies);
        // One ruby out of the two was taken.
        assertEquals(1, rubies.getCount());
        // Blockstate 1 is the powered state, with full light 15 and a signal at the block above.
        assertEquals(1, level.getBlockState(pos).getValue(GemlockBlock.BLOCKSTATE));
        assertEquals(15, level.getBlockState(pos).getLightEmission());
        assertTrue(level.hasNeighborSignal(pos.above()));

        player.getInventory().setSelectedSlot(1);
        BlockUse.useOn(player, pos, ItemStack.EMPTY);
        // Back at blockstate 0, with no signal.
        assertEquals(0, level.getBlockState(pos).getValue(GemlockBlock.BLOCKSTATE));
        assertFalse(level.hasNeighborSignal(pos.above()));
        // The player carries 2 rubies, so the one taken at power-up came back.
        assertEquals(2, BlockUse.carried(player, GemlockKind.RUBY.item()));
    }
}
