/*
 * Registers one menu type per BenzorPage and opens those menus for a server player who is talking
 * to a Benzor NPC. open checks the NPC and the player, picks an intro value, and sends the NPC's
 * network id, UUID and intro in a buffer. Each registered client factory reads that buffer back in
 * the same order. register must run with the mod event bus before menu() is used, and it also
 * hooks a clone listener that copies two persistent-data flags to the new player entity.
 */
package com.hp.thermalshockreforged.content.npc.benzor;

import com.hp.thermalshockreforged.entity.benzor.BenzorContent;
import com.hp.thermalshockreforged.entity.benzor.BenzorEntity;

import java.util.EnumMap;
import java.util.function.Consumer;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class BenzorMenus {
    /**
     * Like INTRO, this is a persistent-data boolean that clonePlayer carries over when the player
     * entity is replaced.
     */
    public static final String INFO = "thermal_shock_reforged_npc_info_benzor";
    static final String INTRO = "thermal_shock_reforged_benzor_spice_introduced";

    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU,
            "thermal_shock_reforged");
    private static final EnumMap<BenzorPage, DeferredHolder<MenuType<?>, MenuType<BenzorMenu>>> PAGES = new EnumMap<>(
            BenzorPage.class);

    static {
        for (BenzorPage page : BenzorPage.values()) {
            // The client factory reads a varint, a UUID, then a varint, and this order must match
            // the writes at the end of open or the menu is built from the wrong values.
            PAGES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create((id, inventory, data) -> new BenzorMenu(
                    page, id, inventory, data.readVarInt(), data.readUUID(), data.readVarInt()))));
        }
    }

    public static void register(IEventBus bus) {
        MENUS.register(bus);
        NeoForge.EVENT_BUS.addListener(BenzorMenus::clonePlayer);
    }

    public static MenuType<BenzorMenu> menu(BenzorPage page) {
        // Every page has an entry because the static block registers all enum values, but the
        // holder only resolves once the menu registry has been populated.
        return PAGES.get(page).get();
    }

    public static boolean blackpowder(ServerPlayer player) {
        AdvancementHolder advancement = player.level().getServer().getAdvancements()
                .get(BenzorContent.id("blackpowder_get"));
        // Returns false when the server has no advancement under that id, so without it the
        // blackpowder page stays locked.
        return advancement != null && player.getAdvancements().getOrStartProgress(advancement).isDone();
    }

    public static boolean open(ServerPlayer player, BenzorEntity npc, BenzorPage page) {
        // Rejects a missing or dead NPC, one in another level, a player more than 8 blocks away
        // (64 is the squared distance), and the BLACKPOWDER page until its advancement is done.
        if (npc == null || !npc.isAlive() || npc.level() != player.level()
                || player.distanceToSqr(npc) > 64 || page == BenzorPage.BLACKPOWDER && !blackpowder(player)) {
            return false;
        }
        // MAIN and INFO roll a fresh intro of 1 or 2; other pages reuse the intro of the Benzor
        // menu already open, or 0 when none is open.
        int intro = page == BenzorPage.MAIN || page == BenzorPage.INFO
                ? player.getRandom().nextInt(2) + 1
                : player.containerMenu instanceof BenzorMenu mine ? mine.intro : 0;
        // True when switching pages with the same NPC, in which case the client is not told to
        // close its current screen before the new one opens.
        boolean continuing = player.containerMenu instanceof BenzorMenu mine && mine.npcUuid.equals(npc.getUUID());
        MenuProvider provider = new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.translatable("gui.thermal_shock_reforged.benzor.title_" + page.id);
            }

            @Override
            public AbstractContainerMenu createMenu(int id, Inventory inventory, Player owner) {
                return new BenzorMenu(page, id, inventory, npc.getId(), npc.getUUID(), intro);
            }

            @Override
            public boolean shouldTriggerClientSideContainerClosingOnOpen() {
                return !continuing;
            }
        };
        return player.openMenu(provider, (Consumer<RegistryFriendlyByteBuf>) data -> {
            data.writeVarInt(npc.getId());
            data.writeUUID(npc.getUUID());
            data.writeVarInt(intro);
        }).isPresent();
    }

    /**
     * Only true flags are copied, so a false or missing flag on the old entity never overwrites
     * the new one.
     */
    private static void clonePlayer(PlayerEvent.Clone event) {
        for (String key : new String[]{INTRO, INFO}) {
            if (event.getOriginal().getPersistentData().getBooleanOr(key, false)) {
                event.getEntity().getPersistentData().putBoolean(key, true);
            }
        }
    }

    private BenzorMenus() {
    }
}
