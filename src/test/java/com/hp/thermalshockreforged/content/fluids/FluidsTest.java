/*
 * Tests bucket use, and the motion of players, in the springelatin and blood fluids. pour aims
 * straight down, puts a stack in the main hand, uses it and returns whatever the hand then holds,
 * so each emptied or filled bucket is checked directly.
 */
package com.hp.thermalshockreforged.content.fluids;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/**
 * Springelatin and blood come and go in their buckets; springelatin throws fallers back up.
 */
class FluidsTest
{
    /** The player looks straight down and uses the held stack. */
    private static ItemStack pour(final ServerPlayer player, final ItemStack stack)
    {
        // Pitch 90 looks straight down at the stone two blocks below the player, so the fluid goes
        // into the cell just above the stone.
        player.setXRot(90.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItem(player, player.level(), stack, InteractionHand.MAIN_HAND);
        return player.getMainHandItem();
    }

    @Test
    void bucketsPourTheirFluidAndTakeItBackUp()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(pos.east(3), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        final ServerPlayer springs = TestGame.player(pos.above(2));
        final ServerPlayer bleeds = TestGame.player(pos.east(3).above(2));
        assertTrue(pour(springs, new ItemStack(FluidContent.SPRINGELATIN_BUCKET.get())).is(Items.BUCKET));
        assertTrue(pour(bleeds, new ItemStack(FluidContent.BLOOD_BUCKET.get())).is(Items.BUCKET));
        // Springelatin is checked as a source fluid state, while blood is checked as its block,
        // BLOOD_BLOCK.
        assertTrue(level.getFluidState(pos.above()).isSourceOfType(FluidContent.SPRINGELATIN.get()));
        assertTrue(level.getBlockState(pos.east(3).above()).is(FluidContent.BLOOD_BLOCK.get()));

        // Using the empty bucket again takes each fluid back up, returning the filled bucket and
        // leaving air above the stone.
        assertTrue(pour(springs, springs.getMainHandItem()).is(FluidContent.SPRINGELATIN_BUCKET.get()));
        assertTrue(pour(bleeds, bleeds.getMainHandItem()).is(FluidContent.BLOOD_BUCKET.get()));
        assertTrue(level.getBlockState(pos.above()).isAir());
    }

    @Test
    void springelatinThrowsFallersBackUpWhileBloodLetsThemSink()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        level.setBlock(pos, FluidContent.SPRINGELATIN_BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(pos.east(3), FluidContent.BLOOD_BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
        final ServerPlayer bounced = TestGame.player(pos.above());
        final ServerPlayer sunk = TestGame.player(pos.east(3).above());
        // Both players start falling at -0.6. After one tick, springelatin has turned this into
        // more than 0.3 upward, while in blood it stays below -0.5.
        bounced.setDeltaMovement(0, -0.6, 0);
        sunk.setDeltaMovement(0, -0.6, 0);
        TestGame.server().tick(1);
        assertTrue(bounced.getDeltaMovement().y > 0.3, "springelatin " + bounced.getDeltaMovement().y);
        assertTrue(sunk.getDeltaMovement().y < -0.5, "blood " + sunk.getDeltaMovement().y);
    }
}
