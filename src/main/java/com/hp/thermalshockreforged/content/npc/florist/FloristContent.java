/*
 * Registers the florist entity type, its two items and one menu type per page, and opens florist
 * menus for players. The static block fills PAGES when the class loads, so menu(page) can look up
 * the holder for any page. register must be given the mod event bus so the deferred registers and
 * the attribute listener take effect. open builds the menu on the server and writes the npc id,
 * UUID, anchor and intro to a buffer, and the client factory in the static block reads them back
 * in that order to build the matching FloristMenu.
 */
package com.hp.thermalshockreforged.content.npc.florist;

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

public final class FloristContent {
	private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(
		Registries.ENTITY_TYPE, "thermal_shock_reforged");
	private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
	private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(
		Registries.MENU, "thermal_shock_reforged");
	/**
	 * Holds one menu holder per page; it is filled only by the static initializer and only read
	 * afterwards.
	 */
	private static final EnumMap<FloristPage, DeferredHolder<MenuType<?>, MenuType<FloristMenu>>> PAGES =
		new EnumMap<>(FloristPage.class);

	public static final DeferredHolder<EntityType<?>, EntityType<FloristEntity>> FLORIST =
		TYPES.register("florist", () -> EntityType.Builder.of(FloristEntity::new, MobCategory.MONSTER)
			.sized(0.6F, 2.0F).fireImmune().clientTrackingRange(64).updateInterval(3)
			.build(ThermalShockReforged.entityKey("florist")));

	static {
		ITEMS.register("leafcutter", LeafcutterItem::new);
		ITEMS.register("florist_spawn_egg", () -> new SpawnEggItem(
			ModRegistration.item().spawnEgg(FLORIST.get())));
		// The client factory must read the fields in exactly the order open writes them (varint
		// id, UUID, position, varint intro), or the decoded values shift.
		for (FloristPage page : FloristPage.values())
			PAGES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create(
				(id, inventory, data) -> new FloristMenu(page, id, inventory,
					data.readVarInt(), data.readUUID(), data.readBlockPos(), data.readVarInt()))));
	}

	public static MenuType<FloristMenu> menu(FloristPage page) {
		return PAGES.get(page).get();
	}

	public static void open(ServerPlayer player, FloristEntity npc, BlockPos anchor, FloristPage page) {
		// Captured by both the provider and the buffer writer, so an immutable copy keeps the
		// server and client menus on the same position.
		BlockPos fixedAnchor = anchor.immutable();
		// nextInt(2) yields 0 or 1, so the MAIN page gets intro 1 or 2 and every other page gets
		// 0.
		int intro = page == FloristPage.MAIN ? 1 + player.getRandom().nextInt(2) : 0;
		// True when the player is already viewing a menu for this same florist, as when moving
		// between pages.
		boolean continuing = player.containerMenu instanceof FloristMenu previous
			&& previous.npcUuid.equals(npc.getUUID());
		MenuProvider provider = new MenuProvider() {
			@Override
			public Component getDisplayName() {
				return Component.empty();
			}

			@Override
			public AbstractContainerMenu createMenu(int id, Inventory inventory, Player owner) {
				return new FloristMenu(page, id, inventory, npc.getId(), npc.getUUID(), fixedAnchor, intro);
			}

			@Override
			public boolean shouldTriggerClientSideContainerClosingOnOpen() {
				// When continuing, returning false stops a client-side close of the previous
				// florist page before the new page opens.
				return !continuing;
			}
		};
		player.openMenu(provider, data -> {
			data.writeVarInt(npc.getId());
			data.writeUUID(npc.getUUID());
			data.writeBlockPos(fixedAnchor);
			data.writeVarInt(intro);
		});
	}

	public static void register(IEventBus bus) {
		TYPES.register(bus);
		ITEMS.register(bus);
		MENUS.register(bus);
		bus.addListener(FloristContent::attributes);
	}

	/**
	 * Supplies the florist's attribute set for its entity type; the listener is added in register.
	 */
	private static void attributes(EntityAttributeCreationEvent event) {
		event.put(FLORIST.get(), FloristEntity.createAttributes().build());
	}
}
