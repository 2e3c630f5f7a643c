/*
 * Registers the kofoni entity type, its spawn egg, and one menu type for each KofoniPage, and
 * opens those menus for players. open checks that the NPC is alive, in the same level and nearby,
 * then sends the entity id, UUID, anchor position and intro number to the client. The client-side
 * menu factory in the static block reads those four values back in the same order, so the writes
 * in open and the reads here must stay in step. register(bus) attaches the three registers and the
 * attribute listener.
 */
package com.hp.thermalshockreforged.entity.kofoni;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.EnumMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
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
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class KofoniContent {
	private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
	private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
	private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");
	/**
	 * Holds one menu type holder for each page, filled in the static block.
	 */
	private static final EnumMap<KofoniPage, DeferredHolder<MenuType<?>, MenuType<KofoniMenu>>> PAGES = new EnumMap<>(KofoniPage.class);
	public static final DeferredHolder<EntityType<?>, EntityType<KofoniEntity>> KOFONI = TYPES.register("kofoni", () -> EntityType.Builder.of(KofoniEntity::new, MobCategory.MONSTER)
		.sized(0.9F, 1.2F)
		.setShouldReceiveVelocityUpdates(true)
		.fireImmune()
		.clientTrackingRange(64)
		.updateInterval(3)
		.build(ThermalShockReforged.entityKey("kofoni")));

	static {
		ITEMS.register("kofoni_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(KOFONI.get())));
		for (KofoniPage page : KofoniPage.values()) {
			// Reads a varint, a UUID, a block position and a varint, in the same order that open
			// writes them into the buffer.
			PAGES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create((id, inventory, data) -> new KofoniMenu(page, id, inventory, data.readVarInt(), data.readUUID(), data.readBlockPos(), data.readVarInt()))));
		}
	}

	private KofoniContent() {
	}

	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
	}

	public static MenuType<KofoniMenu> menu(KofoniPage page) {
		return PAGES.get(page).get();
	}

	public static boolean open(ServerPlayer player, KofoniEntity npc, BlockPos anchor, KofoniPage page) {
		// 64.0 is a squared distance, so the NPC must be within 8 blocks. A missing or dead NPC,
		// or one in another level, returns false and opens nothing.
		if (npc == null || !npc.isAlive() || npc.level() != player.level() || player.distanceToSqr(npc) > 64.0D) {
			return false;
		}
		// An immutable copy keeps the stored anchor fixed even if the caller passed a mutable
		// position that later moves.
		var fixedAnchor = anchor.immutable();
		// True when the player already has a kofoni menu open for this same NPC UUID.
		boolean continuing = player.containerMenu instanceof KofoniMenu previous && previous.npcUuid.equals(npc.getUUID());
		// The MAIN page picks intro 1 or 2 at random. Other pages inherit intro from any open
		// KofoniMenu, or use 0 if none is open. For example, MAIN rolls 2, and a later switch to
		// another page keeps 2.
		int intro = page == KofoniPage.MAIN ? player.getRandom().nextInt(2) + 1 : player.containerMenu instanceof KofoniMenu previous ? previous.intro : 0;
		MenuProvider provider = new MenuProvider() {
			@Override
			public Component getDisplayName() {
				return Component.literal(page.title);
			}

			@Override
			public AbstractContainerMenu createMenu(int id, Inventory inventory, Player owner) {
				return new KofoniMenu(page, id, inventory, npc.getId(), npc.getUUID(), fixedAnchor, intro);
			}

			@Override
			public boolean shouldTriggerClientSideContainerClosingOnOpen() {
				// When continuing with the same NPC, the client is not told to close its current
				// screen first, so switching pages does not trigger a close.
				return !continuing;
			}
		};
		// openMenu gives an OptionalInt, which is present only when a menu was actually opened.
		return player.openMenu(provider, buffer -> {
			buffer.writeVarInt(npc.getId());
			buffer.writeUUID(npc.getUUID());
			buffer.writeBlockPos(fixedAnchor);
			buffer.writeVarInt(intro);
		}).isPresent();
	}

	public static void register(IEventBus bus) {
		TYPES.register(bus);
		ITEMS.register(bus);
		MENUS.register(bus);
		bus.addListener(KofoniContent::attributes);
	}

	private static void attributes(EntityAttributeCreationEvent event) {
		event.put(KOFONI.get(), KofoniEntity.createAttributes().build());
	}
}
