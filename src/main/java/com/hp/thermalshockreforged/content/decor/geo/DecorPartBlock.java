package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * An invisible cell of a decor block whose shape spans several positions. Its offset from the main
 * block is stored in the x/y/z block state. Use, mining and explosions go to the main block, so the
 * cells act as one block with it.
 */
public final class DecorPartBlock extends Block {
    /** X offset from the main block, plus one. */
    public static final IntegerProperty X = IntegerProperty.create("x", 0, 2);
    /** Height above the main block. */
    public static final IntegerProperty Y = IntegerProperty.create("y", 0, 2);
    /** Z offset from the main block, plus one. */
    public static final IntegerProperty Z = IntegerProperty.create("z", 0, 2);

    public DecorPartBlock() {
        super(ModRegistration.block()
                .strength(-1.0f, 3.6e6f)
                .noOcclusion()
                .noLootTable()
                .isRedstoneConductor((state, level, pos) -> false));
        // The default is the cell's own position, which is never a part, so a default cell is a
        // stray.
        registerDefaultState(defaultBlockState().setValue(X, 1).setValue(Y, 0).setValue(Z, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(X, Y, Z);
    }

    /** Whether the state can hold this offset: -1..1 on x and z, 0..2 on y. */
    public static boolean fits(BlockPos offset) {
        return Math.abs(offset.getX()) <= 1 && Math.abs(offset.getZ()) <= 1 && offset.getY() >= 0 && offset.getY() <= 2;
    }

    /** The cell state for an offset from the main block. */
    public BlockState state(BlockPos offset) {
        return defaultBlockState()
                .setValue(X, offset.getX() + 1)
                .setValue(Y, offset.getY())
                .setValue(Z, offset.getZ() + 1);
    }

    /** The inverse of state(). */
    public static BlockPos offset(BlockState state) {
        return new BlockPos(state.getValue(X) - 1, state.getValue(Y), state.getValue(Z) - 1);
    }

    /**
     * The main block this cell belongs to, or null for a stray: one whose main position is unloaded
     * or holds no decor block with a part at this offset.
     */
    public static BlockPos main(BlockGetter level, BlockPos pos, BlockState state) {
        if (!state.is(GeoDecorContent.DECOR_PART.get())) return null;
        BlockPos offset = offset(state);
        BlockPos main = pos.subtract(offset);
        if (level instanceof LevelReader reader && !reader.hasChunkAt(main)) return null;
        return level.getBlockState(main).getBlock() instanceof GeoDecorBlock decor && decor.kind.parts.contains(offset)
                ? main : null;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state) {
        return true;
    }

    @Override
    protected int getLightDampening(BlockState state) {
        return 0;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        BlockPos main = main(level, pos, state);
        // The main block's shape seen from this cell, so the outline runs on across the cells. A
        // stray has none.
        if (main == null) return Shapes.empty();
        BlockPos offset = offset(state);
        return level.getBlockState(main).getShape(level, main, context).move(-offset.getX(), -offset.getY(), -offset.getZ());
    }

    @Override
    protected VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.onPlace(state, level, pos, old, moved);
        if (!level.isClientSide()) level.scheduleTick(pos, this, 2);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Strays left behind are removed.
        if (main(level, pos, state) == null) level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        BlockPos main = main(level, pos, state);
        return main == null
                ? InteractionResult.TRY_WITH_EMPTY_HAND
                : level.getBlockState(main).useItemOn(stack, level, player, hand, hit.withPosition(main));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        BlockPos main = main(level, pos, state);
        return main == null ? InteractionResult.PASS : level.getBlockState(main).useWithoutItem(level, player, hit.withPosition(main));
    }

    @Override
    protected void attack(BlockState state, Level level, BlockPos pos, Player player) {
        BlockPos main = main(level, pos, state);
        if (main != null) level.getBlockState(main).attack(level, main, player);
    }

    @Override
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        BlockPos main = main(level, pos, state);
        // A stray breaks at once; a linked cell mines like its main block.
        return main == null ? 1.0f : level.getBlockState(main).getDestroyProgress(player, level, main);
    }

    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, ItemStack tool,
            boolean canHarvest, FluidState fluid) {
        BlockPos main = main(level, pos, state);
        if (main == null || level.isClientSide()) return super.onDestroyedByPlayer(state, level, pos, player, tool, canHarvest, fluid);
        BlockState decor = level.getBlockState(main);
        // Cells drop nothing themselves, so the main block's drops come from here, by its own harvest rule.
        if (decor.canHarvestBlock(level, main, player) && !player.isCreative())
            dropResources(decor, level, main, level.getBlockEntity(main), player, player.getMainHandItem());
        // Removing the main block clears this cell along with the others.
        boolean destroyed = level.destroyBlock(main, false, player);
        if (level.getBlockState(pos).is(this)) level.setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL);
        return destroyed;
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        BlockPos main = main(level, pos, state);
        // A cell removed any other way, such as by an explosion, takes its main block with it.
        if (main != null) level.destroyBlock(main, true);
        super.affectNeighborsAfterRemoval(state, level, pos, moved);
    }

    @Override
    public float getExplosionResistance(BlockState state, BlockGetter level, BlockPos pos, Explosion explosion) {
        BlockPos main = main(level, pos, state);
        return main == null ? 0.0f : level.getBlockState(main).getExplosionResistance(level, main, explosion);
    }

    @Override
    public SoundType getSoundType(BlockState state, LevelReader level, BlockPos pos, Entity entity) {
        BlockPos main = main(level, pos, state);
        return main == null ? super.getSoundType(state, level, pos, entity) : level.getBlockState(main).getSoundType(level, main, entity);
    }

    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean withData, Player player) {
        BlockPos main = main(level, pos, state);
        // Pick-block gives the main block's item.
        return main == null ? ItemStack.EMPTY : level.getBlockState(main).getCloneItemStack(main, level, withData, player);
    }
}
