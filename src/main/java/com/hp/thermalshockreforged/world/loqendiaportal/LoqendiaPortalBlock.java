package com.hp.thermalshockreforged.world.loqendiaportal;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.world.LoqendiaContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * The portal between the Overworld and Loqendia, lit inside an empty obsidian frame and kept only
 * while the frame stays whole. Entities standing in it travel through LoqendiaPortalTravel.
 */
public final class LoqendiaPortalBlock extends Block implements Portal {
    /**
     * X for a frame running along X, Z for one running along Z.
     */
    public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.create("axis", Direction.Axis.class, Direction.Axis.X, Direction.Axis.Z);
    private static final VoxelShape X_SHAPE = Block.box(0.0, 0.0, 6.0, 16.0, 16.0, 10.0);
    private static final VoxelShape Z_SHAPE = Block.box(6.0, 0.0, 0.0, 10.0, 16.0, 16.0);

    public LoqendiaPortalBlock() {
        super(ModRegistration.block().noCollision().strength(-1.0F).sound(SoundType.GLASS)
                .lightLevel(state -> 11).pushReaction(PushReaction.BLOCK).noLootTable());
        registerDefaultState(stateDefinition.any().setValue(AXIS, Direction.Axis.X));
    }

    /**
     * Lights the empty obsidian frame around pos, trying the X axis first. Returns whether a
     * portal was made.
     */
    public static boolean ignite(LevelAccessor level, BlockPos pos) {
        return LoqendiaPortalShape.findEmpty(level, pos, Direction.Axis.X)
                .map(LoqendiaPortalShape::createPortalBlocks)
                .orElse(false);
    }

    /**
     * Fire set by an entity inside an empty obsidian frame lights the portal, on the server only.
     * The fire makes way for the portal, and is put back when no frame is found. Where fire has
     * already made another portal, the frame is no longer empty and stays as it is.
     */
    public static void placed(BlockEvent.EntityPlaceEvent event) {
        if (!event.getPlacedBlock().is(Blocks.FIRE) || !(event.getLevel() instanceof Level level) || level.isClientSide())
            return;
        BlockPos pos = event.getPos();
        BlockState fire = level.getBlockState(pos);
        boolean burning = fire.is(Blocks.FIRE);
        if (burning)
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        if (!ignite(level, pos) && burning)
            level.setBlock(pos, fire, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.getValue(AXIS) == Direction.Axis.Z ? Z_SHAPE : X_SHAPE;
    }

    /**
     * A change beside the portal in its own plane, or above or below it, breaks the whole portal
     * unless the frame is still complete. Changes in front of or behind it are ignored.
     */
    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction,
            BlockPos neighborPos, BlockState neighbor, RandomSource random) {
        Direction.Axis axis = state.getValue(AXIS);
        Direction.Axis changed = direction.getAxis();
        boolean sideways = changed != axis && changed != Direction.Axis.Y;
        if (!sideways && !neighbor.is(this) && !new LoqendiaPortalShape(level, pos, axis).isComplete())
            return Blocks.AIR.defaultBlockState();
        return super.updateShape(state, level, ticks, pos, direction, neighborPos, neighbor, random);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effects, boolean precise) {
        if (entity.canUsePortal(false))
            entity.setAsInsidePortal(this, pos);
    }

    /**
     * Players in survival wait 80 ticks, as at a nether portal; everything else goes at once.
     */
    @Override
    public int getPortalTransitionTime(ServerLevel level, Entity entity) {
        return entity instanceof Player player && !player.getAbilities().invulnerable ? 80 : 0;
    }

    @Override
    public Portal.Transition getLocalTransition() {
        return Portal.Transition.CONFUSION;
    }

    /**
     * Loqendia leads to the Overworld and every other level leads to Loqendia. Returns null when
     * the destination level is not loaded.
     */
    @Override
    public TeleportTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos) {
        ResourceKey<Level> target = level.dimension().equals(LoqendiaContent.DIMENSION) ? Level.OVERWORLD : LoqendiaContent.DIMENSION;
        ServerLevel destination = level.getServer().getLevel(target);
        return destination == null ? null : LoqendiaPortalTravel.destination(level, destination, entity, pos);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // About one glitter in ten ticks per block, drifting out of the portal plane.
        if (random.nextInt(10) == 0) {
            double x = pos.getX() + random.nextDouble();
            double y = pos.getY() + random.nextDouble();
            double z = pos.getZ() + random.nextDouble();
            level.addParticle(LoqendiaContent.GOLD_GLITTER.get(), x, y, z, 0.0, 0.02, 0.0);
        }
    }
}
