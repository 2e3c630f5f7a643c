/*
 * Places a fixed chamber template when a server player without the arrival advancement wakes up,
 * the mod game rule allows special structures, and WorldProgressData permits placement.
 * WorldProgressData holds the shared state: beginKeystonePlacement gates placement,
 * finishKeystonePlacement records the outcome, the dimension and the wake position, the server
 * tick advances a notice counter read from the overworld's data, and the player tick checks
 * nearness to the chamber once that notice is complete. Broadcast messages go out when the counter
 * reports 100 and 145, with windchime sounds at the first.
 */
package com.hp.thermalshockreforged.world;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.ModGameRules;

import java.util.Optional;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class KeystoneChamberGeneration {
	private static final Identifier ARRIVAL = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "loqendia_get");
	private static final Identifier TEMPLATE = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "keystonerubicon");
	private static final Identifier WINDCHIME = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "windchime");
	/**
	 * Used as both placement position and pivot, and as the centre of the 48-block hint check.
	 */
	private static final BlockPos ORIGIN = new BlockPos(1333, 133, 1333);

	private KeystoneChamberGeneration() {}

	public static void register() {
		NeoForge.EVENT_BUS.addListener(KeystoneChamberGeneration::wakeUp);
		NeoForge.EVENT_BUS.addListener(KeystoneChamberGeneration::endTick);
		NeoForge.EVENT_BUS.addListener(KeystoneChamberGeneration::playerTick);
	}

	private static void wakeUp(PlayerWakeUpEvent event) {
		// The chamber goes into whatever level the waking player is in; clients, non-server
		// players and worlds with the rule off are skipped.
		if (!(event.getEntity() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)
			|| !level.getGameRules().get(ModGameRules.LOQENDIA_GENERATE_SPECIAL_STRUCTURES.get())) return;

		AdvancementHolder advancement = player.level().getServer().getAdvancements().get(ARRIVAL);
		if (advancement == null) {
			ThermalShockReforged.LOGGER.warn("Keystone chamber arrival advancement is missing: {}", ARRIVAL);
			return;
		}
		// Players who already have the arrival advancement trigger nothing.
		if (player.getAdvancements().getOrStartProgress(advancement).isDone()) return;

		WorldProgressData progress = WorldProgressData.get(level);
		// After beginKeystonePlacement agrees, the finally block calls finishKeystonePlacement on
		// every path, including the missing-template return and any exception, with placed still
		// false in those cases.
		if (!progress.beginKeystonePlacement()) return;
		// The wake position becomes the anchor where the windchime later plays.
		BlockPos noticeAnchor = player.blockPosition().immutable();
		boolean placed = false;
		try {
			Optional<StructureTemplate> template = level.getStructureManager().get(TEMPLATE);
			if (template.isEmpty()) {
				ThermalShockReforged.LOGGER.error("Keystone chamber template is missing: template={}, dimension={}", TEMPLATE, level.dimension().identifier());
				return;
			}
			ThermalShockReforged.LOGGER.debug("Placing full Keystone chamber: position={}, dimension={}", ORIGIN, level.dimension().identifier());
			// No rotation or mirror, entities from the template included; the flags send block
			// changes to clients and update neighbours. The result is false when the template
			// could not be placed.
			placed = template.get().placeInWorld(
				level,
				ORIGIN,
				ORIGIN,
				new StructurePlaceSettings().setRotation(Rotation.NONE).setMirror(Mirror.NONE).setIgnoreEntities(false),
				level.getRandom(),
				Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS
			);
			if (placed) {
				ThermalShockReforged.LOGGER.debug("Keystone chamber placement completed: position={}, dimension={}", ORIGIN, level.dimension().identifier());
			} else {
				ThermalShockReforged.LOGGER.error("Keystone chamber placement failed: position={}, dimension={}", ORIGIN, level.dimension().identifier());
			}
		} finally {
			progress.finishKeystonePlacement(placed, level.dimension().identifier(), noticeAnchor);
		}
	}

	private static void endTick(ServerTickEvent.Post event) {
		MinecraftServer server = event.getServer();
		WorldProgressData progress = WorldProgressData.forGeneration(server.overworld());
		// Actions fire only on the exact values 100 and 145, so each fires once each time the
		// counter passes that value.
		int elapsed = progress.advanceKeystoneNotice();
		if (elapsed == 100) {
			server.getPlayerList().broadcastSystemMessage(Component.translatable("message.thermal_shock_reforged.keystone.gift"), false);
			Identifier dimension = progress.keystoneNoticeDimension();
			// An unknown or unloaded dimension skips the sound, but the message above is still
			// sent.
			ServerLevel level = dimension == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION, dimension));
			if (level != null) {
				SoundEvent sound = BuiltInRegistries.SOUND_EVENT.getValue(WINDCHIME);
				// Plays once per player in that level, so three players give three plays at the
				// same spot and an empty level gives none.
				int repetitions = level.players().size();
				for (int i = 0; i < repetitions; i++) {
					level.playSound(null, progress.keystoneNoticeAnchor(), sound, SoundSource.NEUTRAL, 1, 1);
				}
			}
		} else if (elapsed == 145) {
			server.getPlayerList().broadcastSystemMessage(Component.translatable("message.thermal_shock_reforged.keystone.invitation"), false);
		}
	}

	private static void playerTick(PlayerTickEvent.Post event) {
		// Checked once every 20 ticks of each player's own tickCount.
		if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 0) return;
		ServerLevel level = player.level();
		WorldProgressData progress = WorldProgressData.get(level);
		Identifier dimension = progress.keystoneNoticeDimension();
		// The hint applies only in the dimension recorded for the notice and only after the notice
		// is complete.
		if (dimension == null || !dimension.equals(level.dimension().identifier()) || !progress.keystoneNoticeComplete()) return;
		// 48 * 48 = 2304, so only players within 48 blocks of the chamber origin go on.
		if (player.blockPosition().distSqr(ORIGIN) > 48 * 48) return;
		// The message is sent only when markKeystonePuzzleHintShown reports true, leaving the
		// world data to decide whether the hint already went out.
		if (progress.markKeystonePuzzleHintShown()) {
			player.sendSystemMessage(Component.translatable("message.thermal_shock_reforged.keystone.puzzle_buttons"));
		}
	}
}
