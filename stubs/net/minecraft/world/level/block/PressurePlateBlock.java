// Stand-in for Minecraft's PressurePlateBlock: a thin plate that powers while getSignalStrength finds something on it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Unlike vanilla, it needs no support below and never pops off.
 */
public class PressurePlateBlock extends Block {
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    protected static final AABB TOUCH_AABB = new AABB(0.0625, 0.0, 0.0625, 0.9375, 0.25, 0.9375);
    protected final BlockSetType type;
    public PressurePlateBlock(BlockSetType type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
        registerDefaultState(stateDefinition.any().setValue(POWERED, false));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(POWERED); }

    // One pixel high, half a pixel while pressed.
    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return box(1, 0, 1, 15, state.getValue(POWERED) ? 0.5 : 1, 15);
    }

    @Override protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effects, boolean precise) {
        if (!level.isClientSide() && !state.getValue(POWERED)) checkPressed(level, pos, state);
    }

    @Override protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (state.getValue(POWERED)) checkPressed(level, pos, state);
    }

    private void checkPressed(Level level, BlockPos pos, BlockState state) {
        boolean pressed = getSignalStrength(level, pos) > 0;
        if (pressed != state.getValue(POWERED)) {
            // Unlike vanilla, pressing and releasing play no click sound and send no game event.
            level.setBlock(pos, state.setValue(POWERED, pressed), UPDATE_ALL);
            level.updateNeighborsAt(pos, this);
            level.updateNeighborsAt(pos.below(), this);
        }
        if (pressed) level.scheduleTick(pos, this, 20);
    }

    @Override protected boolean isSignalSource(BlockState state) { return true; }
    /**
     * Unlike vanilla, there is no direct signal, so the plate does not strongly power the block
     * beneath it.
     */
    @Override protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return state.getValue(POWERED) ? 15 : 0; }

    // 15 while any entity touches the plate, else 0.
    protected int getSignalStrength(Level level, BlockPos pos) { return getEntityCount(level, TOUCH_AABB.move(pos), Entity.class) > 0 ? 15 : 0; }

    // Entities of the class in the box, spectators left out.
    protected static int getEntityCount(Level level, AABB box, Class<? extends Entity> type) {
        // Unlike vanilla, this keeps entities that ignore block triggers, and getSignalStrength
        // always passes Entity.class rather than following the set type's sensitivity, so even
        // stone plates count items.
        return level.getEntitiesOfClass(type, box, e -> !e.isSpectator()).size();
    }
}
