/*
 * Defines a cauldron block that holds a trilobite and keeps a block entity for its nine-slot store
 * and animation. On the server, useWithoutItem opens the block entity's menu and switches
 * ANIMATION from 0 to 1. A server-only ticker calls animationTick on the block entity, which sets
 * ANIMATION back to 0. The block itself renders nothing, so the look comes from the block entity's
 * renderer, and removal tells neighbours through Containers.
 */
package com.hp.thermalshockreforged.entity.fauna.block;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A captured trilobite kept in a cauldron. Using it opens the nine-slot store and makes the
 * trilobite stir; the block entity draws the model.
 */
public final class CauldronOfTrilobiteBlock extends Block implements EntityBlock {
    /**
     * 0 loops the idle animation; 1 plays "1" once, after which the block entity sets it back to 0.
     */
    public static final IntegerProperty ANIMATION = IntegerProperty.create("animation", 0, 1);

    /**
     * Stone-coloured with metal sounds, hardness 2 and blast resistance 6; noOcclusion keeps
     * neighbouring faces from being hidden behind a block that draws nothing itself.
     */
    public CauldronOfTrilobiteBlock() {
        super(ModRegistration.block().mapColor(MapColor.STONE).sound(SoundType.METAL).strength(2, 6).noOcclusion());
        // New blocks start in the idle animation.
        registerDefaultState(defaultBlockState().setValue(ANIMATION, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ANIMATION);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos position, BlockState state) {
        // Each placed cauldron gets its own store and animation state.
        return new CauldronOfTrilobiteBlockEntity(position, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server counts the animation down; clients follow the synced state.
        return level.isClientSide() ? null : (tickLevel, position, tickState, entity) -> {
            // The type check ignores any other block entity found at this position.
            if (entity instanceof CauldronOfTrilobiteBlockEntity cauldron) cauldron.animationTick();
        };
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // The block entity renderer draws the model.
        return RenderShape.INVISIBLE;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos position, Player player, BlockHitResult hit) {
        // Client calls do nothing here but still report success; only the server opens the menu
        // and changes the state.
        if (!level.isClientSide() && level.getBlockEntity(position) instanceof CauldronOfTrilobiteBlockEntity cauldron) {
            // The block entity itself is the menu provider.
            player.openMenu(cauldron);
            // Only an idle trilobite is switched, so using it mid-animation does not restart the
            // one-shot; UPDATE_ALL sends the new state to clients and notifies neighbours.
            if (state.getValue(ANIMATION) == 0) level.setBlock(position, state.setValue(ANIMATION, 1), Block.UPDATE_ALL);
        }
        // Success even when no matching block entity was found.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos position) {
        // Null when the position holds no cauldron block entity.
        return level.getBlockEntity(position) instanceof CauldronOfTrilobiteBlockEntity cauldron ? cauldron : null;
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos position, boolean moving) {
        // Notifies neighbours of the removed container so that their readings of it refresh.
        Containers.updateNeighboursAfterDestroy(state, level, position);
    }
}
