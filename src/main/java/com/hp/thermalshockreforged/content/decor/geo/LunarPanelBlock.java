/*
 * Feeds energy each game tick into the block entity below through the energy capability. A tick is
 * scheduled on placement and rescheduled at the end of every tick, even when nothing is below.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.transaction.Transaction;

public final class LunarPanelBlock extends GeoDecorBlock {
    public LunarPanelBlock() { super(GeoDecorKind.LUNAR_PANEL); }
    @Override protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) { super.onPlace(state, level, pos, oldState, moved); level.scheduleTick(pos, this, 1); }
    @Override protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        BlockPos below = pos.below();
        if (level.hasChunkAt(below) && level.getBlockEntity(below) != null) {
            int amount = 150;
            // In daylight, a trial insert of 1 through the unsided capability, rolled back when
            // the transaction closes uncommitted, decides the amount. If the target would take
            // any, only 5 is sent; at night, or when the trial takes nothing, 150 is sent.
            if (level.isBrightOutside()) {
                var power = level.getCapability(Capabilities.Energy.BLOCK, below, null);
                if (power != null) try (Transaction simulation = Transaction.openRoot()) { if (power.insert(1, simulation) > 0) amount = 5; }
            }
            var receiver = level.getCapability(Capabilities.Energy.BLOCK, below, Direction.UP);
            // The real insert goes in through the top face, and its transaction is committed so
            // the transfer sticks.
            if (receiver != null) try (Transaction transaction = Transaction.openRoot()) { receiver.insert(amount, transaction); transaction.commit(); }
        }
        level.scheduleTick(pos, this, 1);
    }
}
