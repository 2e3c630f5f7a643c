// Stand-in for Minecraft's Block: a block kind with its state definition, default state and NeoForge block hooks.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.TriState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1, UPDATE_CLIENTS = 2, UPDATE_INVISIBLE = 4, UPDATE_IMMEDIATE = 8,
            UPDATE_KNOWN_SHAPE = 16, UPDATE_SUPPRESS_DROPS = 32, UPDATE_MOVE_BY_PISTON = 64, UPDATE_SKIP_SHAPE_UPDATE_ON_WIRE = 128,
            UPDATE_NONE = 4, UPDATE_ALL = 3, UPDATE_ALL_IMMEDIATE = 11;
    // Ids of all block states in creation order (Block.getId / stateById).
    private static final List<BlockState> STATE_IDS = new java.util.ArrayList<>();
    private static final Map<BlockState, Integer> IDS_BY_STATE = new java.util.IdentityHashMap<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create(BlockState::new);
        // Ids follow the order in which blocks are constructed, not the block registry's order as
        // in Minecraft, so they can differ from the game's and include states of blocks that were
        // never registered.
        synchronized (STATE_IDS) {
            for (BlockState s : stateDefinition.getPossibleStates()) { IDS_BY_STATE.put(s, STATE_IDS.size()); STATE_IDS.add(s); }
        }
        registerDefaultState(stateDefinition.any());
    }

    @Override protected Block asBlock() { return this; }

    public static int getId(BlockState state) {
        if (state == null) return 0;
        synchronized (STATE_IDS) { Integer id = IDS_BY_STATE.get(state); return id == null ? 0 : id; }
    }

    public static BlockState stateById(int id) {
        synchronized (STATE_IDS) { return id >= 0 && id < STATE_IDS.size() ? STATE_IDS.get(id) : Blocks.AIR.defaultBlockState(); }
    }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    public static Block byItem(Item item) { return item instanceof net.minecraft.world.item.BlockItem bi ? bi.getBlock() : Blocks.AIR; }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void registerDefaultState(BlockState state) { this.defaultBlockState = state; }
    public final BlockState defaultBlockState() { return defaultBlockState; }
    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    public final BlockState withPropertiesOf(BlockState other) {
        BlockState result = defaultBlockState;
        for (Property<?> p : other.getBlock().getStateDefinition().getProperties())
            if (result.hasProperty(p)) result = copy(other, result, p);
        return result;
    }

    private static <T extends Comparable<T>> BlockState copy(BlockState from, BlockState to, Property<T> p) { return to.setValue(p, from.getValue(p)); }

    public Holder.Reference<Block> builtInRegistryHolder() { return BuiltInRegistries.BLOCK.wrapAsHolder(this) instanceof Holder.Reference<Block> r ? r : null; }

    public String getDescriptionId() { return descriptionId; }
    public net.minecraft.network.chat.MutableComponent getName() { return net.minecraft.network.chat.Component.translatable(getDescriptionId()); }

    @Override public Item asItem() { return Item.BY_BLOCK.getOrDefault(this, Items.AIR); }

    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {}
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) { return state; }
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
        if (level instanceof ServerLevel server) dropResources(state, server, pos, blockEntity, player, tool);
    }
    public void destroy(net.minecraft.world.level.LevelAccessor level, BlockPos pos, BlockState state) {}
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {}
    public void fallOn(Level level, BlockState state, BlockPos pos, Entity entity, double fallDistance) {}
    public void updateEntityMovementAfterFallOn(BlockGetter level, Entity entity) {}
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {}
    public void wasExploded(ServerLevel level, BlockPos pos, Explosion explosion) {}
    public boolean isRandomlyTicking(BlockState state) { return super.isRandomlyTicking(state); }
    public float getExplosionResistance() { return explosionResistance; }
    public boolean dropFromExplosion(Explosion explosion) { return true; }
    public SoundType getSoundType(BlockState state) { return soundType; }
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) { return new ItemStack(this); }
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData, Player player) { return getCloneItemStack(level, pos, state, includeData); }
    public boolean isPossibleToRespawnInThis(BlockState state) { return !state.isSolid() && !state.liquid(); }

    // ---- NeoForge block extension hooks ----
    public SoundType getSoundType(BlockState state, LevelReader level, BlockPos pos, Entity entity) { return getSoundType(state); }
    public float getExplosionResistance(BlockState state, BlockGetter level, BlockPos pos, Explosion explosion) { return getExplosionResistance(); }
    /**
     * Always 0 in this stub, and the same at the next line, so no block burns or spreads fire,
     * unlike NeoForge, which takes the burn and ignite odds from the fire block's table.
     */
    public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction face) { return 0; }
    public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction face) { return 0; }
    public TriState canSustainPlant(BlockState state, BlockGetter level, BlockPos pos, Direction face, BlockState plant) { return TriState.DEFAULT; }
    /**
     * Always 0 here; NeoForge gives 1 to blocks tagged as enchantment power providers, so
     * bookshelves add nothing in this stub.
     */
    public float getEnchantPowerBonus(BlockState state, BlockGetter level, BlockPos pos) { return 0.0F; }
    /**
     * Always false here, unlike NeoForge, which treats blocks in the climbable tag as ladders.
     */
    public boolean isLadder(BlockState state, LevelReader level, BlockPos pos, LivingEntity entity) { return false; }
    /**
     * Always false here; NeoForge returns true for half-transparent blocks and leaves.
     */
    public boolean shouldDisplayFluidOverlay(BlockState state, net.minecraft.world.level.BlockAndLightGetter level, BlockPos pos, FluidState fluid) { return false; }
    /**
     * Checks the tool directly, with no harvest-check event as NeoForge fires, so listeners cannot
     * change the result.
     */
    public boolean canHarvestBlock(BlockState state, BlockGetter level, BlockPos pos, Player player) {
        return !state.requiresCorrectToolForDrops() || player.hasCorrectToolForDrops(state);
    }
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, ItemStack tool, boolean willHarvest, FluidState fluid) {
        playerWillDestroy(level, pos, state, player);
        return level.setBlock(pos, fluid.createLegacyBlock(), level.isClientSide() ? UPDATE_ALL_IMMEDIATE : UPDATE_ALL);
    }

    // ---- drops ----
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity) {
        return getDrops(state, level, pos, blockEntity, null, ItemStack.EMPTY);
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        LootParams.Builder params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .withParameter(LootContextParams.TOOL, tool)
                .withOptionalParameter(LootContextParams.THIS_ENTITY, breaker)
                .withOptionalParameter(LootContextParams.BLOCK_ENTITY, blockEntity);
        return state.getDrops(params);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos) {
        if (level instanceof ServerLevel server) dropResources(state, server, pos, null);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity) {
        if (level instanceof ServerLevel server) dropResources(state, server, pos, blockEntity, null, ItemStack.EMPTY);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        if (!(level instanceof ServerLevel server)) return;
        for (ItemStack stack : getDrops(state, server, pos, blockEntity, breaker, tool)) popResource(level, pos, stack);
        state.spawnAfterBreak(server, pos, tool, true);
    }

    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (level.isClientSide() || stack.isEmpty()) return;
        if (level instanceof ServerLevel server && !server.getGameRules().get(net.minecraft.world.level.gamerules.GameRules.BLOCK_DROPS)) return;
        RandomSource r = level.getRandom();
        // The spread of ±0.25 matches Minecraft, but the y here lacks its subtraction of half an
        // item entity's height, so drops start slightly higher.
        double x = pos.getX() + 0.5 + (r.nextDouble() - 0.5) * 0.5, y = pos.getY() + 0.5 + (r.nextDouble() - 0.5) * 0.5,
                z = pos.getZ() + 0.5 + (r.nextDouble() - 0.5) * 0.5;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
    }

    @Override public String toString() {
        var key = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (key == null ? descriptionId : key) + "}";
    }
}
