/*
 * Toggles a gem lock on the server when a player uses it, with or without an item. Both use paths
 * call toggle. Toggle re-reads the block and flips BLOCKSTATE between 0 and 1. Activating takes
 * one gem of this block's kind from the main hand, and deactivating hands a new gem back. The
 * state value alone sets the light level and the redstone output, both 15 when active and 0 when
 * not. If the world rejects the state write, the taken gem is given back, so no gem is lost.
 */
package com.hp.thermalshockreforged.content.gemlocks;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * A {@link Block} that gives off full light and a full redstone signal while {@link #BLOCKSTATE} is 1.
 * Activating it consumes one matching gem from the main hand; deactivating returns the gem.
 */
public final class GemlockBlock extends Block {
    /**
     * Only two values: 0 is inactive and 1 is active.
     */
    public static final IntegerProperty BLOCKSTATE = IntegerProperty.create("blockstate", 0, 1);

    public final GemlockKind kind;

    public GemlockBlock(GemlockKind kind) {
        // The light level is worked out per state from BLOCKSTATE, so it changes with the toggle
        // without any extra light update code here.
        super(ModRegistration.block().mapColor(kind.mapColor).sound(SoundType.STONE).strength(2F, 30F)
                .requiresCorrectToolForDrops().lightLevel(s -> s.getValue(BLOCKSTATE) == 1 ? 15 : 0));
        this.kind = kind;
        // Placed blocks start inactive, giving no light or signal until a gem is inserted.
        this.registerDefaultState(defaultBlockState().setValue(BLOCKSTATE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The property must be added here, otherwise setValue and getValue on BLOCKSTATE fail for
        // this block's states.
        builder.add(BLOCKSTATE);
    }

    /**
     * Full dampening means no light passes through the block, though it still emits its own light
     * when active.
     */
    protected int getLightDampening(BlockState state) {
        return 15;
    }

    protected boolean isSignalSource(BlockState state) {
        return true;
    }
    /**
     * Every side gives the same signal: 15 while active and 0 otherwise.
     */
    protected int getSignal(BlockState state, BlockGetter blockGetter, BlockPos pos, Direction direction) {
        return state.getValue(BLOCKSTATE) == 1 ? 15 : 0;
    }
    public boolean canConnectRedstone(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return true;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the server changes state. The client still returns SUCCESS, so the use is treated
        // as handled on both sides.
        if (level instanceof ServerLevel serverLevel) {
            toggle(serverLevel, pos, player);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // An empty-hand use can still deactivate. Activation then stops in toggle because the main
        // hand is empty.
        if (level instanceof ServerLevel serverLevel) {
            toggle(serverLevel, pos, player);
        }
        return InteractionResult.SUCCESS;
    }

    private void toggle(ServerLevel level, BlockPos pos, Player player) {
        // Reads the live state, and bails out if the position no longer holds this block.
        BlockState state = level.getBlockState(pos);
        if (!state.is(this)) {
            return;
        }

        boolean activate = state.getValue(BLOCKSTATE) == 0;
        ItemStack hand = player.getMainHandItem();
        // Deactivating needs nothing in hand, but activating needs a non-empty main-hand stack of
        // kind.item().
        if (activate && (hand.isEmpty() || !hand.is(kind.item()))) {
            return;
        }

        // split(1) takes one gem off the held stack, so a stack of 5 leaves 4 in hand and 1 in
        // consumed.
        ItemStack consumed = activate ? hand.split(1) : ItemStack.EMPTY;
        // UPDATE_ALL notifies neighbours, so redstone around the block sees the new signal. A
        // false result means nothing changed, so an activation refunds the split gem.
        if (!level.setBlock(pos, state.setValue(BLOCKSTATE, activate ? 1 : 0), Block.UPDATE_ALL)) {
            if (activate) {
                ItemHandlerHelper.giveItemToPlayer(player, consumed);
            }
            ThermalShockReforged.LOGGER.debug("Gemlock state transition rejected: kind={}, position={}, player={}",
                    kind, pos, player.getUUID());
            return;
        }

        if (!activate) {
            // A fresh one-gem stack stands in for the gem taken at activation. No actual stack is
            // kept in the block.
            ItemHandlerHelper.giveItemToPlayer(player, new ItemStack(kind.item()));
        }
        // Marks the inventory changed after the held stack shrank or a gem was added.
        player.getInventory().setChanged();
        // A null player sends the sound to everyone nearby, including the user.
        level.playSound(null, pos,
                activate ? SoundEvents.EXPERIENCE_ORB_PICKUP : SoundEvents.GLASS_BREAK,
                SoundSource.NEUTRAL, 1F, 1F);
        ThermalShockReforged.LOGGER.debug("Gemlock state changed: kind={}, active={}, position={}, player={}",
                kind, activate, pos, player.getUUID());
    }
}
