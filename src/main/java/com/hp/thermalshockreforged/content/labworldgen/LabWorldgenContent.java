/*
 * Registers the lab content: the dissolver gemlock block with its block item, and the dissolver
 * cycle entity type, each in a register tied to the mod's namespace; register must be given the
 * mod event bus so all three registers attach to it.
 */
package com.hp.thermalshockreforged.content.labworldgen;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LabWorldgenContent {
    /**
     * Block, item and entity registers are separate, and register passes each one to the bus.
     */
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    public static final DeferredBlock<DissolverGemlockBlock> DISSOLVER_GEMLOCK =
            BLOCKS.register("dissolver_gemlock", DissolverGemlockBlock::new);
    /**
     * The entity is a tiny, fire-immune type that cannot be summoned by command, has a client
     * tracking range of 0 and an update interval of 20 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DissolverCycleEntity>> DISSOLVER_CYCLE =
            TYPES.register("dissolver_cycle", () -> EntityType.Builder
                    .<DissolverCycleEntity>of(DissolverCycleEntity::new, MobCategory.MISC)
                    .noSummon().fireImmune().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20)
                    .build(ThermalShockReforged.entityKey("dissolver_cycle")));

    static { ITEMS.registerSimpleBlockItem(DISSOLVER_GEMLOCK); }
    /**
     * Holds only static registrations and cannot be instantiated.
     */
    private LabWorldgenContent() {}

    public static void register(IEventBus bus) { BLOCKS.register(bus); ITEMS.register(bus); TYPES.register(bus); }
}
