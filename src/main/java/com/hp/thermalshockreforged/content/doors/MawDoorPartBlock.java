/*
 * A maw door is a three-by-five multiblock: one controller block plus invisible cells, each
 * storing its offset from the controller in blockstate. offsets lists the cell positions, state
 * and offset convert between offsets and blockstates, and main works back from a cell to its
 * controller. Each cell asks the controller for its shape, interaction, mining progress, explosion
 * resistance, sound and pick-block item. Removing a cell outside clean destroys the controller,
 * while clean, which sets the static cleaning flag, lets code remove cells without that effect. A
 * cell whose controller is missing is removed by its scheduled tick.
 */
package com.hp.thermalshockreforged.content.doors;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
 * An invisible cell of an assembled maw door. Its offset from the controller
 * is stored in the {@code x}/{@code y}/{@code z} blockstate. Interaction,
 * breaking and explosions are delegated to the controller, so cells behave
 * as one door.
 */
public final class MawDoorPartBlock extends Block {
    /** X offset from the controller, plus one. */
    public static final IntegerProperty X = IntegerProperty.create("x", 0, 2);
    /** Height above the controller. */
    public static final IntegerProperty Y = IntegerProperty.create("y", 0, 4);
    /** Z offset from the controller, plus one. */
    public static final IntegerProperty Z = IntegerProperty.create("z", 0, 2);

    /**
     * This flag is static, so it is shared by every level and every cell. It is true only while a
     * clean sweep is running.
     */
    private static boolean cleaning;

    public MawDoorPartBlock() {
        // Normal mining cannot break a cell, but getDestroyProgress below hands mining over to the
        // controller.
        super(ModRegistration.block()
                .strength(-1.0f, 3.6e6f)
                .noOcclusion()
                .noLootTable() // cells belong to the door, not the survival tree
                .isRedstoneConductor((state, level, pos) -> false));
        // Stored values (1, 0, 1) decode to offset (0, 0, 0), the controller's own position.
        registerDefaultState(defaultBlockState().setValue(X, 1).setValue(Y, 0).setValue(Z, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(X, Y, Z);
    }

    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    protected int getLightDampening(BlockState state) {
        // Together with propagatesSkylightDown, this keeps the invisible cells from darkening
        // anything below them.
        return 0; // never dims sky light under the gate
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state) {
        return true;
    }

    @Override
    protected VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos pos,
            CollisionContext context) {
        return Shapes.empty();
    }

    /** Position blockstate for an offset from the controller. */
    public BlockState state(BlockPos offset) {
        return defaultBlockState()
                .setValue(X, offset.getX() + 1)
                .setValue(Y, offset.getY())
                .setValue(Z, offset.getZ() + 1);
    }

    public static BlockPos offset(BlockState state) {
        // This is the inverse of state: stored values x 0, y 3, z 1 decode to offset (-1, 3, 0).
        return new BlockPos(state.getValue(X) - 1, state.getValue(Y), state.getValue(Z) - 1);
    }

    /** Offsets (relative to the controller) of every cell for this facing. */
    public static List<BlockPos> offsets(Direction facing) {
        // The list holds five rows of three, 15 offsets in all, and includes (0, 0, 0), the
        // controller's own position. The row runs along x for north and south facings and along z
        // otherwise.
        List<BlockPos> offsets = new ArrayList<>(15);
        boolean northSouth = facing == Direction.NORTH || facing == Direction.SOUTH;
        for (int y = 0; y < 5; y++) {
            if (northSouth) {
                for (int x = -1; x <= 1; x++) {
                    offsets.add(new BlockPos(x, y, 0));
                }
            } else {
                for (int z = -1; z <= 1; z++) {
                    offsets.add(new BlockPos(0, y, z));
                }
            }
        }
        // The returned list cannot be modified.
        return List.copyOf(offsets);
    }

    /** The controller this cell belongs to, or {@code null} for a stray. */
    public static BlockPos main(BlockGetter level, BlockPos pos, BlockState state) {
        if (!state.is(SpecialDoorsContent.mawPart())) {
            return null;
        }
        // For example, a cell at (10, 64, 5) with offset (-1, 3, 0) points to a controller at (11,
        // 61, 5).
        BlockPos main = pos.subtract(offset(state));
        // The loaded-chunk check is made only when the getter is a LevelReader; a plain
        // BlockGetter is read directly.
        if (level instanceof LevelReader reader && !reader.hasChunkAt(main)) {
            return null; // the controller's chunk is not loaded
        }
        // Any block at that position other than the maw door controller makes this cell a stray.
        return level.getBlockState(main).is(SpecialDoorsContent.block(DoorKind.MAW)) ? main : null;
    }

    private static BlockState mainState(BlockGetter level, BlockPos pos, BlockState state) {
        BlockPos main = main(level, pos, state);
        return main == null ? null : level.getBlockState(main);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos,
            CollisionContext context) {
        BlockState main = mainState(level, pos, state);
        // A stray has no shape. Otherwise the door counts as open when the controller's BLOCKSTATE
        // is 1, and the cell's shape comes from cellShape.
        return main == null
                ? Shapes.empty()
                : DoorKind.MAW.cellShape(main.getValue(SpecialDoorBlock.FACING),
                        main.getValue(SpecialDoorBlock.BLOCKSTATE) == 1, offset(state));
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos,
            CollisionContext context) {
        // Using the same shape for collision lets entities walk through the middle column of an
        // open door.
        return getShape(state, level, pos, context);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.onPlace(state, level, pos, old, moved);
        if (!level.isClientSide()) {
            // The orphan check runs two ticks after placement, so a cell placed before its
            // controller in the same tick is not removed.
            level.scheduleTick(pos, this, 2);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (main(level, pos, state) == null) {
            // Setting air triggers affectNeighborsAfterRemoval, where main is null for a stray, so
            // no other block is destroyed.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // The hit is moved to the controller so that it handles the click as its own. For a stray,
        // TRY_WITH_EMPTY_HAND lets the game fall back to useWithoutItem.
        BlockPos main = main(level, pos, state);
        return main == null
                ? InteractionResult.TRY_WITH_EMPTY_HAND
                : level.getBlockState(main).useItemOn(stack, level, player, hand, hit.withPosition(main));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        BlockPos main = main(level, pos, state);
        return main == null
                ? InteractionResult.PASS
                : level.getBlockState(main).useWithoutItem(level, player, hit.withPosition(main));
    }

    @Override
    protected void attack(BlockState state, Level level, BlockPos pos, Player player) {
        BlockPos main = main(level, pos, state);
        if (main != null) {
            level.getBlockState(main).attack(level, main, player);
        }
    }

    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        BlockPos main = main(level, pos, state);
        // Mining speed matches the controller's; a stray breaks in a single tick (progress 1.0).
        return main == null ? 1.0f : level.getBlockState(main).getDestroyProgress(player, level, main);
    }

    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player,
            ItemStack tool, boolean canHarvest, FluidState fluid) {
        BlockPos main = main(level, pos, state);
        // Strays and client-side calls use the default removal of this cell alone.
        if (main == null || level.isClientSide()) {
            return super.onDestroyedByPlayer(state, level, pos, player, tool, canHarvest, fluid);
        }
        BlockState door = level.getBlockState(main);
        // The controller's drops are produced here only for a survival player who can harvest. The
        // destroyBlock call then passes false so nothing drops twice.
        if (canHarvest && !player.isCreative()) {
            dropResources(door, level, main, level.getBlockEntity(main), player, player.getMainHandItem());
        }
        boolean destroyed = level.destroyBlock(main, false, player);
        // Remove this cell if destroying the controller left it in place.
        if (level.getBlockState(pos).is(this)) {
            clean(() -> level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL));
        }
        return destroyed;
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        // Any cell removal outside clean, such as an explosion or a replacement, destroys the
        // controller with drops.
        if (!cleaning) {
            BlockPos main = main(level, pos, state);
            if (main != null) {
                level.destroyBlock(main, true); // an exploded/replaced cell takes the door with it
            }
        }
        super.affectNeighborsAfterRemoval(state, level, pos, moved);
    }

    // Runs a removal without letting cell removal destroy the controller.
    static void clean(Runnable sweep) {
        // The previous value is restored rather than reset to false, so nested clean calls unwind
        // correctly, and finally restores it even if the sweep throws.
        boolean prev = cleaning;
        cleaning = true;
        try {
            sweep.run();
        } finally {
            cleaning = prev;
        }
    }

    public float getExplosionResistance(BlockState state, BlockGetter level, BlockPos pos, Explosion explosion) {
        BlockPos main = main(level, pos, state);
        // A stray resists nothing; every other cell reports the controller's resistance, so an
        // explosion treats the whole door alike.
        return main == null ? 0.0f : level.getBlockState(main).getExplosionResistance(level, main, explosion);
    }

    @Override
    public SoundType getSoundType(BlockState state, LevelReader level, BlockPos pos, Entity entity) {
        BlockPos main = main(level, pos, state);
        return main == null ? super.getSoundType(state, level, pos, entity)
                : level.getBlockState(main).getSoundType(level, main, entity);
    }

    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean withData, Player player) {
        BlockPos main = main(level, pos, state);
        // Pick-block on any cell gives the controller's item, and a stray gives an empty stack.
        return main == null ? ItemStack.EMPTY : level.getBlockState(main).getCloneItemStack(main, level, withData, player);
    }
}
