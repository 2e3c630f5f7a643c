/*
 * Enforces two Loqendia world rules through game-bus listeners. Pigs are refused entry to the
 * dimension. Blocks placed by an entity there are checked after placement: placed fire goes out
 * unless the block below carries the sustain_fire tag, and magma placed directly under water
 * becomes netherrack. Each block rule depends on its own config flag and plays an extinguish sound
 * when it changes the world.
 */
package com.hp.thermalshockreforged.world;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.config.WorldRulesConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

final class LoqendiaRules {
	/**
	 * Block tag looked up by name; a block in this tag under placed fire keeps the fire lit.
	 */
	private static final TagKey<Block> SUSTAIN_FIRE = TagKey.create(
			Registries.BLOCK,
			Identifier.fromNamespaceAndPath("thermal_shock_reforged", "sustain_fire")
	);

	private LoqendiaRules() {
	}

	static void register() {
		NeoForge.EVENT_BUS.addListener(LoqendiaRules::join);
		NeoForge.EVENT_BUS.addListener(LoqendiaRules::place);
	}

	private static void join(EntityJoinLevelEvent event) {
		// Cancels both freshly spawned pigs and pigs loaded from disk; loadedFromDisk is only
		// logged.
		if (event.getEntity() instanceof Pig && event.getLevel().dimension().equals(LoqendiaContent.DIMENSION)) {
			event.setCanceled(true);
			ThermalShockReforged.LOGGER.debug(
					"Loqendia pig entry rejected: entity={}, loaded={}",
					event.getEntity().getUUID(),
					event.loadedFromDisk()
			);
		}
	}

	private static void place(BlockEvent.EntityPlaceEvent event) {
		Entity actor = event.getEntity();
		// Placements with no entity are ignored. The dimension is taken from the actor's level,
		// and client-side events are skipped so the world changes only on the server.
		if (actor == null
				|| !actor.level().dimension().equals(LoqendiaContent.DIMENSION)
				|| !(event.getLevel() instanceof Level level)
				|| level.isClientSide()) {
			return;
		}

		BlockPos pos = event.getPos();
		// Reads the state already in the world at pos, so the placed block itself is inspected.
		BlockState state = level.getBlockState(pos);
		// Fire is handled first, and its early return means the magma rule is never checked for
		// fire.
		if (state.is(Blocks.FIRE)
				&& WorldRulesConfig.FIRE_EXTINGUISHES.get()
				&& !level.getBlockState(pos.below()).is(SUSTAIN_FIRE)) {
			// setBlock returns false when nothing changed, so the sound and log follow only an
			// actual removal.
			if (level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL)) {
				level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.NEUTRAL, 1.0F, 1.0F);
				ThermalShockReforged.LOGGER.debug("Loqendia placed fire extinguished: position={}, actor={}", pos, actor.getUUID());
			}
			return;
		}

		// Only water directly above counts. setBlock is the last condition, so the sound plays
		// only if the conversion succeeded.
		if (state.is(Blocks.MAGMA_BLOCK)
				&& WorldRulesConfig.MAGMA_FREEZES_UNDERWATER.get()
				&& level.getBlockState(pos.above()).is(Blocks.WATER)
				&& level.setBlock(pos, Blocks.NETHERRACK.defaultBlockState(), Block.UPDATE_ALL)) {
			level.playSound(null, pos, SoundEvents.LAVA_EXTINGUISH, SoundSource.NEUTRAL, 1.0F, 1.0F);
			ThermalShockReforged.LOGGER.debug("Loqendia submerged magma cooled: position={}, actor={}", pos, actor.getUUID());
		}
	}
}
