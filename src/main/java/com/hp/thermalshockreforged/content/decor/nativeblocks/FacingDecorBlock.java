package com.hp.thermalshockreforged.content.decor.nativeblocks;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Decor block that faces the player who placed it. Its outline turns with the facing.
 */
class FacingDecorBlock extends NativeDecorBlock {
    static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    private final Outline outline;

    FacingDecorBlock(BlockBehaviour.Properties properties, Traits traits, Outline outline, String... descriptions) {
        // A null shape leaves getShape to this class.
        super(properties, traits, null, descriptions);
        this.outline = outline;
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return outline.shapes.get(state.getValue(FACING));
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    /**
     * Outlines in pixels for a block facing north, turned clockwise for east, south and west.
     */
    enum Outline {
        /** The whole block. */
        FULL(new double[] {0, 0, 0, 16, 16, 16}),
        /** A two-pixel panel across the middle of the block. */
        BARS(new double[] {0, 0, 7, 16, 16, 9}),
        /** Two half panels meeting in the middle, running to the north and east edges. */
        CORNER(new double[] {7, 0, 0, 9, 16, 9}, new double[] {7, 0, 7, 16, 16, 9});

        private final Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);

        Outline(double[]... boxes) {
            Direction facing = Direction.NORTH;
            for (int turns = 0; turns < 4; turns++) {
                VoxelShape shape = Shapes.empty();
                for (double[] box : boxes) shape = Shapes.or(shape, turned(box, turns));
                shapes.put(facing, shape);
                facing = facing.getClockWise();
            }
        }

        /**
         * Each clockwise quarter turn about the block centre maps (x, z) to (16 - z, x).
         */
        private static VoxelShape turned(double[] box, int turns) {
            double x1 = box[0], z1 = box[2], x2 = box[3], z2 = box[5];
            for (int i = 0; i < turns; i++) {
                double nx1 = 16 - z2, nx2 = 16 - z1;
                z1 = x1;
                z2 = x2;
                x1 = nx1;
                x2 = nx2;
            }
            return Block.box(x1, box[1], z1, x2, box[4], z2);
        }
    }
}
