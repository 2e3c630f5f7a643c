/*
 * Registers the blighted spore entity type, the spore pod block, block entity and item, and a
 * spawn egg in deferred registers under the "thermal_shock_reforged" namespace. The entries exist
 * only after register(bus) attaches the four registers to the mod event bus. The same method also
 * adds listeners that supply the spore's attributes, its spawn placement rule and the item
 * capability for the pod's block entity.
 */
package com.hp.thermalshockreforged.entity.spore;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.spore.block.SporePodBlock;
import com.hp.thermalshockreforged.entity.spore.block.SporePodBlockEntity;
import com.hp.thermalshockreforged.entity.spore.block.SporePodItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper;

public final class SporeContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");

    /**
     * AMBIENT category, fire immune, a 0.6 by 0.6 hitbox, a client tracking range of 64 chunks and
     * position updates every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BlightedSporeEntity>> BLIGHTED_SPORE = TYPES.register(
            "blighted_spore",
            () -> EntityType.Builder.of(BlightedSporeEntity::new, MobCategory.AMBIENT)
                    .fireImmune()
                    .sized(0.6F, 0.6F)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("blighted_spore"))
    );

    public static final DeferredBlock<SporePodBlock> SPORE_POD = BLOCKS.register("spore_pod", SporePodBlock::new);
    /**
     * SPORE_POD.get() runs only inside the supplier, when the block entity registry is filled,
     * which happens after blocks are registered.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SporePodBlockEntity>> SPORE_POD_ENTITY = BLOCK_ENTITIES.register(
            "spore_pod",
            () -> new BlockEntityType<>(
                    SporePodBlockEntity::new,
                    SPORE_POD.get()
            )
    );
    /**
     * The block item wraps SPORE_POD with the default item properties from ModRegistration.item().
     */
    public static final DeferredItem<SporePodItem> SPORE_POD_ITEM = ITEMS.register(
            "spore_pod",
            () -> new SporePodItem(SPORE_POD.get(), ModRegistration.item())
    );

    static {
        // The spawn egg is registered while the class initialises, before register(bus) attaches
        // ITEMS, and is not kept in a field. The egg's properties reference BLIGHTED_SPORE.get(),
        // which resolves only when the item supplier runs.
        ITEMS.register(
                "blighted_spore_spawn_egg",
                () -> new SpawnEggItem(ModRegistration.item().spawnEgg(BLIGHTED_SPORE.get()))
        );
    }

    private SporeContent() {
    }

    /**
     * Call this once with the mod event bus. Without it, none of the holders above resolve and no
     * attributes, placements or capabilities are supplied.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        BLOCKS.register(bus);
        BLOCK_ENTITIES.register(bus);
        bus.addListener(SporeContent::attributes);
        bus.addListener(SporeContent::placements);
        bus.addListener(SporeContent::capabilities);
    }

    private static void attributes(final EntityAttributeCreationEvent event) {
        // Living entities need an attribute set registered; this one comes from
        // BlightedSporeEntity.createAttributes().
        event.put(BLIGHTED_SPORE.get(), BlightedSporeEntity.createAttributes().build());
    }

    private static void placements(final RegisterSpawnPlacementsEvent event) {
        // Allows spawning with no placement restriction, using the motion-blocking-without-leaves
        // heightmap and the standard mob spawn check. REPLACE overrides any placement already
        // registered for this type.
        event.register(
                BLIGHTED_SPORE.get(),
                SpawnPlacementTypes.NO_RESTRICTIONS,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mob::checkMobSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE
        );
    }

    private static void capabilities(final RegisterCapabilitiesEvent event) {
        // Item access is only offered for a specific side.
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                SPORE_POD_ENTITY.get(),
                (blockEntity, side) -> side == null ? null : new WorldlyContainerWrapper(blockEntity, side)
        );
    }
}
