/*
 * A light-blocking stone-like block whose working state lives in ThermalGeyserBlockEntity. The
 * block creates that entity, uses it as its menu provider, forwards block events to it, and reads
 * it as a container for comparator output. On every client animation tick it also sends up a
 * column of campfire signal smoke.
 */
package com.hp.thermalshockreforged.content.vilebathblocks;

import com.hp.thermalshockreforged.ModRegistration;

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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

final class ThermalGeyserBlock extends Block implements EntityBlock {
    ThermalGeyserBlock() {
        super(ModRegistration.block()
                .mapColor(MapColor.COLOR_GRAY)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.NETHERRACK)
                .strength(1.0F, 5.0F)
                .requiresCorrectToolForDrops());
    }

    @Override
    protected int getLightDampening(final BlockState state) {
        // 15 absorbs all light passing through, like a full opaque block.
        return 15;
    }

    @Override
    public BlockEntity newBlockEntity(final BlockPos pos, final BlockState state) {
        return new ThermalGeyserBlockEntity(pos, state);
    }

    @Override
    public void animateTick(final BlockState state, final Level level, final BlockPos pos, final RandomSource random) {
        // Spawns at the centre of the top face with upward speed 0.1 on each call, with no random
        // chance.
        level.addParticle(ParticleTypes.CAMPFIRE_SIGNAL_SMOKE, pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, 0.0, 0.1, 0.0);
    }

    @Override
    protected MenuProvider getMenuProvider(final BlockState state, final Level level, final BlockPos pos) {
        // Returns null when the entity is missing or of another type, so no menu opens.
        return level.getBlockEntity(pos) instanceof final ThermalGeyserBlockEntity geyser ? geyser : null;
    }

    @Override
    protected boolean triggerEvent(final BlockState state, final Level level, final BlockPos pos, final int eventId, final int eventParam) {
        super.triggerEvent(state, level, pos, eventId, eventParam);
        // Super runs first. The result is then decided by the geyser entity, and is false when no
        // geyser entity is present.
        return level.getBlockEntity(pos) instanceof final ThermalGeyserBlockEntity geyser && geyser.triggerEvent(eventId, eventParam);
    }

    @Override
    protected void affectNeighborsAfterRemoval(final BlockState state, final ServerLevel level, final BlockPos pos, final boolean moving) {
        // Refreshes the output-signal readings of neighbours so adjacent comparators stop reading
        // the removed container.
        Containers.updateNeighboursAfterDestroy(state, level, pos);
    }

    @Override
    protected boolean hasAnalogOutputSignal(final BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(final BlockState state, final Level level, final BlockPos pos, final Direction direction) {
        // Scales the container's fill to 0–15. An empty container gives 0, any non-empty one at
        // least 1, and a missing entity gives 0.
        return level.getBlockEntity(pos) instanceof final ThermalGeyserBlockEntity geyser
                ? AbstractContainerMenu.getRedstoneSignalFromContainer(geyser)
                : 0;
    }
}
