/*
 * Registers the Laut entity type with its attributes, a spawn egg, and one menu type for each
 * LautPage, and opens those menus for players. The static block fills the page table when the
 * class loads, before register hands the deferred registers to the mod bus. menu and LAUT.get only
 * resolve once that registration has run. open sends the NPC's network id, UUID and anchor
 * position to the client, which reads them back in the same order to build the matching LautMenu.
 */
package com.hp.thermalshockreforged.content.npc.laut;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.EnumMap;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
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

public final class LautContent {
	private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(
			Registries.ENTITY_TYPE,
			"thermal_shock_reforged");
	private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
	private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(
			Registries.MENU,
			"thermal_shock_reforged");
	/**
	 * Maps each LautPage to its registered menu type.
	 */
	private static final EnumMap<LautPage, DeferredHolder<MenuType<?>, MenuType<LautMenu>>> PAGES = new EnumMap<>(LautPage.class);

	public static final DeferredHolder<EntityType<?>, EntityType<LautEntity>> LAUT = TYPES.register(
			"laut",
			() -> EntityType.Builder.<LautEntity>of(LautEntity::new, MobCategory.MONSTER)
					.sized(0.8F, 2.1F)
					.fireImmune()
					.clientTrackingRange(64)
					.updateInterval(3)
					.build(ThermalShockReforged.entityKey("laut")));

	static {
		ITEMS.register(
				"laut_spawn_egg",
				() -> new SpawnEggItem(ModRegistration.item().spawnEgg(LAUT.get())));
		for (final LautPage page : LautPage.values()) {
			// The page's id becomes the menu's registry name; the client-side factory reads a var
			// int, a UUID and a block pos, the same order open writes them.
			PAGES.put(page, MENUS.register(
					page.id,
					() -> IMenuTypeExtension.create((id, inventory, data) -> new LautMenu(
							page,
							id,
							inventory,
							data.readVarInt(),
							data.readUUID(),
							data.readBlockPos()))));
		}
	}

	public static MenuType<LautMenu> menu(final LautPage page) {
		// Valid only after MENUS has been registered on the bus.
		return PAGES.get(page).get();
	}

	public static void open(
			final ServerPlayer player,
			final LautEntity npc,
			final BlockPos anchor,
			final LautPage page) {
		// The immutable copy fixes the anchor captured by both the provider and the buffer writer,
		// even if the caller's position is mutable.
		final BlockPos fixedAnchor = anchor.immutable();
		// True when the player already has a Laut page open for this same NPC, for example moving
		// from NEED to HAVE; the client is then not told to close the old screen first.
		final boolean continuing = player.containerMenu instanceof LautMenu previous
				&& previous.npcUuid.equals(npc.getUUID());
		player.openMenu(new MenuProvider() {
			public Component getDisplayName() {
				return Component.empty();
			}

			public AbstractContainerMenu createMenu(
					final int id,
					final Inventory inventory,
					final Player owner) {
				return new LautMenu(page, id, inventory, npc.getId(), npc.getUUID(), fixedAnchor);
			}

			public boolean shouldTriggerClientSideContainerClosingOnOpen() {
				return !continuing;
			}
		}, (Consumer<RegistryFriendlyByteBuf>) data -> {
			// These must stay in the order the registered factory reads them: var int, UUID, block
			// pos.
			data.writeVarInt(npc.getId());
			data.writeUUID(npc.getUUID());
			data.writeBlockPos(fixedAnchor);
		});
	}

	public static void register(final IEventBus bus) {
		TYPES.register(bus);
		ITEMS.register(bus);
		MENUS.register(bus);
		bus.addListener(LautContent::attributes);
	}

	private static void attributes(final EntityAttributeCreationEvent event) {
		event.put(LAUT.get(), LautEntity.createAttributes().build());
	}
}
