/*
 * Runs a two-stage countdown as an invisible, unhittable entity pinned at an anchor point. submit
 * spawns it with the UUIDs of the players in the level at that moment. Each endTick call lowers
 * the counter and schedules the entity again through ServerEndTickTasks; tick also reschedules it.
 * After 80 calls the arrival message goes to those recipients who are still online. After 40 more,
 * a sound plays, SanctumRelease.release runs at the anchor and the entity discards itself. All
 * state is saved, so a countdown carries on after a reload.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.world.sanctum.SanctumRelease;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class PylonActivationEntity extends Entity implements ServerEndTickTask {
	private Vec3 anchor = Vec3.ZERO;
	/**
	 * Dimension id taken at submit; the entity is removed if it ends up in any other dimension.
	 */
	private String dimension = "";
	private List<UUID> recipients = List.of();
	private int remaining = 80;
	/**
	 * 0 = waiting to send the message, 1 = waiting to release, 2 = done.
	 */
	private int phase;
	/**
	 * Set only by submit or a loaded save; an unarmed entity discards itself on its next tick.
	 */
	private boolean armed;

	public PylonActivationEntity(EntityType<? extends PylonActivationEntity> type, Level level) {
		super(type, level);
		this.noPhysics = true;
		this.setNoGravity(true);
	}

	/**
	 * Returns false if the entity cannot be created or the level refuses to add it.
	 */
	public static boolean submit(ServerLevel level, Vec3 origin) {
		var task = SanctumContent.PYLON_ACTIVATION.get().create(level, EntitySpawnReason.TRIGGERED);
		if (task == null) return false;
		task.anchor = origin;
		task.setPos(origin);
		task.dimension = level.dimension().identifier().toString();
		// Recipients are fixed now; players who join later do not get the arrival message.
		task.recipients = level.players().stream().map(Entity::getUUID).toList();
		task.armed = true;
		return level.addFreshEntity(task);
	}

	@Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
	@Override public boolean canTeleport(Level from, Level to) { return false; }
	@Override public boolean hurtServer(ServerLevel level, DamageSource source, float damage) { return false; }

	@Override
	public void onAddedToLevel() {
		super.onAddedToLevel();
		if (this.armed && this.phase < 2 && this.level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, this.getUUID());
	}

	@Override
	public void tick() {
		super.tick();
		if (!(this.level() instanceof ServerLevel server)) return;
		// Discarded when unarmed, finished or in a different dimension than the one recorded.
		if (!this.armed || this.phase >= 2 || !this.dimension.equals(server.dimension().identifier().toString())) {
			this.discard();
			return;
		}
		// Pinned to the anchor each tick, since it takes no physics.
		this.setPos(this.anchor);
		ServerEndTickTasks.schedule(server, this.getUUID());
	}

	@Override
	public void endTick(ServerLevel level) {
		if (this.isRemoved() || !this.armed || this.phase >= 2 || !this.dimension.equals(level.dimension().identifier().toString())) return;
		// With remaining at 80, this reschedules until the 80th call brings it to 0, which falls
		// through to the phase change.
		if (--this.remaining > 0) {
			ServerEndTickTasks.schedule(level, this.getUUID());
			return;
		}
		if (this.phase == 0) {
			this.phase = 1;
			this.remaining = 40;
			for (UUID id : this.recipients) {
				var player = level.getServer().getPlayerList().getPlayer(id);
				if (player != null) player.sendSystemMessage(Component.translatable("message.thermal_shock_reforged.sopel.arrival"));
			}
			// Recipients are cleared once messaged, so they are not saved again; phase 1 loads
			// ignore them anyway.
			this.recipients = List.of();
			ServerEndTickTasks.schedule(level, this.getUUID());
			return;
		}
		// Phase 2 is set before the release, so the guards in tick and endTick stop any repeat.
		this.phase = 2;
		level.playSound(null, BlockPos.containing(this.anchor), SoundEvents.END_PORTAL_SPAWN, SoundSource.AMBIENT, 1.0F, -3.0F);
		SanctumRelease.release(level, this.anchor);
		this.discard();
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		output.putDouble("PylonAnchorX", this.anchor.x);
		output.putDouble("PylonAnchorY", this.anchor.y);
		output.putDouble("PylonAnchorZ", this.anchor.z);
		output.putString("PylonDimension", this.dimension);
		output.putInt("PylonRemaining", this.remaining);
		output.putInt("PylonPhase", this.phase);
		output.putBoolean("PylonArmed", this.armed);
		var players = output.childrenList("PylonRecipients");
		for (UUID id : this.recipients) players.addChild().store("Player", UUIDUtil.CODEC, id);
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		this.anchor = new Vec3(input.getDoubleOr("PylonAnchorX", 0.0D), input.getDoubleOr("PylonAnchorY", 0.0D), input.getDoubleOr("PylonAnchorZ", 0.0D));
		this.dimension = input.getStringOr("PylonDimension", "");
		this.phase = Math.clamp(input.getIntOr("PylonPhase", 0), 0, 2);
		// Clamped to 1 through the phase's full length (80 or 40), so a loaded countdown never
		// starts at zero or below.
		this.remaining = Math.clamp(input.getIntOr("PylonRemaining", 0), 1, this.phase == 0 ? 80 : 40);
		this.armed = input.getBooleanOr("PylonArmed", false);
		var ids = new LinkedHashSet<UUID>();
		// The set drops duplicate UUIDs but keeps their order; recipients are read only while the
		// message is still pending.
		if (this.phase == 0) for (var entry : input.childrenListOrEmpty("PylonRecipients")) entry.read("Player", UUIDUtil.CODEC).ifPresent(ids::add);
		this.recipients = List.copyOf(ids);
		// An anchor that is not finite disarms the countdown, so the next tick discards it without
		// releasing anything.
		if (!Double.isFinite(this.anchor.x) || !Double.isFinite(this.anchor.y) || !Double.isFinite(this.anchor.z)) this.armed = false;
	}
}
