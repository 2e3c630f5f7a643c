/*
 * Unbreakable stone block that starts a dissolver cycle: using phobotite in the main hand on an
 * inactive block, server side, lights it, spawns a prepared DissolverCycleEntity and takes one
 * phobotite. Each step that fails restores the inactive state whenever the block still holds the
 * activated one.
 */
package com.hp.thermalshockreforged.content.labworldgen;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;

public final class DissolverGemlockBlock extends Block {
    /**
     * 0 is inactive; 1 is activated and gives light level 15.
     */
    public static final IntegerProperty BLOCKSTATE = IntegerProperty.create("blockstate", 0, 1);

    public DissolverGemlockBlock() {
        // Strength -1 makes it unminable, and pistons cannot move it.
        super(ModRegistration.block().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(-1f, 3.6e6f)
                .requiresCorrectToolForDrops().pushReaction(PushReaction.BLOCK)
                .lightLevel(state -> state.getValue(BLOCKSTATE) == 1 ? 15 : 0));
        registerDefaultState(defaultBlockState().setValue(BLOCKSTATE, 0));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(BLOCKSTATE); }
    /**
     * Fully blocks light passing through the block.
     */
    protected int getLightDampening(BlockState state) { return 15; }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the main-hand call on the server activates; every other case still returns SUCCESS,
        // consuming the interaction.
        if (hand == InteractionHand.MAIN_HAND && level instanceof ServerLevel server) activate(server, pos, player);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.SUCCESS;
    }

    private void activate(ServerLevel level, BlockPos pos, Player player) {
        BlockState current = level.getBlockState(pos);
        ItemStack held = player.getMainHandItem();
        // Rechecks the live state and the held item: only an inactive gemlock with phobotite in
        // the main hand proceeds.
        if (!current.is(this) || current.getValue(BLOCKSTATE) != 0 || !held.is(MaterialContent.items().get("phobotite").get()) || held.isEmpty()) return;
        DissolverCycleEntity task = LabWorldgenContent.DISSOLVER_CYCLE.get().create(level, EntitySpawnReason.TRIGGERED);
        if (task == null) { ThermalShockReforged.LOGGER.debug("Dissolver task creation failed at {}", pos); return; }
        task.prepare(level, pos);
        BlockState activated = current.setValue(BLOCKSTATE, 1);
        // The block is activated before the entity is inserted; if that fails, the task was never
        // added, so nothing needs undoing.
        if (!level.setBlock(pos, activated, Block.UPDATE_ALL)) return;
        if (!level.addFreshEntity(task)) {
            // Restores only when the position still holds the activated state, so a different
            // block placed meanwhile is not overwritten.
            if (level.getBlockState(pos).equals(activated)) level.setBlock(pos, current, Block.UPDATE_ALL);
            ThermalShockReforged.LOGGER.debug("Dissolver task insertion failed at {}", pos);
            return;
        }
        // The held stack may have changed while the task was being inserted; roll back if so.
        if (player.getMainHandItem() != held || held.isEmpty() || !held.is(MaterialContent.items().get("phobotite").get())) {
            // The already inserted task is removed along with the activated state.
            task.discard();
            if (level.getBlockState(pos).equals(activated)) level.setBlock(pos, current, Block.UPDATE_ALL);
            return;
        }
        // The item is consumed only after the task is running and the held stack is confirmed
        // unchanged.
        held.shrink(1);
        player.getInventory().setChanged();
        level.playSound(null, pos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.NEUTRAL, 1f, 1f);
        ThermalShockReforged.LOGGER.debug("Dissolver activated at {} in {} by {}", pos, level.dimension().identifier(), player.getUUID());
    }
}
