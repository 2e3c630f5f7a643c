/*
 * A beetle combat mob that, the first time it is finalized on a server level, starts its emergence
 * and plays the warden emerge sound, and that submits a boss death effect once when it dies. The
 * two flags initialized and deathVisual are saved and loaded so that neither one-time action
 * replays after a reload. auraDamage turns the mob's attack damage and an effect amplifier into a
 * damage figure scaled by the CRASHER_AURA config value.
 */
package com.hp.thermalshockreforged.entity.beetles;

import com.hp.thermalshockreforged.entity.attack.BossDeathEffectEntity;
import com.hp.thermalshockreforged.entity.mangler.ManglerContent;
import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootTable;

public final class BeetleCrasherEntity extends BeetleCombatEntity {
	/**
	 * True once the emergence has run; checked in finalizeSpawn and restored from the save.
	 */
	private boolean initialized;
	/**
	 * True once the death effect has been submitted, so later die calls add no second effect.
	 */
	private boolean deathVisual;

	public BeetleCrasherEntity(EntityType<? extends BeetleCrasherEntity> type, Level level) {
		super(type, level, "beetle_bastion", 100);
	}

	/**
	 * Scales attack damage by the config factor and by amplifier/12, e.g. damage 10, factor 0.6,
	 * amplifier 3 gives 10 * 0.6 * 3 / 12 = 1.5; a negative amplifier counts as 0 and gives 0.
	 */
	public double auraDamage(int amplifier) {
		double value = getAttributeValue(Attributes.ATTACK_DAMAGE)
			* BeetleConfig.CRASHER_AURA.get() * Math.max(0, amplifier) / 12.0D;
		// NaN or infinite results become 0, and finite ones are held to 0..Float.MAX_VALUE so a
		// later cast to float stays finite.
		return Double.isFinite(value) ? Math.clamp(value, 0.0D, Float.MAX_VALUE) : 0.0D;
	}

	@Override
	public SpawnGroupData finalizeSpawn(
		ServerLevelAccessor level,
		DifficultyInstance difficulty,
		EntitySpawnReason reason,
		SpawnGroupData groupData
	) {
		SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, groupData);

		// The emergence runs only on the server and only on the first finalize, because the flag
		// is set before startEmergence.
		if (!this.initialized && level instanceof ServerLevel serverLevel) {
			this.initialized = true;
			this.startEmergence();
			// Played at the block position with volume 1 and pitch 2.
			serverLevel.playSound(
				null,
				this.blockPosition(),
				SoundEvents.WARDEN_EMERGE,
				SoundSource.NEUTRAL,
				1.0F,
				2.0F
			);
		}

		return result;
	}

	protected Optional<ResourceKey<LootTable>> getDefaultLootTable() {
		// Points the mob at the beetle_crasher_loot table under the beetle content namespace.
		return Optional.of(ResourceKey.create(Registries.LOOT_TABLE, BeetleContent.id("beetle_crasher_loot")));
	}

	@Override
	public void die(DamageSource source) {
		super.die(source);

		// The effect is only submitted when the mob is really dead or dying after super.die, once,
		// and only on a server level.
		if (this.isDeadOrDying()
			&& !this.deathVisual
			&& this.level() instanceof ServerLevel serverLevel) {
			this.deathVisual = true;
			BossDeathEffectEntity.submit(
				serverLevel,
				ManglerContent.HERALD_DEATH_EFFECT.get(),
				this.position(),
				this.getEyeHeight()
			);
		}
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putBoolean("BeetleInitialized", this.initialized);
		output.putBoolean("BeetleDeathVisual", this.deathVisual);
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		// Saves without the flag count as already initialized, so loading never replays the emergence.
		this.initialized = input.read("BeetleInitialized", Codec.PASSTHROUGH).isEmpty()
			|| input.getBooleanOr("BeetleInitialized", false);
		// A missing death-visual flag loads as false.
		this.deathVisual = input.getBooleanOr("BeetleDeathVisual", false);
	}
}
