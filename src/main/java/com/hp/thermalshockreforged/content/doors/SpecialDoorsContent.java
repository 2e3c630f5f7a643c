/*
 * Registers, for every DoorKind, a door block, its block item and a block entity type, plus one
 * maw door part block, all under thermal_shock_reforged. The static block fills three EnumMaps
 * keyed by kind with deferred holders, and the getters resolve those holders, so they can only be
 * used after registration has populated the registries. register must receive the event bus that
 * attaches the three deferred registers and the capability listener. That listener exposes each
 * door entity's per-side item handler.
 */
package com.hp.thermalshockreforged.content.doors;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SpecialDoorsContent {

    private static final DeferredRegister.Blocks BLOCKS =
            ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<BlockEntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "thermal_shock_reforged");
    private static final Map<DoorKind, DeferredBlock<SpecialDoorBlock>> DOORS =
            new EnumMap<>(DoorKind.class);
    private static final Map<DoorKind, DeferredItem<SpecialDoorItem>> DISPLAY_ITEMS =
            new EnumMap<>(DoorKind.class);
    private static final Map<DoorKind, DeferredHolder<BlockEntityType<?>, BlockEntityType<SpecialDoorBlockEntity>>> TYPES =
            new EnumMap<>(DoorKind.class);
    /**
     * Static initializers run in textual order, so this block enters BLOCKS before any of the
     * doors.
     */
    private static final DeferredBlock<MawDoorPartBlock> MAW_PART = BLOCKS.register("maw_door_part", MawDoorPartBlock::new);

    static {
        for (DoorKind kind : DoorKind.values()) {
            // BUNKER gets its own subclass; every other kind uses the generic block built with its
            // kind.
            DeferredBlock<SpecialDoorBlock> block = BLOCKS.register(
                    kind.id,
                    () -> kind == DoorKind.BUNKER
                            ? new SpecialDoorBlock.Bunker()
                            : new SpecialDoorBlock(kind));
            DOORS.put(kind, block);
            // The item and entity-type suppliers call block.get() lazily, only once the block
            // registry has been filled. Reusing kind.id is fine because each registry is separate.
            DISPLAY_ITEMS.put(kind, ITEMS.register(
                    kind.id,
                    () -> new SpecialDoorItem(block.get(), kind)));
            TYPES.put(kind, ENTITIES.register(
                    kind.id,
                    () -> new BlockEntityType<>(
                            (pos, state) -> new SpecialDoorBlockEntity(kind, pos, state),
                            block.get())));
        }
    }

    private SpecialDoorsContent() {}

    public static SpecialDoorBlock block(DoorKind kind) {
        // The loop covers every DoorKind, so the map lookup always finds an entry; resolving it
        // still needs registration to have run.
        return DOORS.get(kind).get();
    }

    public static MawDoorPartBlock mawPart() {
        return MAW_PART.get();
    }

    public static SpecialDoorItem item(DoorKind kind) {
        return DISPLAY_ITEMS.get(kind).get();
    }

    public static BlockEntityType<SpecialDoorBlockEntity> entity(DoorKind kind) {
        return TYPES.get(kind).get();
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        // The capabilities method runs when RegisterCapabilitiesEvent is posted on this bus.
        bus.addListener(SpecialDoorsContent::capabilities);
    }

    private static void capabilities(RegisterCapabilitiesEvent event) {
        for (DeferredHolder<BlockEntityType<?>, BlockEntityType<SpecialDoorBlockEntity>> type : TYPES.values()) {
            // Each door's item capability is its per-side wrapper; a null side yields null.
            event.registerBlockEntity(Capabilities.Item.BLOCK, type.get(),
                    (entity, side) -> entity.itemHandler(side));
        }
    }
}
