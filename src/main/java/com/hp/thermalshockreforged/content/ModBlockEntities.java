/*
 * Registers the mod's two block entity types through a deferred register and exposes item-handling
 * capabilities for both. Each type's supplier looks up its block only when the registry fires, so
 * those blocks must already be registered by then. `register` must be called with the mod event
 * bus, which attaches both the deferred register and the capability listener. Both holders resolve
 * only after registration, which is why the capability listener calls `get` inside the event.
 */
package com.hp.thermalshockreforged.content;

import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;
import com.hp.thermalshockreforged.content.decor.nativeblocks.SpiceGeyserBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper;

public final class ModBlockEntities {
    private static final DeferredRegister<BlockEntityType<?>> TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");

    /**
     * The block lookup runs inside the supplier, so it happens at registration time rather than
     * when this class loads.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PondlerEggBlockEntity>> PONDLER_EGG =
            TYPES.register("pondler_egg", () -> new BlockEntityType<>(
                    PondlerEggBlockEntity::new,
                    MaterialContent.blocks().get("pondler_egg").get()
            ));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SpiceGeyserBlockEntity>> SPICE_GEYSER =
            TYPES.register("spice_geyser", () -> new BlockEntityType<>(
                    SpiceGeyserBlockEntity::new,
                    NativeDecorContent.SPICE_GEYSER.get()
            ));

    private ModBlockEntities() {
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        bus.addListener(ModBlockEntities::capabilities);
    }

    private static void capabilities(RegisterCapabilitiesEvent event) {
        // The side, which may be null, is passed through unchanged, and the geyser decides what to
        // expose for it.
        event.registerBlockEntity(Capabilities.Item.BLOCK, SPICE_GEYSER.get(), (blockEntity, side) -> blockEntity.itemHandler(side));
        // The egg exposes no item handler without a side.
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                PONDLER_EGG.get(),
                (blockEntity, side) -> side == null ? null : new WorldlyContainerWrapper(blockEntity, side)
        );
    }
}
