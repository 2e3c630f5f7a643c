/*
 * Registers the Qo NPC and Thermoid entity types, the ice artifact, alliance bundle and spawn egg
 * items, and one dialogue menu type per QoPage, and opens those menus. register must be given the
 * mod event bus so the deferred registers and the attribute listener take effect; the holders and
 * menu() resolve only after that. open is called by DefectorMachinistEntity and QoMenu. It checks
 * the NPC, builds a MenuProvider and writes a buffer that each page's client factory reads back
 * field by field.
 */
package com.hp.thermalshockreforged.entity.qo;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.labmachinist.LabMachinistEntity;
import com.hp.thermalshockreforged.entity.labmachinist.LabMenu;

import java.util.EnumMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class QoContent {
	private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE,
			"thermal_shock_reforged");
	private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
	private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU,
			"thermal_shock_reforged");
	/**
	 * Filled in the static block for every QoPage, so menu() finds a holder for any page.
	 */
	private static final EnumMap<QoPage, DeferredHolder<MenuType<?>, MenuType<QoMenu>>> PAGES = new EnumMap<>(
			QoPage.class);

	public static final DeferredHolder<EntityType<?>, EntityType<DefectorMachinistEntity>> DEFECTOR_MACHINIST = TYPES
			.register("defector_machinist",
					() -> EntityType.Builder
							.<DefectorMachinistEntity>of(DefectorMachinistEntity::new, MobCategory.MONSTER)
							.sized(0.9f, 1.4f)
							.setShouldReceiveVelocityUpdates(true)
							.fireImmune()
							.clientTrackingRange(64)
							.updateInterval(3)
							.build(ThermalShockReforged.entityKey("defector_machinist")));

	public static final DeferredHolder<EntityType<?>, EntityType<ThermoidEntity>> THERMOID = TYPES.register("thermoid",
			() -> EntityType.Builder.<ThermoidEntity>of(ThermoidEntity::new, MobCategory.MONSTER)
					.sized(0.8f, 0.8f)
					.setShouldReceiveVelocityUpdates(true)
					.fireImmune()
					.clientTrackingRange(64)
					.updateInterval(3)
					.build(ThermalShockReforged.entityKey("thermoid")));

	public static final DeferredItem<IceArtifactItem> ICE_ARTIFACT = ITEMS.register("ice_artifact",
			IceArtifactItem::new);
	public static final DeferredItem<UneasyAllianceBundleItem> ALLIANCE_BUNDLE = ITEMS.register(
			"uneasy_alliance_loot_bundle", UneasyAllianceBundleItem::new);

	static {
		ITEMS.register("defector_machinist_spawn_egg",
				() -> new SpawnEggItem(ModRegistration.item().spawnEgg(DEFECTOR_MACHINIST.get())));
		// The client factory reads npc id, UUID, anchor and sound in the exact order open writes
		// them; changing one side without the other breaks the client menu.
		for (QoPage page : QoPage.values()) {
			PAGES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create((id, inventory, data) -> new QoMenu(page,
					id, inventory, data.readVarInt(), data.readUUID(), data.readBlockPos(), data.readUtf()))));
		}
	}

	private QoContent() {
	}

	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
	}

	public static MenuType<QoMenu> menu(QoPage page) {
		// Valid only once MENUS has been registered on the bus.
		return PAGES.get(page).get();
	}

	/** Opens the given dialogue page for a living NPC within eight blocks of the player. */
	public static boolean open(ServerPlayer player, PathfinderMob npc, BlockPos anchor, QoPage page) {
		// Distance is compared squared, so 64 means 8 blocks: an NPC 9 blocks away (81) is
		// refused, as is one in another dimension or of another type.
		if (npc == null
				|| !(npc instanceof DefectorMachinistEntity || npc instanceof LabMachinistEntity)
				|| !npc.isAlive() || npc.level() != player.level() || player.distanceToSqr(npc) > 64.0) {
			return false;
		}
		// Immutable copy, so the provider and the buffer share a position that cannot change
		// later.
		BlockPos fixed = anchor.immutable();
		// Whether this replaces an open dialogue with the same NPC.
		boolean continuing = (player.containerMenu instanceof QoMenu previousMenu && previousMenu.npcUuid.equals(npc.getUUID()))
				|| (player.containerMenu instanceof LabMenu previousLabMenu
				&& previousLabMenu.npcUuid.equals(npc.getUUID()));
		// The new page opens with the sound of the page being left, taken from any open QoMenu or
		// LabMenu even for another NPC, and falls back to qo_main_speak otherwise.
		String openingSound = player.containerMenu instanceof QoMenu previousMenu ? previousMenu.page.sound
				: player.containerMenu instanceof LabMenu previousLabMenu
				? previousLabMenu.page.sound : "qo_main_speak";
		MenuProvider provider = new MenuProvider() {
			@Override
			public Component getDisplayName() {
				return Component.literal(page.title);
			}

			@Override
			public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
				return new QoMenu(page, id, inventory, npc.getId(), npc.getUUID(), fixed, openingSound);
			}

			@Override
			public boolean shouldTriggerClientSideContainerClosingOnOpen() {
				// Switching pages with the same NPC does not close the client screen first.
				return !continuing;
			}
		};
		// True when openMenu produced a container id, that is, when the menu actually opened.
		return player.openMenu(provider, data -> {
			data.writeVarInt(npc.getId());
			data.writeUUID(npc.getUUID());
			data.writeBlockPos(fixed);
			data.writeUtf(openingSound);
		}).isPresent();
	}

	public static void give(ServerPlayer player, ItemStack reward) {
		// Drops the reward at the player if the inventory is full.
		ItemHandlerHelper.giveItemToPlayer(player, reward);
	}

	public static void register(IEventBus bus) {
		// All three registers and the attribute listener must be attached here, or the entities,
		// items and menus are never registered.
		TYPES.register(bus);
		ITEMS.register(bus);
		MENUS.register(bus);
		bus.addListener(QoContent::attributes);
	}

	private static void attributes(EntityAttributeCreationEvent event) {
		// Each living type needs its attribute set from this event; both come from the classes'
		// createAttributes builders.
		event.put(DEFECTOR_MACHINIST.get(), DefectorMachinistEntity.createAttributes().build());
		event.put(THERMOID.get(), ThermoidEntity.createAttributes().build());
	}
}
