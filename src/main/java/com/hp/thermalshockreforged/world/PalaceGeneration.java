/*
 * Places the lavender_palace template at a fixed origin in the palace dimension, once per world.
 * Generation starts when the palace_get advancement is fully granted. As a recovery path, it also
 * starts whenever a player logs in or changes dimension while in the palace. ensureGenerated
 * checks WorldProgressData in this order: an existing palace returns true at once, the
 * special-structures game rule must be on, and beginPalacePlacement must accept before placing.
 * finishPalacePlacement then always receives the outcome.
 */
package com.hp.thermalshockreforged.world;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.ModGameRules;
import com.hp.thermalshockreforged.content.atlas.AtlasContent;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class PalaceGeneration {
	private static final Identifier ARRIVAL =
			Identifier.fromNamespaceAndPath("thermal_shock_reforged", "palace_get");
	private static final Identifier TEMPLATE =
			Identifier.fromNamespaceAndPath("thermal_shock_reforged", "lavender_palace");

	/**
	 * Fixed template corner; RETURN_ATLAS is derived from it.
	 */
	private static final BlockPos ORIGIN = new BlockPos(-74, 178, -132);
	/**
	 * Offsetting (-74, 178, -132) by (73, 7, 131) gives (-1, 185, -1).
	 */
	public static final BlockPos RETURN_ATLAS = ORIGIN.offset(73, 7, 131);

	private PalaceGeneration() {
	}

	public static void register() {
		NeoForge.EVENT_BUS.addListener(PalaceGeneration::advancement);
		NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> PalaceGeneration.arrived(event));
		NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerChangedDimensionEvent event) -> PalaceGeneration.arrived(event));
		ThermalShockReforged.LOGGER.debug("Registered Palace generation and arrival recovery listeners: advancement={}", ARRIVAL);
	}

	private static void advancement(AdvancementEvent.AdvancementProgressEvent event) {
		// Only a grant that completes the advancement counts; partial criteria progress and
		// revokes are ignored.
		if (event.getProgressType() == AdvancementEvent.AdvancementProgressEvent.ProgressType.GRANT
				&& event.getAdvancementProgress().isDone()
				&& ARRIVAL.equals(event.getAdvancement().id())
				&& event.getEntity().level() instanceof ServerLevel level) {
			// Uses the player's current level, and ensureGenerated rejects any dimension but the
			// palace, so earning the advancement elsewhere places nothing.
			ensureGenerated(level);
		}
	}

	/**
	 * Runs on login and on a dimension change while the player is in the palace dimension. Once
	 * palaceExists is true, ensureGenerated returns early.
	 */
	private static void arrived(PlayerEvent event) {
		if (event.getEntity().level() instanceof ServerLevel level && level.dimension().equals(AtlasContent.PALACE)) {
			ensureGenerated(level);
		}
	}

	/**
	 * Returns true if the palace already exists or was just placed. Returns false for a wrong
	 * dimension, a disabled game rule, a refused begin, a missing template or a failed placement.
	 */
	public static boolean ensureGenerated(ServerLevel level) {
		if (!level.dimension().equals(AtlasContent.PALACE)) {
			return false;
		}
		WorldProgressData progress = WorldProgressData.get(level);
		if (progress.palaceExists()) {
			return true;
		}
		// The rule is checked first, so with the rule off beginPalacePlacement is never called and
		// the progress state is untouched.
		if (!level.getGameRules().get(ModGameRules.LOQENDIA_GENERATE_SPECIAL_STRUCTURES.get())
				|| !progress.beginPalacePlacement()) {
			return false;
		}
		// Starts false so the finally block reports failure when the template is missing or
		// placement throws.
		boolean placed = false;
		try {
			Optional<StructureTemplate> template = level.getStructureManager().get(TEMPLATE);
			if (template.isEmpty()) {
				ThermalShockReforged.LOGGER.error("Palace template is missing: template={}, dimension={}", TEMPLATE, level.dimension().identifier());
				return false;
			}
			ThermalShockReforged.LOGGER.debug("Placing full Palace template: position={}, dimension={}", ORIGIN, level.dimension().identifier());
			// With no rotation or mirror the pivot has no effect. Template entities are placed
			// too, and UPDATE_ALL sends block updates to neighbours and clients.
			placed = template.get().placeInWorld(
					level,
					ORIGIN,
					ORIGIN,
					new StructurePlaceSettings()
							.setRotation(Rotation.NONE)
							.setMirror(Mirror.NONE)
							.setIgnoreEntities(false),
					level.getRandom(),
					Block.UPDATE_ALL
			);
			if (placed) {
				ThermalShockReforged.LOGGER.debug("Palace placement completed: position={}, dimension={}", ORIGIN, level.dimension().identifier());
			} else {
				ThermalShockReforged.LOGGER.error("Palace placement failed: position={}, dimension={}", ORIGIN, level.dimension().identifier());
			}
			return placed;
		} finally {
			// Runs on every path after a successful begin, including the missing-template return
			// and exceptions.
			progress.finishPalacePlacement(placed);
		}
	}
}
