/*
 * Runs when a living entity dies on the server and, if the dying mob passes a type, tag and chance
 * check, spawns an icidrone where it died, with a burst of particles and a sound. The static death
 * method takes each LivingDeathEvent on its own and keeps no state between calls.
 */
package com.hp.thermalshockreforged.entity.drops;

import com.hp.thermalshockreforged.entity.ice.IceContent;
import com.hp.thermalshockreforged.entity.ice.IceCreatureEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public final class IceMobDrops {
	/**
	 * Entity type tag thermal_shock_reforged:ice, which the dying mob's type must also belong to.
	 */
	private static final TagKey<EntityType<?>> ICE = TagKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "ice"));
	private IceMobDrops() {}
	public static void death(LivingDeathEvent event) {
		final LivingEntity entity = event.getEntity();
		// Client-side levels stop here, and so does any world whose entity-drops game rule is off.
		if (!(entity.level() instanceof ServerLevel level) || !level.getGameRules().get(GameRules.ENTITY_DROPS)) return;
		EntityType<?> type = entity.getType();
		// Goes on only when the type is the frostilyte cryomancer, that type is also in the ice
		// tag, and a roll in [0, 1) comes in below 0.7, so about 7 deaths in 10 pass.
		if (type != IceContent.FROSTILYTE_CRYOMANCER.get() || !type.builtInRegistryHolder().is(ICE)|| entity.getRandom().nextDouble() >= 0.7) return;
		IceCreatureEntity icidrone = IceContent.ICIDRONE.get().spawn(level, BlockPos.containing(entity.position()), EntitySpawnReason.MOB_SUMMONED);
		// spawn can return null, so the slight upward push is given only to a mob that was
		// actually created.
		if (icidrone != null) icidrone.setDeltaMovement(0.0, 0.05, 0.0);
		level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, entity.getX(), entity.getY(), entity.getZ(), 12, 1.0, 1.0, 1.0, 0.5);
		level.playSound(null, entity.blockPosition(), SoundEvents.WITHER_AMBIENT, SoundSource.NEUTRAL, 0.4f, 4.0f);
	}
}
