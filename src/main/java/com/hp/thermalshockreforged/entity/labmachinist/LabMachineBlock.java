package com.hp.thermalshockreforged.entity.labmachinist;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The two lab machines, both drawn by their GeckoLib block entity. Using the assembler opens its
 * page; using the wallbore starts a boring cycle into the wall behind it.
 */
public abstract class LabMachineBlock extends Block implements EntityBlock {
    /**
     * 1 marks a freezing wallbore, whose cycles never yield.
     */
    public static final IntegerProperty MODE = IntegerProperty.create("mode", 0, 1);
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * 0 loops the idle animation; 1 plays "1" once, after which the block entity sets it back to 0.
     */
    public static final IntegerProperty ANIMATION = IntegerProperty.create("animation", 0, 1);

    private final boolean wallbore;

    protected LabMachineBlock(boolean wallbore) {
        super(ModRegistration.block().mapColor(MapColor.METAL).sound(SoundType.METAL).strength(3, 20).noOcclusion());
        this.wallbore = wallbore;
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(MODE, 0).setValue(ANIMATION, 0));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, MODE, ANIMATION); }

    /**
     * Faces the placing player, so a wallbore bores away from whoever set it down.
     */
    @Override public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override protected BlockState rotate(BlockState state, Rotation rotation) { return state.setValue(FACING, rotation.rotate(state.getValue(FACING))); }
    @Override protected BlockState mirror(BlockState state, Mirror mirror) { return state.rotate(mirror.getRotation(state.getValue(FACING))); }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new LabMachineBlockEntity(wallbore, pos, state); }

    // The block entity renderer draws the model.
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.INVISIBLE; }

    @Override protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moving) {
        Containers.updateNeighboursAfterDestroy(state, level, pos);
    }

    public static final class Assembler extends LabMachineBlock {
        public Assembler() { super(false); }

        /**
         * Opens the assembly page once icebreaker_1 is done, and the touch page before that.
         */
        @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
            if (player instanceof ServerPlayer server && !LabContent.openBlock(server, pos, LabPage.ASSEMBLY))
                LabContent.openBlock(server, pos, LabPage.ASSEMBLER_TOUCH);
            return InteractionResult.SUCCESS;
        }
    }

    public static final class Wallbore extends LabMachineBlock {
        public Wallbore() { super(true); }

        /**
         * Starts the drill animation and a cycle; a machine whose cycle still runs starts no second
         * one.
         */
        @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
            if (!level.isClientSide() && level.getBlockEntity(pos) instanceof LabMachineBlockEntity machine) {
                if (state.getValue(ANIMATION) == 0) level.setBlock(pos, state.setValue(ANIMATION, 1), Block.UPDATE_ALL);
                machine.beginCycle(state);
            }
            return InteractionResult.SUCCESS;
        }
    }
}
