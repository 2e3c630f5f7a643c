/*
 * Checks, on a running test server, three things about bouncer blocks: they throw a player
 * standing on them upward by an amount that depends on the block, they do not throw a sneaking
 * player, and they spare a falling player from damage. Each test places blocks in an area from
 * TestGame and spawns players above them. It then ticks the server before reading vertical motion
 * or health.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/**
 * Bouncers throw up whoever steps on them, unless sneaking, and spare them fall damage.
 */
class BounceBlocksTest
{
    /** A player standing on the block at pos, after landing on it. */
    private static ServerPlayer standOn(final BlockPos pos, final Block block, final boolean sneaking)
    {
        // Places the block and spawns the player one block above it, so the player stands on its
        // top face. Sneaking is set before any tick, and the caller reads vertical motion right
        // after the two ticks.
        TestGame.server().overworld().setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        final ServerPlayer player = TestGame.player(pos.above());
        player.setShiftKeyDown(sneaking);
        // Two ticks give the landing and any launch time to happen before the caller reads
        // getDeltaMovement.
        TestGame.server().tick(2);
        return player;
    }

    @Test
    void bouncersThrowWalkersUpBySizeButNotSneakers()
    {
        final BlockPos pos = TestGame.area();
        TestGame.server();
        final double little = standOn(pos, NativeDecorContent.LITTLE_SPRING.get(), false).getDeltaMovement().y;
        // Each call uses a spot three blocks further east, so every player lands on its own block
        // and not on an earlier one.
        final double superb = standOn(pos.east(3), NativeDecorContent.SUPERBOUNCER.get(), false).getDeltaMovement().y;
        final double sneak = standOn(pos.east(6), NativeDecorContent.BOUNCER.get(), true).getDeltaMovement().y;
        // Expected vertical speeds: the little spring lands between 0.5 and 0.9, the superbouncer
        // above 2.5, and the sneaking player at zero or below.
        assertTrue(little > 0.5 && little < 0.9, "little spring " + little);
        assertTrue(superb > 2.5, "superbouncer " + superb);
        assertTrue(sneak <= 0.0, "sneaking " + sneak);
    }

    @Test
    void landingOnABouncerDoesNoFallDamage()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        level.setBlock(pos, NativeDecorContent.BOUNCER.get().defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(pos.east(3), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // Both players start twelve blocks above their blocks, and forty ticks are enough to land.
        // Only the one dropped on stone should fall below full health of 20.
        final ServerPlayer bounced = TestGame.player(pos.above(12));
        final ServerPlayer dropped = TestGame.player(pos.east(3).above(12));
        TestGame.server().tick(40);
        assertEquals(20.0F, bounced.getHealth());
        assertTrue(dropped.getHealth() < 20.0F);
    }
}
