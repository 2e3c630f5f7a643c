/*
 * Places a 2×2×2 block from one anchor, fills the other seven cells with collision blocks that
 * record their part number, and clears those cells again on removal. The placement check and the
 * server-side recheck in onPlace use the same availability test. Removal only touches cells that
 * still belong to this anchor.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

public final class LargeJellercelBlock extends JellercelBlock {
    public LargeJellercelBlock() { super(GeoDecorKind.LARGE_JELLERCEL); }

    /**
     * Bits 0, 1 and 2 of the part give the x, y and z step. Part 5 (binary 101) is (1, 0, 1) from
     * the anchor, and part 0 is the anchor itself.
     */
    public static BlockPos partPos(BlockPos anchor, int part) {
        return anchor.offset(part & 1, (part >> 1) & 1, (part >> 2) & 1);
    }

    private static boolean available(Level level, BlockPos anchor) {
        for (int part = 1; part <= 7; part++) {
            BlockPos pos = partPos(anchor, part);
            if (level.isOutsideBuildHeight(pos) || !level.getWorldBorder().isWithinBounds(pos) || !level.hasChunkAt(pos)) return false;
            BlockState state = level.getBlockState(pos);
            // A cell fails if it holds a block entity, or if it cannot be replaced and is not
            // already this anchor's own collision part.
            if (state.hasBlockEntity() || !state.canBeReplaced() && !JellercelCollisionBlock.belongsTo(level, pos, state, anchor, part)) return false;
        }
        return true;
    }

    @Override public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Returning null cancels the placement when any cell is blocked.
        return available(context.getLevel(), context.getClickedPos()) ? super.getStateForPlacement(context) : null;
    }

    @Override protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.onPlace(state, level, pos, oldState, moved);
        // Skips the client and plain state changes of a block that is already placed.
        if (level.isClientSide() || oldState.is(this)) return;
        // Rechecked here because the block can be set without going through getStateForPlacement.
        // On failure the block is broken with drops.
        if (!available(level, pos)) {
            ThermalShockReforged.LOGGER.debug("Large Jellercel placement rejected at {}: occupied, unloaded or out-of-bounds part", pos);
            level.destroyBlock(pos, true); return;
        }
        for (int part = 1; part <= 7; part++) {
            // Water in a cell carries over as a waterlogged collision part.
            BlockPos at = partPos(pos, part); BlockState old = level.getBlockState(at); boolean water = old.getFluidState().getType() == Fluids.WATER;
            level.setBlock(at, GeoDecorContent.JELLERCEL_COLLISION.get().defaultBlockState().setValue(JellercelCollisionBlock.PART, part).setValue(WATERLOGGED, water), Block.UPDATE_ALL);
        }
    }

    @Override protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        for (int part = 1; part <= 7; part++) {
            // Unloaded cells are skipped. A cell is turned back into the block of its fluid (water
            // or air) only if it still belongs to this anchor.
            BlockPos at = partPos(pos, part); if (!level.hasChunkAt(at)) continue;
            BlockState old = level.getBlockState(at); if (JellercelCollisionBlock.belongsTo(level, at, old, pos, part))
                level.setBlock(at, old.getFluidState().createLegacyBlock(), Block.UPDATE_ALL);
        }
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }
}
