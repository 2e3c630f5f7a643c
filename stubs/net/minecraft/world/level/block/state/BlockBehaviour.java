// Stand-in for Minecraft's BlockBehaviour: the overridable per-state behaviour of blocks, and block Properties.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;
    protected final float explosionResistance;
    protected final boolean isRandomlyTicking;
    protected final SoundType soundType;
    protected final float friction, speedFactor, jumpFactor;
    protected final boolean dynamicShape;
    protected final Optional<ResourceKey<LootTable>> drops;
    protected final String descriptionId;

    public BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
        this.explosionResistance = properties.explosionResistance;
        this.isRandomlyTicking = properties.isRandomlyTicking;
        this.soundType = properties.soundType;
        this.friction = properties.friction;
        this.speedFactor = properties.speedFactor;
        this.jumpFactor = properties.jumpFactor;
        this.dynamicShape = properties.dynamicShape;
        // A missing id gives an empty loot table and "block.unregistered" here; Minecraft throws
        // because the block id is not set.
        ResourceKey<Block> id = properties.id;
        this.drops = properties.drops != null ? properties.drops
                : id == null || properties.noLootTable ? Optional.empty()
                : Optional.of(ResourceKey.create(Registries.LOOT_TABLE, id.identifier().withPrefix("blocks/")));
        this.descriptionId = properties.descriptionId != null ? properties.descriptionId
                : id == null ? "block.unregistered" : "block." + id.identifier().getNamespace() + "." + id.identifier().getPath().replace('/', '.');
    }

    public Properties properties() { return properties; }
    public float getFriction() { return friction; }
    public float getSpeedFactor() { return speedFactor; }
    public float getJumpFactor() { return jumpFactor; }
    public Optional<ResourceKey<LootTable>> getLootTable() { return drops; }
    protected abstract Block asBlock();

    // ---- per-state behaviour, reached through BlockState ----
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return InteractionResult.PASS; }
    protected void attack(BlockState state, Level level, BlockPos pos, Player player) {}
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}
    protected boolean isRandomlyTicking(BlockState state) { return isRandomlyTicking; }
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {}
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {}
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, Orientation orientation, boolean movedByPiston) {}
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction,
                                     BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return state;
    }
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effects, boolean precise) {}
    protected void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {}
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) { return true; }
    /**
     * Minecraft also refuses replacement while the player holds this block's own item; this stub
     * uses only the replaceable flag.
     */
    protected boolean canBeReplaced(BlockState state, net.minecraft.world.item.context.BlockPlaceContext context) { return properties.replaceable; }
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return properties.isAir ? Shapes.empty() : Shapes.block(); }
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return hasCollision ? state.getShape(level, pos, context) : Shapes.empty();
    }
    protected VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getCollisionShape(state, level, pos, context);
    }
    protected VoxelShape getInteractionShape(BlockState state, BlockGetter level, BlockPos pos) { return Shapes.empty(); }
    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    protected FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }
    protected boolean triggerEvent(BlockState state, Level level, BlockPos pos, int id, int param) { return false; }
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) { return null; }
    protected boolean hasAnalogOutputSignal(BlockState state) { return false; }
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) { return 0; }
    protected BlockState rotate(BlockState state, Rotation rotation) { return state; }
    protected BlockState mirror(BlockState state, Mirror mirror) { return state; }
    /**
     * Minecraft derives this from the shape not being a full cube and the fluid being empty; this
     * stub uses only canOcclude, so an occluding non-full block still blocks skylight.
     */
    protected boolean propagatesSkylightDown(BlockState state) { return !properties.canOcclude; }
    protected int getLightDampening(BlockState state) { return state.isSolidRender() ? 15 : propagatesSkylightDown(state) ? 0 : 1; }
    protected boolean skipRendering(BlockState state, BlockState adjacent, Direction direction) { return false; }
    /**
     * Minecraft returns 0.2 for blocks whose collision shape is a full cube; this stub always
     * returns 1.
     */
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) { return 1.0F; }
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 0; }
    protected boolean isSignalSource(BlockState state) { return false; }
    protected void spawnAfterBreak(BlockState state, ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) {}
    protected void onExplosionHit(BlockState state, ServerLevel level, BlockPos pos, net.minecraft.world.level.Explosion explosion,
                                  java.util.function.BiConsumer<ItemStack, BlockPos> dropConsumer) {
        net.minecraft.world.level.Explosion.BlockInteraction interaction = explosion.getBlockInteraction();
        if (state.isAir() || interaction == net.minecraft.world.level.Explosion.BlockInteraction.KEEP || interaction == net.minecraft.world.level.Explosion.BlockInteraction.TRIGGER_BLOCK) return;
        // Minecraft applies decay per item through the loot table's explosion radius parameter and
        // also calls spawnAfterBreak; here one 1/radius roll keeps or drops everything, so radius
        // 4 drops all items with probability 0.25.
        boolean drop = state.getBlock().dropFromExplosion(explosion) && (interaction == net.minecraft.world.level.Explosion.BlockInteraction.DESTROY
                || level.random.nextFloat() <= 1.0F / explosion.radius());
        if (drop) for (ItemStack stack : Block.getDrops(state, level, pos, level.getBlockEntity(pos), explosion.getDirectSourceEntity(), ItemStack.EMPTY))
            dropConsumer.accept(stack, pos);
        level.setBlock(pos, Fluids.EMPTY.defaultFluidState().createLegacyBlock(), Block.UPDATE_ALL);
        state.getBlock().wasExploded(level, pos, explosion);
    }

    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float speed = state.getDestroySpeed(level, pos);
        if (speed == -1.0F) return 0.0F;
        int factor = player.hasCorrectToolForDrops(state) ? 30 : 100;
        return player.getDestroySpeed(state) / speed / factor;
    }

    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        if (drops.isEmpty()) return List.of();
        ServerLevel level = params.getLevel();
        LootTable table = level.getServer().reloadableRegistries().getLootTable(drops.get());
        return table.getRandomItems(params.withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.BLOCK_STATE, state)
                .create(LootContextParamSets.BLOCK));
    }

    @FunctionalInterface public interface StatePredicate { boolean test(BlockState state, BlockGetter level, BlockPos pos); }

    public enum OffsetType { NONE, XZ, XYZ }

    public static class Properties {
        ResourceKey<Block> id;
        Function<BlockState, MapColor> mapColor = s -> MapColor.NONE;
        boolean hasCollision = true;
        SoundType soundType = SoundType.STONE;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        float explosionResistance, destroyTime;
        boolean requiresCorrectToolForDrops, isRandomlyTicking;
        float friction = 0.6F, speedFactor = 1.0F, jumpFactor = 1.0F;
        Optional<ResourceKey<LootTable>> drops;
        boolean noLootTable;
        String descriptionId;
        boolean canOcclude = true, isAir, ignitedByLava, liquid, forceSolidOff, forceSolidOn, replaceable, dynamicShape;
        PushReaction pushReaction = PushReaction.NORMAL;
        NoteBlockInstrument instrument = NoteBlockInstrument.HARP;
        OffsetType offsetType = OffsetType.NONE;
        /**
         * Minecraft's defaults for these three test whether the collision shape is a full cube;
         * this stub tests isSolidRender instead.
         */
        StatePredicate isRedstoneConductor = (s, l, p) -> s.isSolidRender();
        StatePredicate isSuffocating = (s, l, p) -> s.blocksMotion() && s.isSolidRender();
        StatePredicate isViewBlocking = (s, l, p) -> s.blocksMotion() && s.isSolidRender();
        StatePredicate emissiveRendering = (s, l, p) -> false;
        StatePredicate hasPostProcess = (s, l, p) -> false;

        private Properties() {}

        public static Properties of() { return new Properties(); }

        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties p = ofLegacyCopy(block);
            Properties o = block.properties;
            p.jumpFactor = o.jumpFactor; p.isRedstoneConductor = o.isRedstoneConductor; p.isSuffocating = o.isSuffocating;
            p.isViewBlocking = o.isViewBlocking; p.emissiveRendering = o.emissiveRendering; p.hasPostProcess = o.hasPostProcess;
            p.drops = o.drops; p.noLootTable = o.noLootTable; p.descriptionId = o.descriptionId;
            return p;
        }

        public static Properties ofLegacyCopy(BlockBehaviour block) {
            Properties o = block.properties, p = new Properties();
            p.destroyTime = o.destroyTime; p.explosionResistance = o.explosionResistance; p.hasCollision = o.hasCollision;
            p.isRandomlyTicking = o.isRandomlyTicking; p.lightEmission = o.lightEmission; p.mapColor = o.mapColor; p.soundType = o.soundType;
            p.friction = o.friction; p.speedFactor = o.speedFactor; p.dynamicShape = o.dynamicShape; p.canOcclude = o.canOcclude;
            p.isAir = o.isAir; p.ignitedByLava = o.ignitedByLava; p.liquid = o.liquid; p.forceSolidOff = o.forceSolidOff;
            p.forceSolidOn = o.forceSolidOn; p.pushReaction = o.pushReaction; p.requiresCorrectToolForDrops = o.requiresCorrectToolForDrops;
            p.instrument = o.instrument; p.replaceable = o.replaceable; p.offsetType = o.offsetType;
            return p;
        }

        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }
        public ResourceKey<Block> id() { return id; }
        public Properties mapColor(MapColor color) { this.mapColor = s -> color; return this; }
        public Properties mapColor(Function<BlockState, MapColor> color) { this.mapColor = color; return this; }
        public Properties noCollision() { this.hasCollision = false; this.canOcclude = false; return this; }
        public Properties noOcclusion() { this.canOcclude = false; return this; }
        public Properties friction(float f) { this.friction = f; return this; }
        public Properties speedFactor(float f) { this.speedFactor = f; return this; }
        public Properties jumpFactor(float f) { this.jumpFactor = f; return this; }
        public Properties sound(SoundType sound) { this.soundType = sound; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> light) { this.lightEmission = light; return this; }
        public Properties strength(float destroyTime, float resistance) { return destroyTime(destroyTime).explosionResistance(resistance); }
        public Properties strength(float strength) { return strength(strength, strength); }
        public Properties instabreak() { return strength(0.0F); }
        public Properties destroyTime(float t) { this.destroyTime = t; return this; }
        public Properties explosionResistance(float r) { this.explosionResistance = Math.max(0.0F, r); return this; }
        public Properties randomTicks() { this.isRandomlyTicking = true; return this; }
        public Properties dynamicShape() { this.dynamicShape = true; return this; }
        public Properties noLootTable() { this.noLootTable = true; return this; }
        public Properties overrideLootTable(Optional<ResourceKey<LootTable>> table) { this.drops = table; return this; }
        public Properties overrideDescription(String id) { this.descriptionId = id; return this; }
        public Properties ignitedByLava() { this.ignitedByLava = true; return this; }
        public Properties liquid() { this.liquid = true; return this; }
        public Properties forceSolidOn() { this.forceSolidOn = true; return this; }
        public Properties forceSolidOff() { this.forceSolidOff = true; return this; }
        public Properties pushReaction(PushReaction reaction) { this.pushReaction = reaction; return this; }
        public Properties air() { this.isAir = true; return this; }
        public Properties replaceable() { this.replaceable = true; return this; }
        public Properties requiresCorrectToolForDrops() { this.requiresCorrectToolForDrops = true; return this; }
        public Properties instrument(NoteBlockInstrument instrument) { this.instrument = instrument; return this; }
        public Properties offsetType(OffsetType type) { this.offsetType = type; return this; }
        public Properties isRedstoneConductor(StatePredicate p) { this.isRedstoneConductor = p; return this; }
        public Properties isSuffocating(StatePredicate p) { this.isSuffocating = p; return this; }
        public Properties isViewBlocking(StatePredicate p) { this.isViewBlocking = p; return this; }
        public Properties emissiveRendering(StatePredicate p) { this.emissiveRendering = p; return this; }
        public Properties hasPostProcess(StatePredicate p) { this.hasPostProcess = p; return this; }
    }
}
