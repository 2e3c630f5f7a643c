/*
 * Registers the transmutator block, its block item and the entity type behind Grand Blasphemer
 * process tasks, and offers helpers for mod identifiers and item drops. The three deferred
 * registers collect entries at class load and only take effect once register is called with the
 * mod event bus. Machines use drop to spawn outputs and read its result to detect rejected items.
 */
package com.hp.thermalshockreforged.content.machines;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MachineContent {

    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<EntityType<?>> TASKS = DeferredRegister.create(
            Registries.ENTITY_TYPE,
            "thermal_shock_reforged");

    public static final DeferredBlock<TransmutatorBlock> TRANSMUTATOR = BLOCKS.register("transmutator",
            TransmutatorBlock::new);

    /**
     * A summon-blocked, tiny entity type with a client tracking range of 0 and an update interval
     * of 20 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BlasphemerProcessEntity>> BLASPHEMER_PROCESS =
            TASKS.register("blasphemer_process_task", () -> EntityType.Builder
                    .of(BlasphemerProcessEntity::new, MobCategory.MISC)
                    .noSummon()
                    .sized(0.01F, 0.01F)
                    .clientTrackingRange(0)
                    .updateInterval(20)
                    .build(ThermalShockReforged.entityKey("blasphemer_process_task")));

    static {
        // Runs after TRANSMUTATOR is assigned, since static initializers run in source order, so
        // the block item gets a valid holder.
        ITEMS.registerSimpleBlockItem(TRANSMUTATOR);
    }

    private MachineContent() {
    }

    /** Builds an identifier in the mod's namespace. */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    /** Spawns the stack as an item entity with a short pickup delay; returns whether it was added. */
    public static boolean drop(ServerLevel level, double x, double y, double z, ItemStack stack) {
        ItemEntity drop = new ItemEntity(level, x, y, z, stack);
        // Ten ticks pass before anyone can pick the item up.
        drop.setPickUpDelay(10);
        // False means the level did not accept the item entity; callers treat that as a rejected
        // output.
        return level.addFreshEntity(drop);
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        TASKS.register(bus);
    }
}
