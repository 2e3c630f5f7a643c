/*
 * Places a thermal geyser one block above the test area and fills two of its slots with bones
 * through its east-side item capability. Both inserts run inside one committed transaction. The
 * test then reads the comparator signal from another face and checks that no item capability is
 * given for a null side.
 */
package com.hp.thermalshockreforged.content.vilebathblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.hp.thermalshockreforged.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

/**
 * The thermal geyser holds items on every side and its comparator follows them.
 */
class ThermalGeyserTest
{
    @Test
    void geyserHoldsItemsFromAnySideForItsComparator()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        level.setBlock(pos.above(), VilebathBlocksContent.THERMAL_GEYSER.get().defaultBlockState(), Block.UPDATE_ALL);
        // The test area must get no sky light, and this is checked before the geyser is used.
        assertEquals(0, level.getBrightness(LightLayer.SKY, pos));
        final var slots = level.getCapability(Capabilities.Item.BLOCK, pos.above(), Direction.EAST);
        // Both inserts share one root transaction, and closing it uncommitted would roll them back
        // and leave the signal at zero.
        try (Transaction transaction = Transaction.openRoot())
        {
            slots.insert(0, ItemResource.of(new ItemStack(Items.BONE)), 64, transaction);
            slots.insert(1, ItemResource.of(new ItemStack(Items.BONE)), 64, transaction);
            transaction.commit();
        }
        // Two full stacks of bones give a signal of 4, read from the north face although the items
        // went in from the east.
        assertEquals(4, level.getBlockState(pos.above()).getAnalogOutputSignal(level, pos.above(), Direction.NORTH));
        // Asked with no side, the geyser offers no item handler, while the east side above did.
        assertNull(level.getCapability(Capabilities.Item.BLOCK, pos.above(), null));
    }
}
