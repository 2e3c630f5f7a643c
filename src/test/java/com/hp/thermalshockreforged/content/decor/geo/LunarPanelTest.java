/*
 * Measures the lunar panel's output by registering an energy capability on the hail decor block
 * entity that adds each accepted amount to STORED. A panel placed on the hail then runs ten ticks
 * at night and ten by day, and the running total is checked after each.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

import org.junit.jupiter.api.Test;

/**
 * The lunar panel feeds energy into the block below it every tick.
 */
class LunarPanelTest
{
    /**
     * A one-element array, so the handler lambda can add to a shared count.
     */
    private static final int[] STORED = new int[1];

    static
    {
        // Another mod's battery: the hail decor block stands in as a block that takes any energy.
        final EnergyHandler battery = (amount, transaction) ->
        {
            STORED[0] += amount;
            // The rollback takes the amount back off if the transaction aborts, so only committed
            // energy stays counted.
            transaction.addRollback(() -> STORED[0] -= amount);
            return amount;
        };
        // The server is brought up before the hail block-entity type is fetched for the
        // registration below.
        TestGame.server();
        new RegisterCapabilitiesEvent().registerBlockEntity(Capabilities.Energy.BLOCK, GeoDecorContent.entity(GeoDecorKind.HAIL), (entity, side) -> battery);
    }

    @Test
    void panelFeedsTheBlockBelowEveryTickByNightAndFiveByDay()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        // The offset between the day clock and the game clock, saved so the finally block can
        // restore it.
        final long time = level.getDayTime() - level.getGameTime();
        try
        {
            level.setBlock(pos, GeoDecorContent.block(GeoDecorKind.HAIL).defaultBlockState(), Block.UPDATE_ALL);
            level.setDayTime(14000);
            // Zeroed after the hail is placed and before the panel, so only the panel's output is
            // counted.
            STORED[0] = 0;
            level.setBlock(pos.above(), GeoDecorContent.block(GeoDecorKind.LUNAR_PANEL).defaultBlockState(), Block.UPDATE_ALL);
            TestGame.server().tick(10);
            // 1500 over ten ticks at day time 14000 averages 150 per tick.
            assertEquals(1500, STORED[0]);
            level.setDayTime(1000);
            TestGame.server().tick(10);
            // 1550 - 1500 = 50 over ten ticks at day time 1000.
            assertEquals(1550, STORED[0]);
        }
        finally
        {
            // The shared world's clock goes on as if untouched.
            level.setDayTime(time + level.getGameTime());
        }
    }
}
