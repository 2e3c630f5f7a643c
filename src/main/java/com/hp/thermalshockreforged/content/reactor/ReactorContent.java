/*
 * Queues registration of the reactor content under the thermal_shock_reforged namespace: the core
 * block and its block item, the block entity type bound to that block, the sequence entity type
 * and the shockwave particle type. The static fields only create deferred entries; nothing is
 * registered until register hands all five registers to the mod event bus.
 */
package com.hp.thermalshockreforged.content.reactor;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ReactorContent {
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");
    public static final DeferredBlock<StratusReactorCoreBlock> CORE = BLOCKS.register("stratus_reactor_core", StratusReactorCoreBlock::new);
    /**
     * The supplier calls CORE.get() lazily, so it only runs once the block registry has been
     * filled.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ReactorCoreBlockEntity>> CORE_ENTITY = BLOCK_ENTITIES.register("stratus_reactor_core", () -> new BlockEntityType<>(ReactorCoreBlockEntity::new, CORE.get()));
    /**
     * The sequence entity is a near-zero-size marker that commands cannot summon, ignores fire and
     * has a tracking range of zero and an update interval of 20 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ReactorSequenceEntity>> SEQUENCE = ENTITIES.register("stratus_reactor_sequence", () -> EntityType.Builder.of(ReactorSequenceEntity::new, MobCategory.MISC).noSummon().fireImmune().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20).build(ThermalShockReforged.entityKey("stratus_reactor_sequence")));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SHOCKWAVE = PARTICLES.register("reactor_shockwave", () -> new SimpleParticleType(false));

    static {
        // Runs after every static field above has been set, so ITEMS and CORE already exist and
        // the block item is queued before register attaches ITEMS to the bus.
        ITEMS.registerSimpleBlockItem(CORE);
    }

    private ReactorContent() {
    }

    /**
     * Must be called with the mod event bus before its registry events fire, or the deferred
     * holders above never resolve.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        ENTITIES.register(bus);
        PARTICLES.register(bus);
    }
}
