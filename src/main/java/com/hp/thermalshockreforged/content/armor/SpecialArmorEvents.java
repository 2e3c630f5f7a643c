/*
 * Gives a player wearing the dev scarf or the silenced chestplate a chance-based reaction when
 * hurt: on a coin flip it plays a firework blast, sprays purple sparkles and sets nearby mobs on
 * fire for two seconds, leaving the damage unchanged.
 */
package com.hp.thermalshockreforged.content.armor;

import com.hp.thermalshockreforged.combat.PreArmorDamageEvent;

import java.util.Comparator;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

final class SpecialArmorEvents {
	private SpecialArmorEvents() {
	}

	static void hurt(PreArmorDamageEvent event) {
		// Skips non-players, client levels and NaN, infinite or negative amounts.
		if (!(event.getEntity() instanceof Player player) || !(player.level() instanceof ServerLevel server) || !Float.isFinite(event.getAmount()) || event.getAmount() < 0f) {
			return;
		}
		var chest = player.getItemBySlot(EquipmentSlot.CHEST);
		var id = BuiltInRegistries.ITEM.getKey(chest.getItem());
		boolean silenced = id.getNamespace().equals("thermal_shock_reforged") && id.getPath().equals("silenced_armor_chestplate");
		// Returns when neither chest item is worn or when the 50% roll fails.
		if (!chest.is(ArmorContent.DEV_SCARF.get()) && !silenced || Math.random() >= 0.5) {
			return;
		}
		var origin = player.position();
		// nextInt(1, 3) excludes 3, so the pitch is 1 or 2.
		server.playSound(null, player.blockPosition(), SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.NEUTRAL, 1f, ThreadLocalRandom.current().nextInt(1, 3));
		server.sendParticles(ArmorContent.PURPLE_SPARKLE.get(), origin.x, origin.y + 1.2, origin.z, 15, 1, .1, 1, 0);
		// A box grown by 2 each way around the feet position, a 4-block cube; only Mob instances,
		// so players are never ignited, nearest first.
		var mobs = server.getEntitiesOfClass(Mob.class, new AABB(origin, origin).inflate(2));
		mobs.sort(Comparator.comparingDouble(mob -> mob.distanceToSqr(origin)));
		for (var mob : mobs) {
			mob.igniteForSeconds(2f);
		}
	}
}
