/*
 * Detects a rectangular obsidian frame standing in a vertical plane and fills its opening with
 * portal blocks. The constructor drops from the given position to the bottom of the opening, walks
 * left to the frame to find bottomLeft, measures the width to the right frame, then the height row
 * by row while counting portal blocks already inside. The opening must be 2 to 21 wide and 3 to 21
 * tall; any failure leaves bottomLeft null or width or height 0, which isValid rejects. findEmpty
 * tries the given axis and then the other one, accepting only a frame that holds no portal blocks
 * yet.
 */
package com.hp.thermalshockreforged.world.loqendiaportal;

import com.hp.thermalshockreforged.world.LoqendiaContent;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class LoqendiaPortalShape {
    private final LevelReader level;
    private final Direction.Axis axis;
    private final Direction right;
    private final BlockPos bottomLeft;
    private final int width;
    private final int height;
    private int portalBlocks;

    public LoqendiaPortalShape(LevelReader level, BlockPos pos, Direction.Axis axis) {
        this.level = level;
        this.axis = axis;
        // For the X axis the opening runs west, for Z south; the left side is the opposite
        // direction.
        this.right = axis == Direction.Axis.X ? Direction.WEST : Direction.SOUTH;

        // Descent goes at most 21 blocks and never below the world floor, stopping at the first
        // block below that is neither air nor portal.
        int lowest = Math.max(level.getMinY(), pos.getY() - 21);
        while (pos.getY() > lowest && isEmpty(level.getBlockState(pos.below()))) {
            pos = pos.below();
        }

        // distanceToFrame gives the step at which the left obsidian was hit, so subtracting 1
        // gives the last open cell: obsidian 3 steps left puts bottomLeft 2 steps left. A failed
        // scan returns 0, giving -1 and no frame.
        int leftDistance = distanceToFrame(pos, right.getOpposite()) - 1;
        this.bottomLeft = leftDistance < 0 ? null : pos.relative(right.getOpposite(), leftDistance);
        int measuredWidth = bottomLeft == null ? 0 : distanceToFrame(bottomLeft, right);
        // Width is the step of the right obsidian: obsidian at step 4 from bottomLeft means open
        // cells 0 to 3, width 4.
        this.width = measuredWidth < 2 || measuredWidth > 21 ? 0 : measuredWidth;
        this.height = width == 0 ? 0 : measureHeight();
    }

    public static Optional<LoqendiaPortalShape> findEmpty(LevelAccessor level, BlockPos pos, Direction.Axis axis) {
        LoqendiaPortalShape first = new LoqendiaPortalShape(level, pos, axis);
        if (first.isValid() && first.portalBlocks == 0)
            return Optional.of(first);
        LoqendiaPortalShape second = new LoqendiaPortalShape(
                level, pos, axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X);
        return second.isValid() && second.portalBlocks == 0 ? Optional.of(second) : Optional.empty();
    }

    /**
     * Each open cell must sit on obsidian, which checks the bottom edge as it goes. The first
     * non-empty cell returns its step only if it is obsidian; anything else, or no block within 21
     * steps, returns 0.
     */
    private int distanceToFrame(BlockPos start, Direction direction) {
        for (int i = 0; i <= 21; i++) {
            BlockPos pos = start.relative(direction, i);
            BlockState state = level.getBlockState(pos);
            if (!isEmpty(state))
                return state.is(Blocks.OBSIDIAN) ? i : 0;
            if (!level.getBlockState(pos.below()).is(Blocks.OBSIDIAN))
                return 0;
        }
        return 0;
    }

    /**
     * A row is accepted while both side columns are obsidian and every interior cell is empty; the
     * first row failing either test is handed to validTop as the top edge.
     */
    private int measureHeight() {
        for (int y = 0; y < 21; y++) {
            if (!level.getBlockState(bottomLeft.above(y).relative(right, -1)).is(Blocks.OBSIDIAN)
                    || !level.getBlockState(bottomLeft.above(y).relative(right, width)).is(Blocks.OBSIDIAN))
                return validTop(y);
            for (int x = 0; x < width; x++) {
                BlockState state = level.getBlockState(bottomLeft.above(y).relative(right, x));
                if (!isEmpty(state))
                    return validTop(y);
                if (state.is(LoqendiaContent.PORTAL.get()))
                    portalBlocks++;
            }
        }
        // After 21 open rows, row 21 is tested as the top.
        return validTop(21);
    }

    /**
     * The top must lie 3 to 21 rows up and be obsidian across the whole width; rows 0 to 2 open
     * with obsidian at row 3 gives height 3.
     */
    private int validTop(int y) {
        if (y < 3 || y > 21)
            return 0;
        for (int x = 0; x < width; x++) {
            if (!level.getBlockState(bottomLeft.above(y).relative(right, x)).is(Blocks.OBSIDIAN))
                return 0;
        }
        return y;
    }

    private static boolean isEmpty(BlockState state) {
        return state.isAir() || state.is(LoqendiaContent.PORTAL.get());
    }

    public boolean isValid() {
        return bottomLeft != null && width >= 2 && width <= 21 && height >= 3 && height <= 21;
    }

    /**
     * Complete when every interior cell already holds a portal.
     */
    public boolean isComplete() {
        return isValid() && portalBlocks == width * height;
    }

    /**
     * Writing needs a LevelAccessor. The fill covers bottomLeft to the top-right interior corner
     * and fails only when setBlock reports no change and the cell is not already the same portal
     * state, so cells that already hold it do not count as failures.
     */
    public boolean createPortalBlocks() {
        if (!isValid() || !(level instanceof LevelAccessor writable))
            return false;
        BlockState portal = LoqendiaContent.PORTAL.get().defaultBlockState()
                .setValue(LoqendiaPortalBlock.AXIS, axis);
        for (BlockPos pos : BlockPos.betweenClosed(bottomLeft, bottomLeft.above(height - 1).relative(right, width - 1))) {
            if (!writable.setBlock(pos, portal, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE)
                    && !level.getBlockState(pos).equals(portal)) {
                return false;
            }
        }
        return true;
    }
}
