/*
 * Registers the mod's fauna content through deferred registers in the "thermal_shock_reforged"
 * namespace. That content is six mob types, an orb entity type, a particle, a cauldron block with
 * its item and block entity, a raw torpedo item and one spawn egg per mob. register(bus) attaches
 * every register, along with the attribute, spawn placement and capability listeners, so it has to
 * run before those registries and events fire. The suppliers call get() on other holders lazily,
 * so each lookup happens only once that entry is bound. item and block read entries that are
 * already registered and fail loudly when they are absent.
 */
package com.hp.thermalshockreforged.entity.fauna;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.fauna.block.CauldronOfTrilobiteBlock;
import com.hp.thermalshockreforged.entity.fauna.block.CauldronOfTrilobiteBlockEntity;
import com.hp.thermalshockreforged.entity.fauna.block.CauldronOfTrilobiteItem;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper;

public final class FaunaEntities {
    /**
     * Entity and block entity types use plain DeferredRegister.create, while items and blocks come
     * from ModRegistration helpers; every register here, PARTICLES included, shares the namespace
     * that item and block also search.
     */
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");
    public static final DeferredBlock<CauldronOfTrilobiteBlock> CAULDRON = BLOCKS.register("cauldron_of_trilobite", CauldronOfTrilobiteBlock::new);
    /**
     * CAULDRON.get() sits inside the supplier rather than running at class load, so the block is
     * resolved only when the item registry fires; ModRegistration.item() supplies the item
     * properties.
     */
    public static final DeferredItem<CauldronOfTrilobiteItem> CAULDRON_ITEM = ITEMS.register("cauldron_of_trilobite", () -> new CauldronOfTrilobiteItem(CAULDRON.get(), ModRegistration.item()));
    /**
     * Binds the cauldron block entity factory to the single cauldron block, so that block is the
     * only valid host for this block entity type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CauldronOfTrilobiteBlockEntity>> CAULDRON_ENTITY = BLOCK_ENTITIES.register("cauldron_of_trilobite", () -> new BlockEntityType<>(CauldronOfTrilobiteBlockEntity::new, CAULDRON.get()));

    /**
     * Each mob type sets its spawn category, its hitbox width and height in blocks, a 64-block
     * client tracking range and a position sync every 3 ticks; entityKey gets the same path as the
     * register call.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BonerahnaEntity>> BONERAHNA = TYPES.register("bonerahna", () -> EntityType.Builder.of(BonerahnaEntity::new, MobCategory.WATER_AMBIENT).sized(0.4F, 0.4F).clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("bonerahna")));
    public static final DeferredHolder<EntityType<?>, EntityType<ChromefishEntity>> CHROMEFISH = TYPES.register("chromefish", () -> EntityType.Builder.of(ChromefishEntity::new, MobCategory.WATER_AMBIENT).sized(0.3F, 0.3F).clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("chromefish")));
    public static final DeferredHolder<EntityType<?>, EntityType<TorpedoEntity>> TORPEDO = TYPES.register("torpedo", () -> EntityType.Builder.of(TorpedoEntity::new, MobCategory.WATER_AMBIENT).sized(1.12F, 0.28F).clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("torpedo")));
    /**
     * TRILOBITE is the only MONSTER-category type here, so its natural spawns count under that
     * category; it and FLARE are the two fireImmune types.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TrilobiteEntity>> TRILOBITE = TYPES.register("trilobite", () -> EntityType.Builder.of(TrilobiteEntity::new, MobCategory.MONSTER).sized(1.0F, 0.5F).fireImmune().clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("trilobite")));
    public static final DeferredHolder<EntityType<?>, EntityType<WillogradeEntity>> WILLOGRADE = TYPES.register("willograde", () -> EntityType.Builder.of(WillogradeEntity::new, MobCategory.AMBIENT).sized(1.4F, 1.5F).clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("willograde")));
    public static final DeferredHolder<EntityType<?>, EntityType<FlareEntity>> FLARE = TYPES.register("flare", () -> EntityType.Builder.of(FlareEntity::new, MobCategory.AMBIENT).sized(0.8F, 0.8F).fireImmune().clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("flare")));

    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> WHITE_ORB = PARTICLES.register("white_orb", () -> new SimpleParticleType(false));
    /**
     * The orb is a MISC type synced every tick (updateInterval 1) instead of every third, and it
     * gets no attributes, spawn egg or placement rule below.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GoreFlayerOrbEntity>> GORE_FLAYER_ORB = TYPES.register("gore_flayer_orb", () -> EntityType.Builder.<GoreFlayerOrbEntity>of(GoreFlayerOrbEntity::new, MobCategory.MISC).sized(0.5F, 0.5F).clientTrackingRange(64).updateInterval(1).build(ThermalShockReforged.entityKey("gore_flayer_orb")));

    public static final DeferredItem<RawTorpedoItem> RAW_TORPEDO = ITEMS.register("raw_torpedo", RawTorpedoItem::new);

    static {
        // The eggs are not kept in fields and are reachable only through the item registry; each
        // supplier resolves its entity holder only when items are registered.
        ITEMS.register("bonerahna_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(BONERAHNA.get())));
        ITEMS.register("chromefish_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(CHROMEFISH.get())));
        ITEMS.register("torpedo_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(TORPEDO.get())));
        ITEMS.register("trilobite_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(TRILOBITE.get())));
        ITEMS.register("willograde_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(WILLOGRADE.get())));
        ITEMS.register("flare_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(FLARE.get())));
    }

    private FaunaEntities() {}

    /**
     * Builds the id from the mod namespace, so item("raw_torpedo") looks up
     * thermal_shock_reforged:raw_torpedo, and throws when it is absent instead of returning
     * whatever the registry gives for a missing key. It is only useful after registration has
     * filled the registry.
     */
    public static Item item(String id) {
        var key = Identifier.fromNamespaceAndPath("thermal_shock_reforged", id);
        if (!BuiltInRegistries.ITEM.containsKey(key)) throw new IllegalStateException("Missing fauna item dependency: " + key);
        return BuiltInRegistries.ITEM.getValue(key);
    }

    public static Block block(String id) {
        var key = Identifier.fromNamespaceAndPath("thermal_shock_reforged", id);
        if (!BuiltInRegistries.BLOCK.containsKey(key)) throw new IllegalStateException("Missing fauna block dependency: " + key);
        return BuiltInRegistries.BLOCK.getValue(key);
    }

    /**
     * Expects the mod event bus; the FaunaEvents damage listener goes on the game-wide
     * NeoForge.EVENT_BUS instead of the mod bus.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        PARTICLES.register(bus);
        ITEMS.register(bus);
        BLOCKS.register(bus);
        BLOCK_ENTITIES.register(bus);
        bus.addListener(FaunaEntities::attributes);
        bus.addListener(FaunaEntities::placements);
        bus.addListener(FaunaEntities::capabilities);
        NeoForge.EVENT_BUS.addListener(FaunaEvents::incomingDamage);
    }

    /**
     * Exposes the cauldron's items per side through WorldlyContainerWrapper; a null side returns
     * null, so the cauldron offers no side-less item access.
     */
    private static void capabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.Item.BLOCK, CAULDRON_ENTITY.get(), (blockEntity, side) -> side == null ? null : new WorldlyContainerWrapper(blockEntity, side));
    }

    /**
     * Gives each of the six mobs the attribute map built by its own createAttributes, for example
     * 12 max health and 3 attack damage for FlareEntity.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(BONERAHNA.get(), BonerahnaEntity.createAttributes().build());
        event.put(CHROMEFISH.get(), ChromefishEntity.createAttributes().build());
        event.put(TORPEDO.get(), TorpedoEntity.createAttributes().build());
        event.put(TRILOBITE.get(), TrilobiteEntity.createAttributes().build());
        event.put(WILLOGRADE.get(), WillogradeEntity.createAttributes().build());
        event.put(FLARE.get(), FlareEntity.createAttributes().build());
    }

    /**
     * Checks only the block directly under pos, and both its namespace and its path must match.
     * With mossy_mantlestone below and ids containing it, the result is true; a vanilla block with
     * the same path fails on the namespace.
     */
    private static boolean below(ServerLevelAccessor level, BlockPos pos, String... ids) {
        var id = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos.below()).getBlock());
        return id.getNamespace().equals("thermal_shock_reforged") && Arrays.asList(ids).contains(id.getPath());
    }

    /**
     * REPLACE discards any placement predicate already registered for each type, so these lambdas
     * alone decide natural spawns.
     */
    private static void placements(RegisterSpawnPlacementsEvent event) {
        // The fish types need water both at the spawn position and one block above it.
        event.register(BONERAHNA.get(), SpawnPlacementTypes.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, reason, pos, random) -> level.getBlockState(pos).is(Blocks.WATER) && level.getBlockState(pos.above()).is(Blocks.WATER), RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(CHROMEFISH.get(), SpawnPlacementTypes.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, reason, pos, random) -> level.getBlockState(pos).is(Blocks.WATER) && level.getBlockState(pos.above()).is(Blocks.WATER), RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Adds a random roll: only about 3 in 100 otherwise-valid water positions pass, roughly
        // one in 33.
        event.register(TORPEDO.get(), SpawnPlacementTypes.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, reason, pos, random) -> level.getBlockState(pos).is(Blocks.WATER) && level.getBlockState(pos.above()).is(Blocks.WATER) && random.nextDouble() < 0.03D, RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Blocked entirely on peaceful, and it also needs darkness and the standard mob spawn
        // rules.
        event.register(TRILOBITE.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, reason, pos, random) -> level.getDifficulty() != Difficulty.PEACEFUL && Monster.isDarkEnoughToSpawn(level, pos, random) && Mob.checkMobSpawnRules(type, level, reason, pos, random), RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(WILLOGRADE.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, reason, pos, random) -> below(level, pos, "mantlestone", "mossy_mantlestone", "vermillion_moss"), RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Needs one of the listed shale or snow blocks beneath and a view of the sky from pos, so
        // covered spots fail even on the right block.
        event.register(FLARE.get(), SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, reason, pos, random) -> below(level, pos, "snowy_shale", "grassy_shale", "snowy_cobalt", "snowy_sanctum_bricks") && level.canSeeSkyFromBelowWater(pos), RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }
}
