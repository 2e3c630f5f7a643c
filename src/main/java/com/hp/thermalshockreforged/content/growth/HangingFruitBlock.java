/*
 * Implements hanging fruit in a lunar and a plain variant, which needs a non-air block directly
 * above it. Placement and every neighbour change run the same check. On the server that check
 * breaks the fruit and drops its resources once the block above is air. The lunar variant glows at
 * light level 7 with emissive rendering and has a shorter shape.
 */
package com.hp.thermalshockreforged.content.growth;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Suspended fruit only remains while its upper anchor exists. */
public final class HangingFruitBlock extends Block {
    /**
     * Selects colour, glow and the height of the shape.
     */
    private final boolean lunar;

    public HangingFruitBlock(final boolean lunar) {
        super(properties(lunar));
        this.lunar = lunar;
    }

    /**
     * Static so it can run inside the super constructor call, before the lunar field is set.
     */
    private static BlockBehaviour.Properties properties(final boolean lunar) {
        BlockBehaviour.Properties properties = ModRegistration.block()
                .mapColor(lunar ? MapColor.COLOR_LIGHT_BLUE : MapColor.COLOR_ORANGE)
                .instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.FUNGUS)
                .strength(0.2f, 0).noCollision().noOcclusion()
                .isRedstoneConductor((s, l, p) -> false);
        return lunar ? properties.lightLevel(s -> 7).emissiveRendering((s, l, p) -> true) : properties;
    }

    protected int getLightDampening(final BlockState state) { return 0; }
    @Override protected boolean propagatesSkylightDown(final BlockState state) { return true; }
    @Override protected VoxelShape getVisualShape(final BlockState state, final BlockGetter level,
            final BlockPos pos, final CollisionContext context) { return Shapes.empty(); }
    /**
     * In sixteenths of a block: 6 wide and centred on x and z; lunar spans y 11 to 16, the plain
     * one 0 to 16.
     */
    @Override protected VoxelShape getShape(final BlockState state, final BlockGetter level,
            final BlockPos pos, final CollisionContext context) {
        // Lunar fruit only occupies the top of the block; the other spans its full height.
        return box(5, lunar ? 11 : 0, 5, 11, 16, 11);
    }

    private void checkAbove(final Level level, final BlockPos pos) {
        // Only plain air counts as lost support, so any other block above, cave air included,
        // keeps the fruit.
        if (level.isClientSide() || !level.getBlockState(pos.above()).is(Blocks.AIR)) return;
        final BlockState state = level.getBlockState(pos);
        // The state check skips a block that was already replaced; drops happen only if
        // destroyBlock actually removed the fruit.
        if (state.is(this) && level.destroyBlock(pos, false) && !level.getBlockState(pos).is(this))
            dropResources(state, level, pos, null);
    }

    @Override protected void onPlace(final BlockState state, final Level level, final BlockPos pos,
            final BlockState old, final boolean moved) {
        super.onPlace(state, level, pos, old, moved);
        checkAbove(level, pos);
    }

    @Override protected void neighborChanged(final BlockState state, final Level level, final BlockPos pos,
            final Block neighbor, final Orientation orientation, final boolean moved) {
        super.neighborChanged(state, level, pos, neighbor, orientation, moved);
        checkAbove(level, pos);
    }
}
