/*
 * Block for a spore pod container whose slots and burst claim live in its SporePodBlockEntity. A
 * server-side right-click asks the block entity through claimConsumption whether this opening
 * bursts the pod. A burst spawns the spore, sets ANIMATION to 1 and schedules the tick that puts
 * it back to 0, while a failed spawn hands the claim back with releaseConsumption. The menu opens
 * after that either way.
 */
package com.hp.thermalshockreforged.entity.spore.block;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.entity.spore.BlightedSporeEntity;
import com.hp.thermalshockreforged.entity.spore.SporeContent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Nine-slot pod drawn by GeckoLib. Opening it may first burst it: once per pod, half the time, a
 * blighted spore is released and ANIMATION 1 plays the burst.
 */
public final class SporePodBlock
    extends Block
    implements EntityBlock
{
    /**
     * 0 loops the idle animation "0"; any other value plays the one-shot "1".
     */
    public static final IntegerProperty ANIMATION = IntegerProperty.create("animation", 0, 1);

    public SporePodBlock()
    {
        // Purple map colour, fungus sounds, hardness and resistance of 1, and noOcclusion so
        // neighbouring faces are still drawn.
        super(ModRegistration.block().mapColor(MapColor.COLOR_PURPLE).sound(SoundType.FUNGUS).strength(1.0F, 1.0F).noOcclusion());
        registerDefaultState(stateDefinition.any().setValue(ANIMATION, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
    {
        // ANIMATION must be registered here, or setting it on a state throws.
        builder.add(ANIMATION);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state)
    {
        // Vanilla draws no model for this block.
        return RenderShape.INVISIBLE;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos position, BlockState state)
    {
        return new SporePodBlockEntity(position, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos position, Player player, BlockHitResult hit)
    {
        // Clients do nothing and still return SUCCESS; a missing or foreign block entity also ends
        // with no menu.
        if (level instanceof ServerLevel server && level.getBlockEntity(position) instanceof SporePodBlockEntity pod)
        {
            // The burst comes before openMenu, so the spore is already in the level by the time
            // the menu shows.
            if (pod.claimConsumption(server.getRandom()))
            {
                burst(state, server, position, pod);
            }
            player.openMenu(pod);
        }
        return InteractionResult.SUCCESS;
    }

    private void burst(BlockState state, ServerLevel level, BlockPos position, SporePodBlockEntity pod)
    {
        // The spore appears one block above the pod; spawn can return null.
        BlightedSporeEntity spore = SporeContent.BLIGHTED_SPORE.get().spawn(level, position.above(), EntitySpawnReason.TRIGGERED);
        // Without a spore in the level the pod stays unburst, so a later opening may try again.
        if (spore == null || level.getEntity(spore.getUUID()) != spore)
        {
            // A spore object that the level does not hold under its UUID is discarded, so no
            // untracked copy lingers.
            if (spore != null)
            {
                spore.discard();
            }
            pod.releaseConsumption();
            return;
        }
        // UPDATE_ALL notifies neighbours and sends the new state to clients.
        level.setBlock(position, state.setValue(ANIMATION, 1), Block.UPDATE_ALL);
        // The server resets the burst after 40 ticks; clients reset it themselves when "1" ends.
        level.scheduleTick(position, this, 40);
        // A null player makes the sound heard by all nearby players, the opener included.
        level.playSound(null, position, SoundEvents.SCULK_CATALYST_BREAK, SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos position, RandomSource random)
    {
        // Writes only when the state is not already 0, skipping a needless update.
        if (state.getValue(ANIMATION) != 0)
        {
            level.setBlock(position, state.setValue(ANIMATION, 0), Block.UPDATE_ALL);
        }
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos position)
    {
        // Null when the block entity is missing, so no menu is offered.
        return level.getBlockEntity(position) instanceof SporePodBlockEntity pod ? pod : null;
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos position, boolean moving)
    {
        // Updates neighbours such as comparators after removal.
        Containers.updateNeighboursAfterDestroy(state, level, position);
    }
}
