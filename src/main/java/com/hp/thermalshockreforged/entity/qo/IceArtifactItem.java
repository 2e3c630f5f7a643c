/*
 * Right-click handler that spawns a ThermoidEntity from QoContent on the server. Only after the
 * spawn takes hold does it start a 320-tick cooldown, keyed by the item's default instance, and
 * play the thermoid cry at the player.
 */
package com.hp.thermalshockreforged.entity.qo;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/** Summons a Thermoid at the player's position. */
public final class IceArtifactItem extends Item {
	public IceArtifactItem() {
		super(ModRegistration.item().stacksTo(1).rarity(Rarity.UNCOMMON));
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		player.getItemInHand(hand);
		// While the cooldown runs, use fails on both sides before any spawn is tried.
		if (player.getCooldowns().isOnCooldown(getDefaultInstance())) {
			return InteractionResult.FAIL;
		}

		if (level instanceof ServerLevel server) {
			ThermoidEntity entity = QoContent.THERMOID.get().spawn(server, BlockPos.containing(player.position()),
					EntitySpawnReason.MOB_SUMMONED);
			// A null, removed or unadded entity means the spawn did not take, so no cooldown or
			// sound is applied.
			if (entity == null || entity.isRemoved() || !entity.isAddedToLevel()) {
				ThermalShockReforged.LOGGER.debug("Ice artifact summon cancelled: player={}", player.getUUID());
				return InteractionResult.FAIL;
			}

			// Face a random direction.
			entity.setYRot(server.getRandom().nextFloat() * 360.0f);
			player.getCooldowns().addCooldown(getDefaultInstance(), 320);
			server.playSound(null, player.blockPosition(),
					BuiltInRegistries.SOUND_EVENT.getValue(QoContent.id("thermoid_cries")), SoundSource.NEUTRAL, 1,
					1);
		}
		// The client reaches this without spawning anything.
		return InteractionResult.SUCCESS;
	}
}
