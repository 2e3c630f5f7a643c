/*
 * Declares four blocks, an item for each, and the geyser block entity type in three deferred
 * registers under one namespace. register(bus) attaches all three registers to the event bus and
 * adds a listener that exposes the geyser entity's item handler as a block capability.
 */
package com.hp.thermalshockreforged.content.vilebathblocks;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class VilebathBlocksContent {
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<BlockEntityType<?>> TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");

    public static final DeferredBlock<Block> THERMAL_GEYSER = BLOCKS.register("thermal_geyser", ThermalGeyserBlock::new);
    public static final DeferredBlock<Block> HANGING_SPARKLER_BULB = BLOCKS.register("hanging_sparkler_bulb", HangingSparklerBulbBlock::new);
    /**
     * Built by the same class as HANGING_SPARKLER_BULB, so both ids share its light, sounds and
     * detonation triggers.
     */
    public static final DeferredBlock<Block> SPARKLER_BULB = BLOCKS.register("sparkler_bulb", HangingSparklerBulbBlock::new);
    public static final DeferredBlock<Block> FOG_MACHINE = BLOCKS.register("fog_machine", FogMachineBlock::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ThermalGeyserBlockEntity>> THERMAL_GEYSER_ENTITY = TYPES.register(
            "thermal_geyser",
            () -> new BlockEntityType<>(ThermalGeyserBlockEntity::new, THERMAL_GEYSER.get())
    );

    static {
        // Runs after the field initialisers above, because it reads those fields; each call adds a
        // plain block item with the same id to ITEMS.
        ITEMS.registerSimpleBlockItem(THERMAL_GEYSER);
        ITEMS.registerSimpleBlockItem(HANGING_SPARKLER_BULB);
        ITEMS.registerSimpleBlockItem(SPARKLER_BULB);
        ITEMS.registerSimpleBlockItem(FOG_MACHINE);
    }

    private VilebathBlocksContent() {
    }

    public static void register(final IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        TYPES.register(bus);
        // The capability listener is added on the same bus as the registers, so it receives
        // RegisterCapabilitiesEvent.
        bus.addListener(VilebathBlocksContent::capabilities);
    }

    private static void capabilities(final RegisterCapabilitiesEvent event) {
        // For each side it asks the geyser entity for its item handler, so any per-side rules are
        // left to itemHandler(side).
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                THERMAL_GEYSER_ENTITY.get(),
                (blockEntity, side) -> blockEntity.itemHandler(side)
        );
    }
}
