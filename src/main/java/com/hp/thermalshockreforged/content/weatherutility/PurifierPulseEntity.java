/*
 * Runs one delayed purification around a purifier block. submit spawns an invisible, physics-free
 * entity at the block and ties it to the block entity by UUID. End-of-tick callbacks count it
 * down, then it converts frozen and spire blocks in a radius-15 sphere, breaks its purifier and
 * discards itself. tick pins the entity to its anchor and requeues it. Anchor, dimension,
 * countdown and armed flag are saved, so a pulse resumes after a reload.
 */
package com.hp.thermalshockreforged.content.weatherutility;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;
import com.hp.thermalshockreforged.content.growth.GrowthContent;
import com.hp.thermalshockreforged.content.plants.PlantContent;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class PurifierPulseEntity extends Entity implements ServerEndTickTask {

	private BlockPos anchor = BlockPos.ZERO;
	private String dimension = "";
	/**
	 * Counts endTick calls left; from 20, the purge happens on the twentieth call, or later if
	 * that call waits for chunks.
	 */
	private int remaining = 20;
	/**
	 * Only a pulse made by submit, or reloaded with a saved anchor, is armed; an unarmed pulse is
	 * discarded on its next tick.
	 */
	private boolean armed;

	public PurifierPulseEntity(EntityType<? extends PurifierPulseEntity> type, Level level) {
		super(type, level);
		noPhysics = true;
		setNoGravity(true);
	}

	/**
	 * Refuses when the controller already holds a pulse, so one block runs one pulse at a time.
	 * The UUID is assigned before insertion; on failure the mark is cleared only if the same block
	 * entity is still there and still names this pulse.
	 */
	static boolean submit(ServerLevel level, BlockPos origin, PurifierBlockEntity controller) {
		if (controller.activated()) return false;
		var pulse = WeatherUtilityContent.PURIFIER_PULSE.get().create(level, EntitySpawnReason.TRIGGERED);
		if (pulse == null) return false;
		pulse.anchor = origin.immutable();
		pulse.dimension = level.dimension().identifier().toString();
		pulse.armed = true;
		pulse.setPos(origin.getX() + 0.5, origin.getY() + 0.5, origin.getZ() + 0.5);
		controller.assign(pulse.getUUID());
		if (!level.addFreshEntity(pulse) || pulse.isRemoved() || level.getEntity(pulse.getUUID()) != pulse) {
			pulse.discard();
			if (level.getBlockEntity(origin) == controller && controller.owns(pulse.getUUID())) {
				controller.assign(null);
			}
			ThermalShockReforged.LOGGER.debug("Purifier pulse insertion rejected: position={}, dimension={}", origin, level.dimension().identifier());
			return false;
		}
		ThermalShockReforged.LOGGER.debug("Purifier pulse committed: task={}, position={}, remaining={}", pulse.getUUID(), origin, pulse.remaining);
		return true;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) { }

	@Override
	public boolean canTeleport(Level from, Level to) {
		return false;
	}

	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		// Queues the first end-of-tick callback as soon as an armed pulse is in a server level.
		if (armed && level() instanceof ServerLevel level) ServerEndTickTasks.schedule(level, getUUID());
	}

	@Override
	public void tick() {
		super.tick();
		if (!(level() instanceof ServerLevel level)) return;
		// A disarmed pulse, or one in a level other than the one recorded at submit, is discarded.
		if (!valid(level)) {
			discard();
			return;
		}
		setPos(anchor.getX() + 0.5, anchor.getY() + 0.5, anchor.getZ() + 0.5);
		ServerEndTickTasks.schedule(level, getUUID());
	}

	private boolean valid(ServerLevel level) {
		return armed && dimension.equals(level.dimension().identifier().toString());
	}

	// Checks that every chunk touched by the purification radius is loaded.
	private boolean areaLoaded(ServerLevel level) {
		// For an anchor at x = 100, the span 85..115 shifted right by 4 gives chunk columns 5 to
		// 7; z works the same way.
		for (int x = (anchor.getX() - 15) >> 4; x <= (anchor.getX() + 15) >> 4; x++)
			for (int z = (anchor.getZ() - 15) >> 4; z <= (anchor.getZ() + 15) >> 4; z++)
				if (!level.hasChunk(x, z)) return false;
		return true;
	}

	@Override
	public void endTick(ServerLevel level) {
		// Returning without rescheduling ends the callback chain.
		if (isRemoved() || !valid(level)) return;
		// On the last step, wait until the whole area is loaded before purifying.
		if (remaining == 1 && !areaLoaded(level)) {
			ServerEndTickTasks.schedule(level, getUUID());
			return;
		}
		// At remaining 1 with the area loaded, the decrement reaches 0 and the purge below runs.
		if (--remaining > 0) {
			ServerEndTickTasks.schedule(level, getUUID());
			return;
		}
		// Disarming makes valid false, so later ticks or queued callbacks discard or ignore this
		// pulse; finally removes it even if purify throws.
		armed = false;
		try {
			int changed = purify(level);
			// Breaks the block without drops only while it is a purifier whose block entity names
			// this pulse, leaving a replaced block alone.
			if (level.getBlockState(anchor).is(WeatherUtilityContent.PURIFIER.get()) && level.getBlockEntity(anchor) instanceof PurifierBlockEntity controller
					&& controller.owns(getUUID()))
				level.destroyBlock(anchor, false);
			level.sendParticles(ParticleTypes.HAPPY_VILLAGER, anchor.getX() + 0.5, anchor.getY() + 0.5, anchor.getZ() + 0.5, 15, 2.0, 2.0, 2.0, 0.1);
			level.sendParticles(ParticleTypes.POOF, anchor.getX() + 0.5, anchor.getY() + 0.5, anchor.getZ() + 0.5, 10, 1.0, 1.0, 1.0, 0.0);
			ThermalShockReforged.LOGGER.debug("Purifier pulse completed: task={}, position={}, changed={}", getUUID(), anchor, changed);
		} finally {
			discard();
		}
	}

	/**
	 * Returns the number of successful changes. Each check re-reads the state, so an earlier
	 * conversion can feed a later one. Because grassy shale is tested first, snowy shale becomes
	 * grassy shale but not purified shale in one pass. Permafrost and loque grass always convert;
	 * every other rule has its own 60% roll.
	 */
	private int purify(ServerLevel level) {
		var permafrost = MaterialContent.blocks().get("permafrost").get();
		var soapstone = MaterialContent.blocks().get("soapstone").get();
		var cobbledShale = MaterialContent.blocks().get("cobbled_shale").get();
		var spireBodies = Set.of(NativeDecorContent.SPIRE_BASE.get(), GeoDecorContent.block(GeoDecorKind.SPIRE_BLOSSOM),
				MaterialContent.blocks().get("thin_spire_bulb").get(), MaterialContent.blocks().get("spire_bulb").get());
		var spireStems = Set.of(MaterialContent.blocks().get("spire_stem").get(), MaterialContent.blocks().get("spire_tendrils").get(), GrowthContent.SPIRE_BLOSSOM_STEM.get(), GrowthContent.SPIRE_BLOOM_RUBICON.get());
		int changed = 0;
		for (int y = -15; y <= 15; y++)
			for (int x = -15; x <= 15; x++)
				for (int z = -15; z <= 15; z++) {
					// Only positions inside the sphere of radius 15.
					if ((x * x) / 225.0 + (y * y) / 225.0 + (z * z) / 225.0 > 1) continue;
					var position = anchor.offset(x, y, z);
					var state = level.getBlockState(position);
					if (state.is(permafrost) || state.is(NativeDecorContent.SNOWY_PERMAFROST.get())) changed += replace(level, position, soapstone);
					if (level.getBlockState(position).is(TerrainContent.GRASSY_SHALE.get()) && random.nextDouble() < 0.6) changed += replace(level, position, NativeDecorContent.PURIFIED_GRASSY_SHALE.get());
					if (level.getBlockState(position).is(TerrainContent.SNOWY_SHALE.get()) && random.nextDouble() < 0.6) changed += replace(level, position, TerrainContent.GRASSY_SHALE.get());
					if (level.getBlockState(position).is(TerrainContent.LOQUE_GRASS.get())) changed += replace(level, position, PlantContent.PURIFIED_LOQUE_GRASS.get());
					if (level.getBlockState(position).is(TerrainContent.LOQUE_LEAVES.get()) && random.nextDouble() < 0.6) changed += replace(level, position, TerrainContent.PURIFIED_LOQUE_LEAVES.get());
					if (spireBodies.contains(level.getBlockState(position).getBlock()) && random.nextDouble() < 0.6) changed += replace(level, position, cobbledShale);
					// Stems are broken without drops and count only when destroyBlock reports a
					// change.
					if (spireStems.contains(level.getBlockState(position).getBlock()) && random.nextDouble() < 0.6 && level.destroyBlock(position, false)) changed++;
				}
		return changed;
	}

	private static int replace(ServerLevel level, BlockPos position, Block block) {
		// withPropertiesOf carries over state properties shared by both blocks; the result is 1
		// when setBlock reports a change.
		return level.setBlock(position, block.withPropertiesOf(level.getBlockState(position)), Block.UPDATE_ALL) ? 1 : 0;
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		output.putLong("PurifierAnchor", anchor.asLong());
		output.putString("PurifierDimension", dimension);
		output.putInt("PurifierRemaining", remaining);
		output.putBoolean("PurifierArmed", armed);
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		anchor = BlockPos.of(input.getLongOr("PurifierAnchor", 0));
		dimension = input.getStringOr("PurifierDimension", "");
		// A missing countdown reads as 0 and becomes 1, sending the pulse straight to its
		// chunk-checked final step.
		remaining = Math.clamp(input.getIntOr("PurifierRemaining", 0), 1, 20);
		// Without a saved anchor the position would default to the origin, so such a pulse stays
		// unarmed.
		armed = input.getBooleanOr("PurifierArmed", false) && input.read("PurifierAnchor", Codec.PASSTHROUGH).isPresent();
		noPhysics = true;
		setNoGravity(true);
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		// Ignoring damage keeps the pulse alive until it finishes.
		return false;
	}
}
