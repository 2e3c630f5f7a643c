/*
 * Registers one menu type per SopelPage and opens those menus for a player standing at a director
 * desk. The static block fills TYPES once per page, and menu() reads it when SopelMenu is built.
 * open() checks the desk first, then opens the menu on the server with the desk position written
 * to the client buffer. On every successful open except the CHOICE page, it also plays a voice
 * sound to that player only. register() must be called with the mod event bus so the deferred menu
 * types get created.
 */
package com.hp.thermalshockreforged.content.npc.sopel;

import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import java.util.EnumMap;
import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SopelContent {
	/**
	 * Deferred register for every menu type in this class; nothing in it exists until register()
	 * hands it to the mod event bus.
	 */
	private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU,
			"thermal_shock_reforged");
	/**
	 * Keyed by page so each page has its own menu type; menu() looks an entry up here for each
	 * SopelMenu it builds.
	 */
	private static final EnumMap<SopelPage, DeferredHolder<MenuType<?>, MenuType<SopelMenu>>> TYPES =
			new EnumMap<>(SopelPage.class);

	static {
		for (SopelPage page : SopelPage.values()) {
			// The client-side factory reads back the desk position that open() writes into the
			// buffer, so the two must stay in the same order.
			TYPES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create((id, inventory, data) -> new
					SopelMenu(page, id, inventory, data.readBlockPos()))));
		}
	}

	private SopelContent() {}

	/**
	 * Resolves the registered type for a page; it works only after the deferred register has been
	 * filled.
	 */
	public static MenuType<SopelMenu> menu(SopelPage page) {
		return TYPES.get(page).get();
	}

	public static void register(IEventBus bus) {
		MENUS.register(bus);
	}

	/**
	 * Returns false without opening anything if the chunk isn't loaded, the block isn't the
	 * director desk, or the player is too far away. Otherwise it returns whether the server
	 * actually opened the menu.
	 */
	public static boolean open(ServerPlayer player, BlockPos pos, SopelPage page) {
		ServerLevel level = player.level();
		// The limit of 64 is a squared distance, so a player more than 8 blocks from the block's
		// center is refused; for example, standing 9 blocks away gives 81 > 64.
		if (!level.hasChunkAt(pos) || !level.getBlockState(pos).is(GeoDecorContent.block(GeoDecorKind
				.DESK_DIRECTOR)) || player.distanceToSqr(pos.getX() + .5D, pos.getY() + .5D, pos.getZ() + .5D) > 64D) {
			return false;
		}
		// A fixed copy is taken because the position is captured by both lambdas and used after
		// openMenu returns.
		BlockPos fixed = pos.immutable();
		OptionalInt opened = player.openMenu(new SimpleMenuProvider((id, inventory, owner) -> new SopelMenu(page, id,
				inventory, fixed), Component.literal(page.title)), (Consumer<RegistryFriendlyByteBuf>) buffer ->
				buffer.writeBlockPos(fixed));
		// The sound goes only to this player's connection, at the desk's corner coordinates, with
		// volume and pitch of 1.
		if (opened.isPresent() && page != SopelPage.CHOICE) {
			player.connection.send(new ClientboundSoundPacket(Holder.direct(BuiltInRegistries
					.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged",
							"sopel_main_speak"))), SoundSource.VOICE, fixed.getX(), fixed.getY(), fixed.getZ(), 1, 1,
					player.getRandom().nextLong()));
		}
		return opened.isPresent();
	}
}
