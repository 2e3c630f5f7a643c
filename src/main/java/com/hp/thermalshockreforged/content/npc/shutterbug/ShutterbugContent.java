/*
 * Registers the Shutterbug entity type, its spawn egg and one menu type for every ShutterbugPage
 * through deferred registers, and opens dialogue pages for server players. open builds a menu
 * provider for the server side and writes the NPC's network id, UUID, anchor position and intro
 * number into the open buffer. The client-side factory in the static block reads those values back
 * in the same order, so the writer and the reader must change together. register must be given the
 * mod event bus so the deferred entries and the attribute listener take effect before menu or
 * SHUTTERBUG is resolved.
 */
package com.hp.thermalshockreforged.content.npc.shutterbug;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.EnumMap;
import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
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

/** Registers the Shutterbug entity, its spawn egg and one dialogue menu type per page. */
public final class ShutterbugContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");
    /**
     * Filled once in the static block with an entry for every enum constant, so menu(page) finds a
     * holder for any non-null page.
     */
    private static final EnumMap<ShutterbugPage, DeferredHolder<MenuType<?>, MenuType<ShutterbugMenu>>>
            PAGES = new EnumMap<>(ShutterbugPage.class);

    /**
     * The NPC is 0.6 wide and 1.8 tall and takes no fire damage; its category is MONSTER even
     * though it never attacks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ShutterbugEntity>> SHUTTERBUG =
            TYPES.register("shutterbug", () -> EntityType.Builder.of(ShutterbugEntity::new, MobCategory.MONSTER)
                    .sized(0.6f, 1.8f)
                    .fireImmune()
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("shutterbug")));

    static {
        // The supplier runs when the item register fires, so SHUTTERBUG.get() is resolved then and
        // not when the class loads.
        ITEMS.register("shutterbug_spawn_egg",
                () -> new SpawnEggItem(ModRegistration.item().spawnEgg(SHUTTERBUG.get())));
        for (ShutterbugPage page : ShutterbugPage.values()) {
            // The client factory reads a varint entity id, a UUID, a block position and a varint
            // intro, in exactly the order open writes them; reordering either side misreads the
            // buffer.
            PAGES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create((id, inventory, buffer) ->
                    new ShutterbugMenu(page, id, inventory, buffer.readVarInt(), buffer.readUUID(),
                            buffer.readBlockPos(), buffer.readVarInt()))));
        }
    }

    public static MenuType<ShutterbugMenu> menu(ShutterbugPage page) {
        return PAGES.get(page).get();
    }

    public static void open(ServerPlayer player, ShutterbugEntity npc, BlockPos center, ShutterbugPage page) {
        BlockPos anchor = center.immutable();
        // MAIN gets intro 1 or 2 at random and every other page gets 0; for example, nextInt(2)
        // returning 1 gives intro 2.
        int intro = page == ShutterbugPage.MAIN ? 1 + player.getRandom().nextInt(2) : 0;
        // Both flags come from the player's current menu before openMenu replaces it; reading them
        // afterwards would only ever see the new page.
        boolean resumedSecondIntro = player.containerMenu instanceof ShutterbugMenu menu
                && menu.page == ShutterbugPage.INTRO_2;
        // True when any page of this same NPC's dialogue is already showing, so the provider below
        // tells the client not to close its screen first.
        boolean sameOpenWindow = player.containerMenu instanceof ShutterbugMenu menu
                && menu.npcUuid.equals(npc.getUUID());
        MenuProvider provider = new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.literal(page.title);
            }

            @Override
            public AbstractContainerMenu createMenu(int id, Inventory inventory, Player menuPlayer) {
                // The server menu receives the same values the buffer carries to the client, so
                // both sides agree on the NPC, the anchor and the intro.
                return new ShutterbugMenu(page, id, inventory, npc.getId(), npc.getUUID(), anchor, intro);
            }

            @Override
            public boolean shouldTriggerClientSideContainerClosingOnOpen() {
                // Keep the client screen open when switching pages of the same NPC's dialogue.
                return !sameOpenWindow;
            }
        };
        // An empty result means no menu was opened, and in that case the voice line is skipped.
        OptionalInt opened = player.openMenu(provider, buffer -> {
            buffer.writeVarInt(npc.getId());
            buffer.writeUUID(npc.getUUID());
            buffer.writeBlockPos(anchor);
            buffer.writeVarInt(intro);
        });
        if (opened.isPresent() && page.voiced()) {
            // Coming from the INTRO_2 page plays the short acknowledgement instead of the usual
            // speaking sound.
            sound(player, anchor, resumedSecondIntro ? "unette_ok" : "unette_main_speak", SoundSource.VOICE);
        }
    }

    /**
     * Sends the packet to this one player only, at the anchor block's integer corner coordinates,
     * with volume and pitch 1 and a random seed.
     */
    static void sound(ServerPlayer player, BlockPos anchor, String name, SoundSource source) {
        player.connection.send(new ClientboundSoundPacket(Holder.direct(BuiltInRegistries.SOUND_EVENT
                .getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", name))),
                source, anchor.getX(), anchor.getY(), anchor.getZ(), 1.0f, 1.0f, player.getRandom().nextLong()));
    }

    /**
     * All three registers and the attribute listener are attached to the same mod bus.
     */
    public static void register(IEventBus modBus) {
        TYPES.register(modBus);
        ITEMS.register(modBus);
        MENUS.register(modBus);
        modBus.addListener(ShutterbugContent::attributes);
    }

    /**
     * A living entity type needs an attribute set registered through this event; without it the
     * NPC cannot be created.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(SHUTTERBUG.get(), ShutterbugEntity.createAttributes().build());
    }
}
