/*
 * Registers the portrait character entity type (1.0 by 4.5, fire-immune), its spawn egg and two
 * menu types, one for the default look and one for the ibex look. Both menu factories build a
 * PortraitMenu from the entity id and UUID read from the client buffer, which open writes in that
 * order. register must be given the mod event bus so the registers and the attribute listener take
 * effect.
 */
package com.hp.thermalshockreforged.content.npc.portrait;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class PortraitContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");

    public static final DeferredHolder<EntityType<?>, EntityType<PortraitCharacterEntity>> PORTRAIT = TYPES.register("portrait_character",
            () -> EntityType.Builder.of(PortraitCharacterEntity::new, MobCategory.MONSTER).sized(1.0F, 4.5F).fireImmune().clientTrackingRange(64).updateInterval(3)
                    .build(ThermalShockReforged.entityKey("portrait_character")));

    /**
     * These static initializers call MENUS.register, so they depend on MENUS being declared and
     * initialized above them.
     */
    private static final DeferredHolder<MenuType<?>, MenuType<PortraitMenu>> NYX = menu("laven_civil_1_tlk", false);
    private static final DeferredHolder<MenuType<?>, MenuType<PortraitMenu>> IBEX = menu("laven_civil_2_tlk", true);

    static {
        ITEMS.register("portrait_character_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(PORTRAIT.get())));
    }

    private PortraitContent() {
    }

    private static DeferredHolder<MenuType<?>, MenuType<PortraitMenu>> menu(String name, boolean ibex) {
        // The ibex flag is fixed per menu type; the reads (var int id, then UUID) must match the
        // write order in open.
        return MENUS.register(name, () -> IMenuTypeExtension.create((id, inventory, data) -> new PortraitMenu(ibex, id, inventory, data.readVarInt(), data.readUUID())));
    }

    /**
     * Returns the ibex menu type for true and the default-look type for false; only valid after
     * registration has run.
     */
    public static MenuType<PortraitMenu> menu(boolean ibex) {
        return (ibex ? IBEX : NYX).get();
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        MENUS.register(bus);
        bus.addListener(PortraitContent::attributes);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        // Supplies the attribute map the entity type needs before any portrait character can be
        // created.
        event.put(PORTRAIT.get(), PortraitCharacterEntity.createAttributes().build());
    }

    /**
     * Called from the entity's interaction; the title translation key is chosen by the ibex flag.
     */
    static void open(ServerPlayer player, PortraitCharacterEntity npc, boolean ibex) {
        MenuProvider provider = new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.translatable(ibex ? "gui.thermal_shock_reforged.laven_civil_2_tlk.label_concierge" : "gui.thermal_shock_reforged.laven_civil_1_tlk.label_concierge");
            }

            @Override
            public AbstractContainerMenu createMenu(int id, Inventory inventory, Player owner) {
                return new PortraitMenu(ibex, id, inventory, npc.getId(), npc.getUUID());
            }
        };
        // The open result is not checked, and no close-suppression is requested, so opening always
        // starts a fresh screen.
        player.openMenu(provider, data -> {
            data.writeVarInt(npc.getId());
            data.writeUUID(npc.getUUID());
        });
    }
}
