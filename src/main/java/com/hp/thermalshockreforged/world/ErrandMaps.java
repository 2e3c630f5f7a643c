/*
 * Gives a player an explorer-style map pointing to the nearest structure whose path in the mod
 * namespace is given, searched in the Loqendia dimension. It resolves the level and the structure,
 * searches from the player's position when they are in that dimension or from the level's respawn
 * position otherwise, then builds a map centred on the result with a red X, names it and hands it
 * over. A missing level or structure is logged and a failed search is reported to the player; in
 * each case no map is given.
 */
package com.hp.thermalshockreforged.world;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.mojang.datafixers.util.Pair;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public final class ErrandMaps {
	private static final String KEY = "item.thermal_shock_reforged.errand_map.";
	/**
	 * Passed as the search radius to findNearestMapStructure.
	 */
	private static final int SEARCH_RADIUS = 100;
	/**
	 * Map scale 2, so each map pixel covers 4x4 blocks.
	 */
	private static final byte ZOOM = 2;

	private ErrandMaps() {}

	public static void give(ServerPlayer player, String structure) {
		ServerLevel level = player.level().getServer().getLevel(LoqendiaContent.DIMENSION);
		if (level == null) {
			ThermalShockReforged.LOGGER.warn("Errand map skipped: Loqendia level unavailable, structure={}", structure);
			return;
		}

		ResourceKey<Structure> key = ResourceKey.create(Registries.STRUCTURE, Identifier.fromNamespaceAndPath("thermal_shock_reforged", structure));
		// lookupOrThrow throws if the structure registry itself is absent; an unknown key only
		// yields an empty Optional.
		Optional<Holder.Reference<Structure>> holder = level.registryAccess().lookupOrThrow(Registries.STRUCTURE).get(key);
		if (holder.isEmpty()) {
			ThermalShockReforged.LOGGER.warn("Errand map skipped: structure missing, structure={}", structure);
			return;
		}

		Component name = Component.translatable("structure.thermal_shock_reforged." + structure);
		// The player's position only makes sense inside Loqendia; from any other dimension the
		// search starts at Loqendia's respawn position.
		BlockPos origin = player.level() == level ? player.blockPosition() : level.getRespawnData().pos();
		long start = System.nanoTime();
		Pair<BlockPos, Holder<Structure>> found = level.getChunkSource().getGenerator()
			.findNearestMapStructure(level, HolderSet.direct(holder.get()), origin, SEARCH_RADIUS, false);
		ThermalShockReforged.LOGGER.debug(
			"Errand map search: player={}, structure={}, origin={}, result={}, millis={}",
			player.getUUID(),
			structure,
			origin,
			found,
			(System.nanoTime() - start) / 1_000_000
		);
		if (found == null) {
			player.sendSystemMessage(Component.translatable(KEY + "not_found", name).withStyle(ChatFormatting.GRAY));
			return;
		}

		BlockPos target = found.getFirst();
		// Centred on the structure's X and Z, with position tracking and unlimited tracking both
		// turned on.
		ItemStack map = MapItem.create(level, target.getX(), target.getZ(), ZOOM, true, true);
		// Fills in biome colours so the map shows terrain before anyone explores it.
		MapItem.renderBiomePreviewMap(level, map);
		MapItemSavedData.addTargetDecoration(map, target, "+", MapDecorationTypes.RED_X);
		map.set(DataComponents.ITEM_NAME, Component.translatable(KEY + "name", name));
		// When the inventory has no room the map is dropped at the player instead, so a full
		// inventory still yields the map on the ground.
		if (!player.getInventory().add(map)) player.drop(map, false);
		// A null player argument means the sound is not withheld from anyone, so the receiving
		// player hears it too.
		player.level().playSound(null, player.blockPosition(), SoundEvents.UI_CARTOGRAPHY_TABLE_TAKE_RESULT, SoundSource.PLAYERS, 1, 1);
		player.sendSystemMessage(Component.translatable(KEY + "received", name).withStyle(ChatFormatting.GOLD));
	}
}
