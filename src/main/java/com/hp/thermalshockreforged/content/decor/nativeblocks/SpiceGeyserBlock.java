/*
 * A block paired with SpiceGeyserBlockEntity. The server-side ticker drives the entity's spice
 * generation, and on the client animateTick draws smoke. The block entity itself serves as the
 * menu provider. Comparators read how full its nine slots are, and when the block is removed its
 * neighbours are notified.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

/**
 * Vent that gathers spices in its block entity, for hoppers and pipes to draw out. The comparator
 * reads how full it is.
 */
final class SpiceGeyserBlock extends Block implements EntityBlock {
    /**
     * Stone-like properties that need the correct tool for drops. Only the properties are set
     * here; no state properties are added.
     */
    SpiceGeyserBlock() {
        super(ModRegistration.block().mapColor(MapColor.TERRACOTTA_ORANGE).instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.NETHERRACK).strength(1.0F, 5.0F).requiresCorrectToolForDrops());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed geyser gets its own entity, which holds its items and its countdown.
        return new SpiceGeyserBlockEntity(pos, state);
    }

    /**
     * The type comparison ensures the lambda only receives the geyser's own entity before the
     * cast. On the client, or for another type, null means no ticker runs.
     */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Spices gather on the server only.
        return level.isClientSide() || type != ModBlockEntities.SPICE_GEYSER.get() ? null
                : (tickLevel, pos, tickState, entity) -> ((SpiceGeyserBlockEntity) entity).tick((ServerLevel) tickLevel);
    }

    /**
     * Each call emits a particle with a one-in-three chance. It starts at the top centre of the
     * block and drifts upward at 0.07 per tick.
     */
    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // A thin plume over the vent.
        if (random.nextInt(3) == 0)
            level.addParticle(ParticleTypes.CAMPFIRE_SIGNAL_SMOKE, pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, 0.0, 0.07, 0.0);
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // Returns null when no geyser entity is at the position, so there is no menu to open.
        return level.getBlockEntity(pos) instanceof SpiceGeyserBlockEntity geyser ? geyser : null;
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moving) {
        // Lets neighbouring blocks, comparators among them, react to the block's removal.
        Containers.updateNeighboursAfterDestroy(state, level, pos);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        // Enables comparator reading, which getAnalogOutputSignal computes.
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        // Uses the standard container fullness formula. An empty geyser gives 0, all nine slots
        // full give 15, and a single spice in any slot already gives at least 1.
        return level.getBlockEntity(pos) instanceof SpiceGeyserBlockEntity geyser
                ? AbstractContainerMenu.getRedstoneSignalFromContainer(geyser) : 0;
    }
}
