/*
 * When a player earns the loqendia_get advancement, places the shalespring_august template at a
 * fixed origin in that player's current level, provided the special-structures game rule is on.
 * beginShalespringPlacement alone decides whether this attempt may proceed, and
 * finishShalespringPlacement always receives the outcome afterwards. There is no dimension check
 * and no recovery listener, so it runs only when the advancement is earned.
 */
package com.hp.thermalshockreforged.world;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.ModGameRules;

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

public final class ShalespringGeneration {
	private static final Identifier ARRIVAL =
			Identifier.fromNamespaceAndPath("thermal_shock_reforged", "loqendia_get");
	private static final Identifier TEMPLATE =
			Identifier.fromNamespaceAndPath("thermal_shock_reforged", "shalespring_august");

	/**
	 * Fixed template corner; with no dimension filter, placement lands at this spot in whatever
	 * level the player is in.
	 */
	private static final BlockPos ORIGIN = new BlockPos(316, 53, 299);

	private ShalespringGeneration() {
	}

	public static void register() {
		NeoForge.EVENT_BUS.addListener(ShalespringGeneration::advancement);
		ThermalShockReforged.LOGGER.debug("Registered Shalespring generation listener for AdvancementEarnEvent: advancement={}", ARRIVAL);
	}

	/**
	 * AdvancementEarnEvent fires when the whole advancement is earned, so no progress-type or
	 * isDone check is needed here.
	 */
	private static void advancement(AdvancementEvent.AdvancementEarnEvent event) {
		if (!ARRIVAL.equals(event.getAdvancement().id())
				|| !(event.getEntity().level() instanceof ServerLevel level)
				|| !level.getGameRules().get(ModGameRules.LOQENDIA_GENERATE_SPECIAL_STRUCTURES.get())) {
			return;
		}
		WorldProgressData progress = WorldProgressData.get(level);
		// A refused begin ends the handler with no placement and no finish call.
		if (!progress.beginShalespringPlacement()) {
			return;
		}
		// Starts false so the finally block reports failure for a missing template or an
		// exception.
		boolean placed = false;
		try {
			Optional<StructureTemplate> template = level.getStructureManager().get(TEMPLATE);
			if (template.isEmpty()) {
				ThermalShockReforged.LOGGER.error("Shalespring template is missing: template={}, dimension={}", TEMPLATE, level.dimension().identifier());
				return;
			}
			ThermalShockReforged.LOGGER.debug("Placing full Shalespring template: position={}, dimension={}", ORIGIN, level.dimension().identifier());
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
				ThermalShockReforged.LOGGER.debug("Shalespring placement completed: position={}, dimension={}", ORIGIN, level.dimension().identifier());
			} else {
				ThermalShockReforged.LOGGER.error("Shalespring placement failed: position={}, dimension={}", ORIGIN, level.dimension().identifier());
			}
		} finally {
			// Runs after every attempt that passed begin, whichever way the try block exits.
			progress.finishShalespringPlacement(placed);
		}
	}
}
