/*
 * Fills out a large jellercel. Each cell sits at one of the seven other corners of a
 * two-by-two-by-two cube whose lowest corner is the anchor, and it finds that anchor again from
 * its PART bits. Collision, use and mining all go through the anchor, so the cells act as one
 * block with it. A newly placed cell checks its link by a scheduled tick and removes itself if no
 * anchor is found. Breaking or removing a cell destroys the anchor, and water a cell held is left
 * behind.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One of the seven invisible cells around a large jellercel's anchor. PART names the cell as in
 * LargeJellercelBlock.partPos; use and mining go to the anchor.
 */
public final class JellercelCollisionBlock extends Block implements SimpleWaterloggedBlock {
    /**
     * Three bits of offset from the anchor: bit 0 is x, bit 1 is y and bit 2 is z. Zero would be
     * the anchor itself, hence the range 1 to 7.
     */
    public static final IntegerProperty PART = IntegerProperty.create("part", 1, 7);
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public JellercelCollisionBlock() {
        // Shares the large jellercel's block properties, so sound, strength and the like match the
        // anchor.
        super(GeoDecorKind.LARGE_JELLERCEL.properties());
        registerDefaultState(defaultBlockState().setValue(PART, 1).setValue(WATERLOGGED, false));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(PART, WATERLOGGED); }

    /**
     * The anchor position this cell's PART points back to.
     */
    private static BlockPos anchor(BlockPos pos, BlockState state) {
        int part = state.getValue(PART);
        // For example, part 6 is binary 110, so the anchor lies at offset (0, -1, -1) from this
        // cell: one block down and one block north.
        return pos.offset(-(part & 1), -((part >> 1) & 1), -((part >> 2) & 1));
    }

    /**
     * True when the state is the collision cell for that part of that anchor. The anchor itself
     * need not be there any more, so the check also holds while the anchor is being removed.
     */
    public static boolean belongsTo(Level level, BlockPos pos, BlockState state, BlockPos anchor, int part) {
        // Matches only when PART equals the expected part and also decodes back to the given
        // anchor from this position.
        return state.is(GeoDecorContent.JELLERCEL_COLLISION.get()) && state.getValue(PART) == part && anchor(pos, state).equals(anchor);
    }

    /**
     * The anchor if it still holds a large jellercel, otherwise null.
     */
    private static BlockPos linked(BlockGetter level, BlockPos pos, BlockState state) {
        BlockPos anchor = anchor(pos, state);
        // An anchor in an unloaded chunk counts as gone rather than being loaded.
        if (level instanceof LevelReader reader && !reader.hasChunkAt(anchor)) return null;
        return level.getBlockState(anchor).is(GeoDecorContent.block(GeoDecorKind.LARGE_JELLERCEL)) ? anchor : null;
    }

    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.INVISIBLE; }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // An unlinked cell has an empty shape, so nothing collides with it or targets it. For part
        // 1 the anchor is one block west, so its box is moved by (-1, 0, 0).
        BlockPos anchor = linked(level, pos, state);
        // The anchor's two-block box seen from this cell.
        return anchor == null ? Shapes.empty() : GeoDecorKind.LARGE_JELLERCEL.shape.move(anchor.getX() - pos.getX(), anchor.getY() - pos.getY(), anchor.getZ() - pos.getZ());
    }

    /**
     * A waterlogged cell reports a still water source, which the removal paths below turn back
     * into real water.
     */
    @Override protected FluidState getFluidState(BlockState state) { return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state); }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighbor, RandomSource random) {
        // Water held in the cell is ticked on every neighbour change so that it keeps spreading.
        if (state.getValue(WATERLOGGED)) ticks.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        return super.updateShape(state, level, ticks, pos, direction, neighborPos, neighbor, random);
    }

    @Override protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.onPlace(state, level, pos, old, moved);
        // The link is checked two ticks after placement rather than at once. A cell with no large
        // jellercel at its anchor by then is removed.
        if (!level.isClientSide()) level.scheduleTick(pos, this, 2);
    }

    /**
     * A cell whose anchor is gone is replaced by the water it held, or air.
     */
    @Override protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (linked(level, pos, state) == null) level.setBlock(pos, state.getFluidState().createLegacyBlock(), Block.UPDATE_ALL);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        BlockPos anchor = linked(level, pos, state);
        // Use is replayed on the anchor's state with the hit moved to the anchor. An unlinked cell
        // returns TRY_WITH_EMPTY_HAND, so the empty-hand path runs next and passes.
        return anchor == null ? InteractionResult.TRY_WITH_EMPTY_HAND : level.getBlockState(anchor).useItemOn(stack, level, player, hand, hit.withPosition(anchor));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        BlockPos anchor = linked(level, pos, state);
        return anchor == null ? InteractionResult.PASS : level.getBlockState(anchor).useWithoutItem(level, player, hit.withPosition(anchor));
    }

    @Override
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        BlockPos anchor = linked(level, pos, state);
        // Mining speed is the anchor's, so hardness and tool rules match the jellercel. An
        // unlinked cell breaks at once.
        return anchor == null ? 1.0f : level.getBlockState(anchor).getDestroyProgress(player, level, anchor);
    }

    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, ItemStack tool, boolean canHarvest, FluidState fluid) {
        BlockPos anchor = linked(level, pos, state);
        // Clients and unlinked cells take the default break, which removes only this cell.
        if (anchor == null || level.isClientSide()) return super.onDestroyedByPlayer(state, level, pos, player, tool, canHarvest, fluid);
        // Breaking a cell breaks the jellercel, which drops as itself and clears every cell.
        BlockState jellercel = level.getBlockState(anchor);
        // Drops come from the anchor's state and block entity at the anchor position. Creative
        // mode and a failed harvest drop nothing.
        if (canHarvest && !player.isCreative()) dropResources(jellercel, level, anchor, level.getBlockEntity(anchor), player, player.getMainHandItem());
        // The drops are already spawned, so the anchor is destroyed without dropping its own.
        boolean destroyed = level.destroyBlock(anchor, false, player);
        // If the cell still stands once the anchor is gone, it becomes the fluid it held, or air.
        if (level.getBlockState(pos).is(this)) level.setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL);
        return destroyed;
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        // A cell blown up or replaced takes the jellercel with it.
        BlockPos anchor = linked(level, pos, state);
        // Here the anchor drops its items itself, since no player break has spawned them.
        if (anchor != null) level.destroyBlock(anchor, true);
        super.affectNeighborsAfterRemoval(state, level, pos, moved);
    }
}
