/*
 * Implements an invisible, physics-free timer entity that waits a set number of server end ticks,
 * then performs one ice-squad spawn at a fixed anchor. submit creates and arms it. Request mode
 * (0) waits 22 callbacks, then spawns a drop pod and broadcasts a message. Final mode (1) waits
 * one callback, then spawns a gunner and a burner. onAddedToLevel, tick and endTick keep it queued
 * with ServerEndTickTasks, and it discards itself when spent, unarmed or in another dimension.
 */
package com.hp.thermalshockreforged.entity.icesquad;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class DeploymentTaskEntity extends Entity implements ServerEndTickTask {
    private boolean armed, consumed;
    private int mode, remaining;
    private Vec3 anchor = Vec3.ZERO;
    private String dimension = "";
    private UUID source;
    public DeploymentTaskEntity(EntityType<? extends DeploymentTaskEntity> type, Level level) { super(type, level); noPhysics = true; setNoGravity(true); }
    /**
     * Returns false if no instance can be created, and otherwise the result of adding it to the
     * level. The level's dimension is recorded for later checks.
     */
    public static boolean submit(ServerLevel server, Vec3 anchor, UUID source, boolean request) {
        DeploymentTaskEntity task = IceSquadContent.DEPLOYMENT_TASK.get().create(server, EntitySpawnReason.MOB_SUMMONED);
        if (task == null) return false;
        task.armed = true;
        task.mode = request ? 0 : 1;
        // Countdown in end-tick callbacks: 22 for a pod request, 1 for a final deployment.
        task.remaining = request ? 22 : 1;
        task.anchor = anchor;
        task.setPos(anchor);
        task.source = source;
        task.dimension = server.dimension().identifier().toString();
        return server.addFreshEntity(task);
    }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    /**
     * Queues the first callback as soon as an armed task enters a server level, including after a
     * reload.
     */
    @Override public void onAddedToLevel() { super.onAddedToLevel(); if (armed && !consumed && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID()); }
    /**
     * The task cannot change dimension and ignores all damage, so only its own countdown or
     * disarming removes it.
     */
    @Override public boolean canTeleport(Level from, Level to) { return false; }
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    @Override public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        // Unarmed, spent or out-of-dimension tasks are removed, and live ones re-queue every tick.
        if (!armed || consumed || !dimension.equals(server.dimension().identifier().toString())) discard();
        else ServerEndTickTasks.schedule(server, getUUID());
    }
    @Override public void endTick(ServerLevel server) {
        if (!armed || consumed || isRemoved() || !dimension.equals(server.dimension().identifier().toString())) { discard(); return; }
        // Example: remaining 22 becomes 21 on the first callback and reaches 0, firing, on the
        // 22nd. A final task holding 1 fires on its first callback.
        if (--remaining > 0) { ServerEndTickTasks.schedule(server, getUUID()); return; }
        // Marked consumed and discarded before spawning, so a second queued callback finds it
        // consumed and spawns nothing.
        consumed = true; discard();
        // The spawn block is the one containing the anchor shifted by half a block in x and z.
        BlockPos spawn = BlockPos.containing(anchor.x + 0.5, anchor.y, anchor.z + 0.5);
        if (mode == 0) {
            BlizzardDropPodEntity pod = IceSquadContent.DROP_POD.get().spawn(server, spawn, EntitySpawnReason.MOB_SUMMONED);
            if (pod != null) pod.setDeltaMovement(Vec3.ZERO);
            // The message goes to all players whether or not a pod was created.
            server.getServer().getPlayerList().broadcastSystemMessage(Component.translatable("message.thermal_shock_reforged.deployment.received"), false);
            ThermalShockReforged.LOGGER.debug(
                    "Blizzard pod request consumed: task={}, source={}, pod={}",
                    getUUID(),
                    source,
                    pod == null ? null : pod.getUUID());
        } else {
            // Both squad members share the spawn block, and each created one gets a random yaw
            // from 0 to 360 degrees.
            BastionEntity gunner = IceSquadContent.GUNNER.get().spawn(server, spawn, EntitySpawnReason.MOB_SUMMONED);
            if (gunner != null) gunner.setYRot(server.getRandom().nextFloat() * 360.0f);
            BastionEntity burner = IceSquadContent.BURNER.get().spawn(server, spawn, EntitySpawnReason.MOB_SUMMONED);
            if (burner != null) burner.setYRot(server.getRandom().nextFloat() * 360.0f);
            ThermalShockReforged.LOGGER.debug(
                    "Blizzard deployment consumed: task={}, source={}, gunner={}, burner={}",
                    getUUID(),
                    source,
                    gunner == null ? null : gunner.getUUID(),
                    burner == null ? null : burner.getUUID());
        }
    }
    @Override protected void addAdditionalSaveData(ValueOutput output) {
        output.putBoolean("Armed", armed); output.putBoolean("Consumed", consumed); output.putInt("Mode", mode); output.putInt("Remaining", remaining);
        output.putDouble("AnchorX", anchor.x); output.putDouble("AnchorY", anchor.y); output.putDouble("AnchorZ", anchor.z);
        output.putString("DeploymentDimension", dimension);
        if (source != null) output.putString("DeploymentSource", source.toString());
    }
    @Override protected void readAdditionalSaveData(ValueInput input) {
        armed = input.getBooleanOr("Armed", false);
        consumed = input.getBooleanOr("Consumed", false);
        mode = input.getIntOr("Mode", 0);
        // Clamped using the loaded mode: a request resumes with 1..22 callbacks left and a final
        // task with exactly 1. A stored 0 still fires on the next callback.
        remaining = Math.clamp(input.getIntOr("Remaining", 0), 1, mode == 0 ? 22 : 1);
        anchor = new Vec3(input.getDoubleOr("AnchorX", 0.0), input.getDoubleOr("AnchorY", 0.0), input.getDoubleOr("AnchorZ", 0.0));
        dimension = input.getStringOr("DeploymentDimension", "");
        source = input.getString("DeploymentSource").map(UUID::fromString).orElse(null);
        // An unknown mode or a non-finite anchor disarms the task, so its next tick discards it
        // without spawning.
        if (mode < 0 || mode > 1 || !Double.isFinite(anchor.x) || !Double.isFinite(anchor.y) || !Double.isFinite(anchor.z)) armed = false;
        // Reapplied after load, matching the constructor.
        noPhysics = true;
        setNoGravity(true);
    }
}
