/*
 * Registers the glowstick block, its block item and its block entity type under the
 * "thermal_shock_reforged" namespace, then exposes the entity's per-side item handlers as a block
 * item capability. register must receive the mod event bus; it attaches all three deferred
 * registers and the capability listener.
 */
package com.hp.thermalshockreforged.content.lights;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LightsContent {
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");

    public static final DeferredBlock<GlowstickBlock> GLOWSTICK = BLOCKS.register("glowstick", GlowstickBlock::new);
    /**
     * GLOWSTICK.get() runs inside the supplier, so it resolves only after the block has been
     * registered.
     */
    public static final DeferredItem<GlowstickItem> GLOWSTICK_ITEM = ITEMS.register("glowstick", () -> new GlowstickItem(GLOWSTICK.get(), ModRegistration.item()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GlowstickBlockEntity>> GLOWSTICK_ENTITY = ENTITIES.register("glowstick",
            () -> new BlockEntityType<>(GlowstickBlockEntity::new, GLOWSTICK.get()));

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        // Capabilities are registered during RegisterCapabilitiesEvent on this same bus; by then
        // GLOWSTICK_ENTITY.get() resolves.
        bus.addListener(LightsContent::capabilities);
    }

    private static void capabilities(RegisterCapabilitiesEvent event) {
        // This type only builds GlowstickBlockEntity, so the entity is typed as one. A null side
        // gets no handler.
        event.registerBlockEntity(Capabilities.Item.BLOCK, GLOWSTICK_ENTITY.get(), (blockEntity, side) -> blockEntity.itemHandler(side));
    }
}
