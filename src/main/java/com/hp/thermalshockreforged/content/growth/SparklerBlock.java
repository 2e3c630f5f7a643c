package com.hp.thermalshockreforged.content.growth;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One part of a vermillion sparkler, the stem or one of the tops. It stands on sparkler soil,
 * which includes the other parts, so a column holds only as long as its base does.
 */
public final class SparklerBlock extends Block {
    /**
     * The light level is the only difference between the parts: 0 for the stem, 3, 5 and 10 for
     * the tops.
     */
    public SparklerBlock(final int light) {
        super(ModRegistration.block().mapColor(MapColor.COLOR_RED).sound(SoundType.GRASS)
                .strength(0.2F, 0).lightLevel(s -> light).noCollision().noOcclusion()
                .pushReaction(PushReaction.DESTROY).isRedstoneConductor((s, l, p) -> false));
    }

    protected int getLightDampening(final BlockState state) { return 0; }
    @Override protected boolean propagatesSkylightDown(final BlockState state) { return true; }
    @Override protected VoxelShape getVisualShape(final BlockState state, final BlockGetter level, final BlockPos pos, final CollisionContext context) { return Shapes.empty(); }

    /**
     * Off sparkler soil the server breaks the part and drops it, only once it is really gone.
     */
    private void checkSoil(final Level level, final BlockPos pos) {
        if (level.isClientSide() || GrowthSoil.accepts(level, pos, true)) return;
        final BlockState state = level.getBlockState(pos);
        if (state.is(this) && level.destroyBlock(pos, false) && !level.getBlockState(pos).is(this))
            dropResources(state, level, pos, null);
    }
    @Override protected void onPlace(final BlockState state, final Level level, final BlockPos pos, final BlockState old, final boolean moved) {
        super.onPlace(state, level, pos, old, moved);
        checkSoil(level, pos);
    }
    @Override protected void neighborChanged(final BlockState state, final Level level, final BlockPos pos, final Block neighborBlock, final Orientation orientation, final boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, orientation, movedByPiston);
        checkSoil(level, pos);
    }
}
