/*
 * Registers the Ly NPC entity type, its spawn egg and one menu type per LyPage value, and opens
 * those menus for a server player. Each page's client-side menu factory reads the extra data in
 * the same order open writes it: entity id, UUID, anchor position, then intro number. register
 * must be given the mod event bus so the three deferred registers and the attribute listener take
 * effect, and menu(page) only resolves after that registration has run.
 */
package com.hp.thermalshockreforged.content.npc.ly;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.EnumMap;

import net.minecraft.core.BlockPos;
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

public final class LyContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");
    /**
     * Filled in the static block below with one holder per LyPage value, so every page has a menu
     * type.
     */
    private static final EnumMap<LyPage, DeferredHolder<MenuType<?>, MenuType<LyMenu>>> PAGES = new EnumMap<>(LyPage.class);

    public static final DeferredHolder<EntityType<?>, EntityType<LyEntity>> LY = TYPES.register("ly",
            () -> EntityType.Builder.of(LyEntity::new, MobCategory.MONSTER).sized(1.1F, 2.1F).fireImmune().clientTrackingRange(64).updateInterval(3)
                    .build(ThermalShockReforged.entityKey("ly")));

    static {
        ITEMS.register("ly_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(LY.get())));
        for (var page : LyPage.values()) {
            // The reads here must stay in the exact order open writes them (var int id, UUID,
            // block pos, var int intro), or the client builds the menu from shifted data.
            PAGES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create((id, inventory, data) ->
                    new LyMenu(page, id, inventory, data.readVarInt(), data.readUUID(), data.readBlockPos(), data.readVarInt()))));
        }
    }

    private LyContent() {
    }

    public static MenuType<LyMenu> menu(LyPage page) {
        return PAGES.get(page).get();
    }

    public static boolean open(ServerPlayer player, LyEntity npc, BlockPos anchor, LyPage page) {
        // An immutable copy is captured by the provider and written to the buffer, so a mutable
        // position passed by the caller cannot change afterwards.
        BlockPos fixedAnchor = anchor.immutable();
        // True only when the player already has an LyMenu for this same NPC UUID, meaning this
        // call is a page switch rather than a fresh open.
        boolean continuing = player.containerMenu instanceof LyMenu previous && previous.npcUuid.equals(npc.getUUID());
        // The main page picks a fresh intro; other pages keep the one from the menu already open.
        int intro = page == LyPage.MAIN ? player.getRandom().nextInt(2) + 1 : player.containerMenu instanceof LyMenu previous ? previous.intro : 0;
        // The intro chosen above is 1 or 2 on the main page (nextInt(2) gives 0 or 1, plus 1); on
        // other pages it is copied from the open LyMenu, or 0 if none is open.
        var provider = new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.literal(page.title);
            }

            @Override
            public AbstractContainerMenu createMenu(int id, Inventory inventory, Player owner) {
                return new LyMenu(page, id, inventory, npc.getId(), npc.getUUID(), fixedAnchor, intro);
            }

            // Returning false while continuing asks the platform not to close the previous screen
            // on the client, so moving between pages of the same NPC keeps the screen open.
            @Override
            public boolean shouldTriggerClientSideContainerClosingOnOpen() {
                return !continuing;
            }
        };
        // Returns true only if openMenu reports a menu id, that is, the menu actually opened.
        return player.openMenu(provider, data -> {
            data.writeVarInt(npc.getId());
            data.writeUUID(npc.getUUID());
            data.writeBlockPos(fixedAnchor);
            data.writeVarInt(intro);
        }).isPresent();
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        MENUS.register(bus);
        // Without this listener the Ly type would have no attribute map when entities are created.
        bus.addListener(LyContent::attributes);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(LY.get(), LyEntity.createAttributes().build());
    }
}
