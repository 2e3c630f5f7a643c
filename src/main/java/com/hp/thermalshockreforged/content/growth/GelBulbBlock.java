package com.hp.thermalshockreforged.content.growth;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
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
import net.minecraft.world.level.redstone.Orientation;

/**
 * Matured gel bulb. The block is invisible and its block entity draws the GeckoLib model;
 * ANIMATION asks for a one-shot animation, 0 being idle. It breaks off when its soil goes.
 */
public final class GelBulbBlock extends Block implements EntityBlock {
    public static final IntegerProperty ANIMATION = IntegerProperty.create("animation", 0, 1);

    public GelBulbBlock() {
        super(ModRegistration.block().mapColor(MapColor.COLOR_MAGENTA).sound(SoundType.SLIME_BLOCK)
                .strength(0.5F, 0).noCollision().noOcclusion().isRedstoneConductor((s, l, p) -> false));
        registerDefaultState(defaultBlockState().setValue(ANIMATION, 0));
    }

    @Override protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) { builder.add(ANIMATION); }
    @Override protected RenderShape getRenderShape(final BlockState s) { return RenderShape.INVISIBLE; }
    @Override public BlockEntity newBlockEntity(final BlockPos p, final BlockState s) { return new GelBulbBlockEntity(p, s); }
    @Override protected int getLightDampening(final BlockState s) { return 0; }
    @Override protected boolean propagatesSkylightDown(final BlockState s) { return true; }
    @Override protected void onPlace(final BlockState state, final Level level, final BlockPos pos, final BlockState old, final boolean moved) {
        super.onPlace(state, level, pos, old, moved);
        GrowthSoil.checkMature(level, pos);
    }
    @Override protected void neighborChanged(final BlockState s, final Level l, final BlockPos p, final Block b, final Orientation o, final boolean m) {
        super.neighborChanged(s, l, p, b, o, m);
        GrowthSoil.checkMature(l, p);
    }
    @Override protected MenuProvider getMenuProvider(final BlockState s, final Level l, final BlockPos p) { return l.getBlockEntity(p) instanceof GelBulbBlockEntity bulb ? bulb : null; }
    @Override protected boolean triggerEvent(final BlockState s, final Level l, final BlockPos p, final int id, final int param) {
        super.triggerEvent(s, l, p, id, param);
        final BlockEntity entity = l.getBlockEntity(p);
        return entity != null && entity.triggerEvent(id, param);
    }
    @Override protected void affectNeighborsAfterRemoval(final BlockState s, final ServerLevel l, final BlockPos p, final boolean m) { Containers.updateNeighboursAfterDestroy(s, l, p); }
}
