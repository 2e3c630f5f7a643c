package com.hp.thermalshockreforged.content.npc.huntress;

import java.util.EnumMap;
import java.util.function.Consumer;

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
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers one menu type per HuntressPage. Each menu is opened with the NPC's network id, its
 * UUID and an intro variant, in that order.
 */
public final class HuntressMenus {
	private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(
			Registries.MENU,
			"thermal_shock_reforged");
	private static final EnumMap<HuntressPage, DeferredHolder<MenuType<?>, MenuType<HuntressMenu>>> PAGES =
			new EnumMap<>(HuntressPage.class);

	static {
		// This read order (varint id, UUID, varint intro) must match the writes in open.
		for (final HuntressPage page : HuntressPage.values()) {
			PAGES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create((id, inventory, data) ->
					new HuntressMenu(page, id, inventory, data.readVarInt(), data.readUUID(), data.readVarInt()))));
		}
	}

	private HuntressMenus() {
	}

	public static void register(final IEventBus bus) {
		MENUS.register(bus);
	}

	public static MenuType<HuntressMenu> menu(final HuntressPage page) {
		return PAGES.get(page).get();
	}

	public static boolean open(final ServerPlayer player, final HuntressEntity npc, final HuntressPage page) {
		// 64 is a squared distance, so the player must be within 8 blocks.
		if (npc == null || !npc.isAlive() || npc.level() != player.level() || player.distanceToSqr(npc) > 64) {
			return false;
		}
		// The intro that MAIN greets with, 1 or 2, is picked here so both sides show the same one.
		final int intro = player.getRandom().nextInt(2) + 1;
		// Moving between pages of the same NPC skips the client-side close on open.
		final boolean continuing = player.containerMenu instanceof final HuntressMenu mine
				&& mine.npcUuid.equals(npc.getUUID());
		final MenuProvider provider = new MenuProvider() {
			@Override
			public Component getDisplayName() {
				return Component.translatable("gui.thermal_shock_reforged.huntress.title_" + page.id);
			}

			@Override
			public AbstractContainerMenu createMenu(final int id, final Inventory inventory, final Player owner) {
				return new HuntressMenu(page, id, inventory, npc.getId(), npc.getUUID(), intro);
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
}
