/*
 * Registers the concierge entity type, its spawn egg, its attributes and one menu type per
 * ConciergePage, and opens those menus for a server player. open checks the NPC and the player,
 * then sends the NPC's network id, UUID, an anchor block position and an intro value. The
 * registered client factory reads these back in that same order. register must be called with the
 * mod event bus, and it also adds two ConciergeQuest listeners to the game event bus.
 */
package com.hp.thermalshockreforged.content.npc.concierge;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.EnumMap;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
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
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ConciergeContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");
    private static final EnumMap<ConciergePage, DeferredHolder<MenuType<?>, MenuType<ConciergeMenu>>> PAGES =
            new EnumMap<>(ConciergePage.class);

    /**
     * A 0.6 by 1.8 block, fire-immune entity in the MONSTER category, with a client tracking range
     * of 64 and position updates every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ConciergeEntity>> CONCIERGE =
            TYPES.register("concierge", () -> EntityType.Builder.of(ConciergeEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.8F)
                    .setShouldReceiveVelocityUpdates(true)
                    .fireImmune()
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("concierge")));

    static {
        // CONCIERGE.get() runs inside the supplier when the item is built, not while this static
        // block executes.
        ITEMS.register("concierge_spawn_egg",
                () -> new SpawnEggItem(ModRegistration.item().spawnEgg(CONCIERGE.get())));
        for (ConciergePage page : ConciergePage.values()) {
            // Reads the entity id, UUID, anchor position and intro in exactly the order open
            // writes them.
            PAGES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create((id, inventory, data) -> new ConciergeMenu(
                    page, id, inventory, data.readVarInt(), data.readUUID(), data.readBlockPos(),
                    data.readVarInt()))));
        }
    }

    private ConciergeContent() {
    }

    public static Identifier id(String path) {
        // Builds ids in this mod's namespace, e.g. id("x") gives thermal_shock_reforged:x.
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    public static MenuType<ConciergeMenu> menu(ConciergePage page) {
        // Resolves the registered menu type for a page; it is only usable after MENUS has been
        // registered with the bus.
        return PAGES.get(page).get();
    }

    public static boolean open(ServerPlayer player, ConciergeEntity npc, BlockPos anchor, ConciergePage page) {
        // This is the same guard as the Benzor menus but without a page gate: the NPC must be
        // alive, in the player's level and within 8 blocks (64 squared).
        if (npc == null || !npc.isAlive() || npc.level() != player.level() || player.distanceToSqr(npc) > 64) {
            return false;
        }
        // The provider and the buffer writer both capture this position later, so a mutable
        // BlockPos passed in is copied to an immutable one first.
        BlockPos fixedAnchor = anchor.immutable();
        // When the open menu belongs to the same concierge, the client keeps its screen instead of
        // closing it before the new page appears.
        boolean continuing = player.containerMenu instanceof ConciergeMenu mine
                && mine.npcUuid.equals(npc.getUUID());
        // Only MAIN rolls a new intro of 1 or 2; every other page inherits the open concierge
        // menu's intro, or 0 when none is open.
        int intro = page == ConciergePage.MAIN
                ? player.getRandom().nextInt(2) + 1
                : player.containerMenu instanceof ConciergeMenu mine ? mine.intro : 0;
        MenuProvider provider = new MenuProvider() {
            @Override public Component getDisplayName() {
                return Component.literal(page.title);
            }

            @Override public AbstractContainerMenu createMenu(int id, Inventory inventory, Player owner) {
                return new ConciergeMenu(page, id, inventory, npc.getId(), npc.getUUID(), fixedAnchor, intro);
            }

            @Override public boolean shouldTriggerClientSideContainerClosingOnOpen() {
                return !continuing;
            }
        };
        // isPresent is false when the server did not open the menu, which the caller sees as a
        // false result.
        return player.openMenu(provider, (Consumer<RegistryFriendlyByteBuf>) data -> {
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
        // The attribute listener goes on the mod bus, while the quest listeners go on the game
        // event bus.
        bus.addListener(ConciergeContent::attributes);
        NeoForge.EVENT_BUS.addListener(ConciergeQuest::clonePlayer);
        NeoForge.EVENT_BUS.addListener(ConciergeQuest::advancement);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        // Attaches the values from ConciergeEntity.createAttributes to the registered type, which
        // the entity needs before it can spawn.
        event.put(CONCIERGE.get(), ConciergeEntity.createAttributes().build());
    }
}
