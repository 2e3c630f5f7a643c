/*
 * Compares how fast a player still slides after being pushed across a row of frigid crates and
 * across a row of ferrum crates.
 */
package com.hp.thermalshockreforged.content.crates;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

/**
 * The frigid crate is rimed with ice, so whoever slides across it keeps their speed.
 */
class CratesTest
{
    /**
     * Lays eight crates in a row eastward, puts a player on the first one, and waits two ticks for
     * the player to settle. It then pushes the player east at 0.5 and returns the eastward speed
     * left after five more ticks.
     */
    private static double slide(final ServerLevel level, final BlockPos pos, final Block crate)
    {
        for (int x = 0; x < 8; x++)
        {
            level.setBlock(pos.east(x), crate.defaultBlockState(), Block.UPDATE_ALL);
        }
        final ServerPlayer player = TestGame.player(pos.above());
        TestGame.server().tick(2);
        player.setDeltaMovement(0.5, 0, 0);
        TestGame.server().tick(5);
        return player.getDeltaMovement().x;
    }

    @Test
    void frigidCrateKeepsSlidersGoingWhereOtherCratesStopThem()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final double icy = slide(level, pos, CrateContent.FRIGID_CRATE.get());
        // The second row is four blocks south, so the two runs never share crates or players.
        final double plain = slide(level, pos.south(4), CrateContent.FERRUM_CRATE.get());
        // Frigid crates must leave more than 0.25 of the 0.5 push, and ferrum crates less than
        // 0.1.
        assertTrue(icy > 0.25 && plain < 0.1, "frigid " + icy + ", ferrum " + plain);
    }
}
