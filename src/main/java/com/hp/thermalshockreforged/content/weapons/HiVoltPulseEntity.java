/*
 * Runs a timed sequence at the wielder's position as an invisible, non-physical entity, so the
 * sequence is saved with the world and resumes after a reload. submit() creates and adds it, while
 * onAddedToLevel(), tick() and endTick() keep its UUID scheduled with ServerEndTickTasks for as
 * long as it is armed. endTick() advances a counter once per call and acts on set ages. The plain
 * variant ends at age 16 with one sound. The electric variant hits nearby entities every second
 * tick up to age 18, applies Electrified at age 20 and ends at age 122.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

public final class HiVoltPulseEntity extends Entity implements ServerEndTickTask {
	/**
	 * Excluded from targets; stored so a reloaded task can still skip the wielder.
	 */
	private UUID owner;
	/**
	 * Number of endTick() calls so far, and the age that every timed step checks.
	 */
	private int elapsed;
	private boolean electric;
	/**
	 * Cleared when the sequence ends; an unarmed entity is discarded on its next tick.
	 */
	private boolean armed;

	/**
	 * The task cannot be damaged.
	 */
	@Override
	public boolean hurtServer(final ServerLevel level, final DamageSource damage, final float amount) {
		return false;
	}

	public HiVoltPulseEntity(final EntityType<? extends HiVoltPulseEntity> type, final Level level) {
		super(type, level);
		this.noPhysics = true;
		this.setNoGravity(true);
	}

	// Spawns a hidden, serializable task entity that runs the timed Hi-Volt sequence.
	public static void submit(final ServerLevel level, final LivingEntity wielder, final boolean electric) {
		// The anchor is the wielder's position at this moment; the task never moves after that.
		var task = WeaponContent.HI_VOLT_PULSE.get().create(
			level,
			EntitySpawnReason.TRIGGERED
		);
		if (task == null) {
			return;
		}
		task.setPos(wielder.position());
		task.owner = wielder.getUUID();
		task.electric = electric;
		task.armed = true;
		// If the entity was not added, the electric variant skips its first pulse too.
		if (!level.addFreshEntity(task)) {
			return;
		}

		// This pulse comes before any endTick(), so together with ages 2 to 18 the electric
		// variant pulses ten times, up to 15 damage per target.
		if (electric) {
			task.pulse(level);
		}
		ThermalShockReforged.LOGGER.debug("Hi-Volt sequence started: task={}, owner={}, electric={}, anchor={}",
			task.getUUID(), task.owner, electric, task.position()
		);
	}

	@Override
	protected void defineSynchedData(final SynchedEntityData.Builder data) {
	}

	@Override
	public boolean canTeleport(final Level current, final Level destination) {
		return false;
	}

	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		if (this.armed && this.level() instanceof ServerLevel level) {
			ServerEndTickTasks.schedule(level, this.getUUID());
		}
	}

	@Override
	public void tick() {
		super.tick();
		if (this.level() instanceof ServerLevel server) {
			if (this.armed) {
				ServerEndTickTasks.schedule(server, this.getUUID());
			} else {
				// Removes tasks that were loaded unarmed or have already ended.
				this.discard();
			}
		}
	}

	@Override
	public void endTick(final ServerLevel server) {
		if (!this.armed || this.isRemoved()) {
			return;
		}
		var age = ++this.elapsed;
		int limit = this.electric ? 40 + 80 + 2 : 16;
		// The discard happens before the steps below, so the steps for the final age (the sound at
		// 16, or at 122) still run on this call.
		if (age >= limit) {
			this.armed = false;
			this.discard();
		}

		if (!this.electric) {
			if (age == 16) {
				server.playSound(null, this.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP,
					SoundSource.NEUTRAL, 0.7F, 3.0F
				);
			}
		} else {
			if (age <= 18 && age % 2 == 0) {
				this.pulse(server);
			}
			if (age == 20) {
				for (var target : this.targets(server)) {
					if (target instanceof LivingEntity living) {
						// The Electrified effect is given for 18 * 20 = 360 ticks at amplifier 0,
						// and only to living targets; other entities in range are only hit by
						// pulses.
						living.addEffect(new MobEffectInstance(StatusContent.ELECTRIFIED, 18 * 20, 0));
					}
				}
				server.playSound(null, this.blockPosition(), BuiltInRegistries.SOUND_EVENT.getValue(
					Identifier.fromNamespaceAndPath("thermal_shock_reforged", "galvanitehurt")
				), SoundSource.NEUTRAL, 1.0F, 7.0F);
				server.playSound(null, this.blockPosition(), SoundEvents.IRON_GOLEM_HURT,
					SoundSource.NEUTRAL, 0.7F, 5.0F
				);
			}
			if (age == 40 + 80 || age == 40 + 82) {
				server.playSound(null, this.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP,
					SoundSource.NEUTRAL, 0.7F, 4.0F
				);
			}
		}
		if (this.armed) {
			ServerEndTickTasks.schedule(server, this.getUUID());
		}
	}

	private List<Entity> targets(final ServerLevel server) {
		// Inflating a zero-size box by 2.5 gives a 5-block cube centred on the anchor; targets are
		// sorted nearest first.
		var box = new AABB(this.position(), this.position()).inflate(2.5D);
		var targets = server.getEntitiesOfClass(Entity.class, box,
			entity -> entity != this && !entity.getUUID().equals(this.owner)
		);
		targets.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(this.position())));
		return targets;
	}

	private void pulse(final ServerLevel server) {
		server.playSound(null, this.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
			SoundSource.NEUTRAL, 0.8F, 4.0F
		);
		// The damage type is looked up again on each pulse from the server's registries and fails
		// with an exception if it is missing.
		var damage = new DamageSource(server.registryAccess()
			.lookupOrThrow(Registries.DAMAGE_TYPE)
			.getOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS));
		for (var target : this.targets(server)) {
			target.hurt(damage, 1.5F);
		}
	}

	@Override
	protected void addAdditionalSaveData(final ValueOutput output) {
		if (this.owner != null) {
			output.putString("HiVoltOwner", this.owner.toString());
		}
		output.putInt("HiVoltElapsed", this.elapsed);
		output.putBoolean("HiVoltElectric", this.electric);
		output.putBoolean("HiVoltArmed", this.armed);
	}

	@Override
	protected void readAdditionalSaveData(final ValueInput input) {
		this.owner = input.getString("HiVoltOwner").map(UUID::fromString).orElse(null);
		this.electric = input.getBooleanOr("HiVoltElectric", false);
		// elapsed is clamped to the variant's limit (122 or 16), and the task is re-armed only if
		// it has an owner, has not finished and was saved as armed.
		this.elapsed = Math.clamp(input.getIntOr("HiVoltElapsed", 0), 0, this.electric ? 122 : 16);
		this.armed = this.owner != null
			&& this.elapsed < (this.electric ? 122 : 16)
			&& input.getBooleanOr("HiVoltArmed", false);
	}
}
