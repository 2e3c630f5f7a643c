/*
 * Holds a matured visi bulb: a non-solid block that lets light through and whose
 * GrowthInventoryBlockEntity stores items and serves as its menu. Placement and every neighbour
 * change call GrowthSoil.checkMature on its position, and block events and removal pass to the
 * block entity and to Containers.
 */
package com.hp.thermalshockreforged.content.growth;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.redstone.Orientation;

/** Matured visi bulb with its own inventory. It breaks off when its soil goes. */
public final class VisiBulbBlock extends Block implements EntityBlock {
    public VisiBulbBlock() {
        // No collision or occlusion and never a redstone conductor; hardness is 0.5 and explosion
        // resistance 0.
        super(ModRegistration.block().mapColor(MapColor.COLOR_LIGHT_BLUE).sound(SoundType.GRASS)
                .strength(0.5F, 0).noCollision().noOcclusion().isRedstoneConductor((s, l, p) -> false));
    }

    @Override public BlockEntity newBlockEntity(final BlockPos pos, final BlockState state) { return new GrowthInventoryBlockEntity(pos, state); }
    /**
     * With no light dampening and skylight passing straight down, the bulb never darkens the
     * blocks beneath it.
     */
    @Override protected int getLightDampening(final BlockState state) { return 0; }
    @Override protected boolean propagatesSkylightDown(final BlockState state) { return true; }
    @Override protected void onPlace(final BlockState state, final Level level, final BlockPos pos, final BlockState old, final boolean moved) {
        super.onPlace(state, level, pos, old, moved);
        // Checked on placement as well as on neighbour changes, so a new bulb is evaluated at
        // once.
        GrowthSoil.checkMature(level, pos);
    }
    @Override protected void neighborChanged(final BlockState state, final Level level, final BlockPos pos, final Block neighborBlock, final Orientation orientation, final boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, orientation, movedByPiston);
        GrowthSoil.checkMature(level, pos);
    }
    /**
     * Null, so no menu opens, when the block entity is missing or of another type.
     */
    @Override protected MenuProvider getMenuProvider(final BlockState state, final Level level, final BlockPos pos) { return level.getBlockEntity(pos) instanceof GrowthInventoryBlockEntity bulb ? bulb : null; }
    @Override protected boolean triggerEvent(final BlockState state, final Level level, final BlockPos pos, final int id, final int param) {
        super.triggerEvent(state, level, pos, id, param);
        final BlockEntity entity = level.getBlockEntity(pos);
        // The superclass result is dropped; the event counts as handled only if a block entity
        // exists and accepts it.
        return entity != null && entity.triggerEvent(id, param);
    }
    /**
     * Replaces the default removal handling with the container helper, which updates neighbours
     * such as comparators after the block goes.
     */
    @Override protected void affectNeighborsAfterRemoval(final BlockState state, final ServerLevel level, final BlockPos pos, final boolean movedByPiston) { Containers.updateNeighboursAfterDestroy(state, level, pos); }
}
