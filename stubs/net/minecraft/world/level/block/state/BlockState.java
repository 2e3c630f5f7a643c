// Stand-in for Minecraft's BlockState: one state of a block; asks its block for the behaviour.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends StateHolder<Block, BlockState> {
    private FluidState fluidState;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

    private BlockBehaviour.Properties props() { return owner.properties(); }

    public Block getBlock() { return owner; }
    public Holder<Block> getBlockHolder() { return owner.builtInRegistryHolder(); }
    public boolean is(Block block) { return owner == block; }
    public boolean is(Holder<Block> block) { return block.value() == owner; }
    public boolean is(TagKey<Block> tag) { return owner.builtInRegistryHolder().is(tag); }
    public boolean is(HolderSet<Block> set) { return set.contains(owner.builtInRegistryHolder()); }
    public boolean isAir() { return props().isAir; }
    public boolean hasBlockEntity() { return owner instanceof EntityBlock; }
    public boolean canBeReplaced() { return props().replaceable; }
    public boolean canBeReplaced(BlockPlaceContext context) { return owner.canBeReplaced(this, context); }
    public boolean liquid() { return props().liquid; }
    public boolean ignitedByLava() { return props().ignitedByLava; }
    public boolean requiresCorrectToolForDrops() { return props().requiresCorrectToolForDrops; }
    public PushReaction getPistonPushReaction() { return props().pushReaction; }
    public NoteBlockInstrument instrument() { return props().instrument; }
    public MapColor getMapColor(BlockGetter level, BlockPos pos) { return props().mapColor.apply(this); }
    public int getLightEmission() { return props().lightEmission.applyAsInt(this); }
    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return props().destroyTime; }
    public boolean blocksMotion() { return props().hasCollision && !liquid(); }
    public boolean isSolid() { return props().forceSolidOn || !props().forceSolidOff && props().hasCollision && !liquid(); }
    public boolean canOcclude() { return props().canOcclude; }
    /**
     * Unlike Minecraft, which treats a state as solid-rendering only when its occlusion shape is a
     * full cube, this stub works from the property flags alone and never looks at a shape, so a
     * state that can occlude, is not dynamic and has collision counts as solid-rendering whatever
     * its shape.
     */
    public boolean isSolidRender() { return props().canOcclude && !props().dynamicShape && props().hasCollision; }
    public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) { return props().isRedstoneConductor.test(this, level, pos); }
    public boolean isSuffocating(BlockGetter level, BlockPos pos) { return props().isSuffocating.test(this, level, pos); }
    public boolean isViewBlocking(BlockGetter level, BlockPos pos) { return props().isViewBlocking.test(this, level, pos); }
    public boolean emissiveRendering(BlockGetter level, BlockPos pos) { return props().emissiveRendering.test(this, level, pos); }
    public boolean isRandomlyTicking() { return owner.isRandomlyTicking(this); }
    public boolean hasAnalogOutputSignal() { return owner.hasAnalogOutputSignal(this); }
    public boolean isSignalSource() { return owner.isSignalSource(this); }
    public int getSignal(BlockGetter level, BlockPos pos, Direction direction) { return owner.getSignal(this, level, pos, direction); }
    public int getAnalogOutputSignal(Level level, BlockPos pos, Direction direction) { return owner.getAnalogOutputSignal(this, level, pos, direction); }
    public boolean propagatesSkylightDown() { return owner.propagatesSkylightDown(this); }
    public int getLightDampening() { return owner.getLightDampening(this); }
    public boolean skipRendering(BlockState adjacent, Direction direction) { return owner.skipRendering(this, adjacent, direction); }
    public RenderShape getRenderShape() { return owner.getRenderShape(this); }
    public SoundType getSoundType() { return owner.getSoundType(this); }
    public SoundType getSoundType(LevelReader level, BlockPos pos, Entity entity) { return owner.getSoundType(this, level, pos, entity); }
    public float getExplosionResistance(BlockGetter level, BlockPos pos, Explosion explosion) { return owner.getExplosionResistance(this, level, pos, explosion); }
    public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) { return owner.getDestroyProgress(this, player, level, pos); }
    public boolean canHarvestBlock(BlockGetter level, BlockPos pos, Player player) { return owner.canHarvestBlock(this, level, pos, player); }
    public int getFlammability(BlockGetter level, BlockPos pos, Direction face) { return owner.getFlammability(this, level, pos, face); }
    public net.minecraft.util.TriState canSustainPlant(BlockGetter level, BlockPos pos, Direction face, BlockState plant) { return owner.canSustainPlant(this, level, pos, face, plant); }
    public boolean isFlammable(BlockGetter level, BlockPos pos, Direction face) { return getFlammability(level, pos, face) > 0; }

    public FluidState getFluidState() {
        if (fluidState == null) fluidState = owner.getFluidState(this);
        return fluidState;
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return getShape(level, pos, CollisionContext.empty()); }
    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) { return owner.getShape(this, level, pos, context); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return getCollisionShape(level, pos, CollisionContext.empty()); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) { return owner.getCollisionShape(this, level, pos, context); }
    public VoxelShape getVisualShape(BlockGetter level, BlockPos pos, CollisionContext context) { return owner.getVisualShape(this, level, pos, context); }
    public VoxelShape getInteractionShape(BlockGetter level, BlockPos pos) { return owner.getInteractionShape(this, level, pos); }
    /**
     * Ignores level and pos and returns isSolidRender(), where Minecraft tests whether the
     * collision shape at that position is a full block.
     */
    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) { return isSolidRender(); }
    /**
     * Ignores the direction as well as level and pos and returns isSolidRender(), where Minecraft
     * checks whether the shape gives sturdy support on the given face.
     */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction direction) { return isSolidRender(); }
    /**
     * Ignores the entity and returns isSolidRender(), where Minecraft checks the top face of the
     * entity-specific collision shape.
     */
    public boolean entityCanStandOn(BlockGetter level, BlockPos pos, Entity entity) { return isSolidRender(); }

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) { return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit); }
    public void attack(Level level, BlockPos pos, Player player) { owner.attack(this, level, pos, player); }
    public void tick(ServerLevel level, BlockPos pos, RandomSource random) { owner.tick(this, level, pos, random); }
    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) { owner.randomTick(this, level, pos, random); }
    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) { owner.onPlace(this, level, pos, oldState, movedByPiston); }
    public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean movedByPiston) { owner.affectNeighborsAfterRemoval(this, level, pos, movedByPiston); }
    public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, Orientation orientation, boolean movedByPiston) {
        owner.neighborChanged(this, level, pos, neighborBlock, orientation, movedByPiston);
    }
    public BlockState updateShape(LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return owner.updateShape(this, level, ticks, pos, direction, neighborPos, neighborState, random);
    }
    public void entityInside(Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effects, boolean precise) { owner.entityInside(this, level, pos, entity, effects, precise); }
    public void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) { owner.onProjectileHit(level, state, hit, projectile); }
    public boolean canSurvive(LevelReader level, BlockPos pos) { return owner.canSurvive(this, level, pos); }
    public boolean triggerEvent(Level level, BlockPos pos, int id, int param) { return owner.triggerEvent(this, level, pos, id, param); }
    public MenuProvider getMenuProvider(Level level, BlockPos pos) { return owner.getMenuProvider(this, level, pos); }
    public BlockState rotate(Rotation rotation) { return owner.rotate(this, rotation); }
    public BlockState mirror(Mirror mirror) { return owner.mirror(this, mirror); }
    public List<ItemStack> getDrops(LootParams.Builder params) { return owner.getDrops(this, params); }
    public void spawnAfterBreak(ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) { owner.spawnAfterBreak(this, level, pos, tool, dropExperience); }
    public void onExplosionHit(ServerLevel level, BlockPos pos, Explosion explosion, java.util.function.BiConsumer<ItemStack, BlockPos> drops) {
        owner.onExplosionHit(this, level, pos, explosion, drops);
    }
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, boolean includeData) { return owner.getCloneItemStack(level, pos, this, includeData); }
    public ItemStack getCloneItemStack(BlockPos pos, LevelReader level, boolean includeData, Player player) { return owner.getCloneItemStack(level, pos, this, includeData, player); }
}
