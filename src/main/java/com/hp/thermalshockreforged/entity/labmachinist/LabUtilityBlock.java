/*
 * Gives the lab's three simple blocks one shared horizontal facing that points back toward the
 * placer and follows structure rotation and mirroring. On the server the constructor is replaced
 * by a wallbore as soon as it is placed, so the wallbore's block entity and use behaviour take
 * over from there. The safe and the battery keep their block and, when a server player uses them,
 * ask LabContent to open a page tied to their position; on the client the use just returns
 * success.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The lab's plain blocks, each facing the player who placed it: the wallbore constructor, which
 * builds a wallbore where it is placed, and the suspicious safe and the storm battery, whose use
 * opens their page.
 */
public abstract class LabUtilityBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    protected LabUtilityBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }

    /**
     * getHorizontalDirection is the way the player is looking, so its opposite turns the front
     * toward them: a player looking north places a block facing south.
     */
    @Override public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override protected BlockState rotate(BlockState state, Rotation rotation) { return state.setValue(FACING, rotation.rotate(state.getValue(FACING))); }
    /**
     * A mirror is applied as the rotation it maps the current facing to, which reuses rotate
     * above.
     */
    @Override protected BlockState mirror(BlockState state, Mirror mirror) { return state.rotate(mirror.getRotation(state.getValue(FACING))); }

    public static final class Constructor extends LabUtilityBlock {
        /**
         * Breaks faster than the safe and battery (strength 1 against 3) but resists explosions
         * far more, at 99.
         */
        public Constructor() { super(ModRegistration.block().mapColor(MapColor.METAL).sound(SoundType.METAL).strength(1, 99)); }

        /**
         * A fresh server-side placement turns straight into a working wallbore with the same facing.
         */
        @Override protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
            super.onPlace(state, level, pos, oldState, moving);
            // Stops on the client, when the old state was already this block (a state change, not
            // a placement), and when something has already replaced this block at pos.
            if (level.isClientSide() || oldState.is(this) || !level.getBlockState(pos).is(this)) return;
            // Both facing properties are HORIZONTAL_FACING, so the value carries over unchanged,
            // while mode and animation start at 0 from the wallbore's default state.
            level.setBlock(pos, LabContent.WALLBORE.get().defaultBlockState().setValue(LabMachineBlock.FACING, state.getValue(FACING)), Block.UPDATE_ALL);
        }
    }

    public static final class Safe extends LabUtilityBlock {
        public Safe() { super(ModRegistration.block().mapColor(MapColor.METAL).sound(SoundType.METAL).strength(3, 20)); }

        @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
            // Only a server player opens the page; client calls skip it and still return SUCCESS.
            if (player instanceof ServerPlayer server) LabContent.openBlock(server, pos, LabPage.SAFE_1);
            return InteractionResult.SUCCESS;
        }
    }

    public static final class Battery extends LabUtilityBlock {
        public Battery() { super(ModRegistration.block().mapColor(MapColor.METAL).sound(SoundType.METAL).strength(3, 20)); }

        @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
            // The battery reuses the safe's page chain, opening at its second page.
            if (player instanceof ServerPlayer server) LabContent.openBlock(server, pos, LabPage.SAFE_2);
            return InteractionResult.SUCCESS;
        }
    }
}
