/*
 * Declares the centrifuge's block, block item, block entity type and menu type in deferred
 * registers under the mod namespace. register attaches all four registers to the mod event bus and
 * adds the item-capability listener, so it has to run before registry events fire. The block item
 * is queued in a static initializer, which runs when the class is loaded, so it is always in place
 * before register runs.
 */
package com.hp.thermalshockreforged.content.centrifuge;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CentrifugeContent {
    private static final DeferredRegister.Blocks BLOCKS =
        ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
        ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<BlockEntityType<?>> ENTITIES =
        DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<MenuType<?>> MENUS =
        DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");

    public static final DeferredBlock<CentrifugeBlock> BLOCK = BLOCKS.register("centrifuge", CentrifugeBlock::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CentrifugeBlockEntity>> ENTITY =
        ENTITIES.register("centrifuge", () -> new BlockEntityType<>(CentrifugeBlockEntity::new, BLOCK.get()));
    public static final DeferredHolder<MenuType<?>, MenuType<CentrifugeMenu>> MENU =
        MENUS.register("centrifuge_page", () -> IMenuTypeExtension.create(CentrifugeMenu::new));

    static {
        // The block item shares the block's id "centrifuge".
        ITEMS.registerSimpleBlockItem(BLOCK);
    }

    private CentrifugeContent() {
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        MENUS.register(bus);
        bus.addListener(CentrifugeContent::capabilities);
    }

    private static void capabilities(RegisterCapabilitiesEvent event) {
        // Exposes the block entity's item handler for the queried side to other blocks through the
        // standard item capability.
        event.registerBlockEntity(Capabilities.Item.BLOCK, ENTITY.get(),
            (entity, side) -> entity.itemHandler(side));
    }
}
