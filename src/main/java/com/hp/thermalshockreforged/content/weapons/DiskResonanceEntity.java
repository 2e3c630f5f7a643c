/*
 * Runs a short area-damage effect anchored at a point. submit spawns an invisible, physics-free
 * entity and fires the first burst at once. While the entity is armed, each server tick re-queues
 * it with ServerEndTickTasks, and endTick counts those callbacks, bursting on the 3rd and the 6th
 * before discarding itself. The owner is stored both as a UUID and as a runtime entity id, and it
 * is looked up again for each later burst, so the damage loses its attacker if that exact entity
 * is gone. The elapsed count, the owner and the armed flag are saved, and a reloaded entity that
 * cannot stay armed is removed on its next tick.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.ModDamageTypes;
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
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class DiskResonanceEntity extends Entity implements ServerEndTickTask {
    private UUID owner;
    private int ownerEntityId;
    private int elapsed;
    private boolean armed;

    /**
     * Returning false ignores all incoming damage, including damage from other resonance bursts.
     */
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    public DiskResonanceEntity(EntityType<? extends DiskResonanceEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    /**
     * Returns false if the entity type yields no instance, if source is null, or if the level
     * refuses the entity, and in each of these cases no burst happens. armed is set before
     * addFreshEntity, so onAddedToLevel already schedules the first end tick.
     */
    public static boolean submit(ServerLevel level, Vec3 anchor, Entity source) {
        DiskResonanceEntity task = WeaponContent.DISK_RESONANCE.get().create(level, EntitySpawnReason.TRIGGERED);
        if (task == null || source == null) return false;
        task.setPos(anchor);
        task.owner = source.getUUID();
        task.ownerEntityId = source.getId();
        task.armed = true;
        if (!level.addFreshEntity(task)) return false;
        // This is the first of the three bursts, and it is credited to the live source that was
        // passed in.
        task.burst(level, source);
        return true;
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override public boolean canTeleport(Level from, Level to) { return false; }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (armed && level() instanceof ServerLevel level) ServerEndTickTasks.schedule(level, getUUID());
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel level)) return;
        // On the server, an unarmed entity has either finished or been loaded without a usable
        // owner or count, so it is removed instead of being left idle.
        if (!armed) {
            discard();
            return;
        }
        ServerEndTickTasks.schedule(level, getUUID());
    }

    // Bursts again on the 3rd and 6th end tick, then expires.
    @Override public void endTick(ServerLevel level) {
        if (!armed || isRemoved()) return;
        elapsed++;
        // At elapsed 6 the entity is discarded before the burst below, but the burst still runs in
        // the same call, so the sixth end tick both fires and expires.
        if (elapsed >= 6) {
            armed = false;
            discard();
        }
        if (elapsed == 3 || elapsed == 6) {
            // A player is looked up by UUID first, and then any entity in this level. A match
            // whose runtime id differs from the stored id, such as a player who rejoined, is
            // treated as gone, and the burst then deals damage with no attacker.
            Entity source = level.getServer().getPlayerList().getPlayer(owner);
            if (source == null) source = level.getEntity(owner);
            if (source == null || source.getId() != ownerEntityId || source.isRemoved()) source = null;
            burst(level, source);
        }
        if (armed) ServerEndTickTasks.schedule(level, getUUID());
    }

    private void burst(ServerLevel level, Entity source) {
        level.playSound(null, blockPosition(), BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "prism_breakout")), SoundSource.NEUTRAL, 1f, 1f);
        level.sendParticles(WeaponContent.PRISM_CLUSTER.get(), getX(), getY(), getZ(), 1, .5, .5, .5, 0);
        // The box is the anchor point grown by 3 in every direction, which makes a 6-block cube.
        // The filter excludes only this entity.
        List<Entity> targets = level.getEntitiesOfClass(Entity.class, new AABB(position(), position()).inflate(3), e -> e != this);
        // Targets are hurt in order, nearest first.
        targets.sort(Comparator.comparingDouble(e -> e.distanceToSqr(position())));
        DamageSource damage = new DamageSource(level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS), source);
        for (Entity target : targets) target.hurt(damage, 4F);
        ThermalShockReforged.LOGGER.debug("Liteprism core resonance: task={}, elapsed={}, targets={}", getUUID(), elapsed, targets.size());
    }

    @Override protected void addAdditionalSaveData(ValueOutput output) {
        if (owner != null) output.putString("DiskResonanceOwner", owner.toString());
        output.putInt("DiskResonanceOwnerEntityId", ownerEntityId);
        output.putInt("DiskResonanceElapsed", elapsed);
        output.putBoolean("DiskResonanceArmed", armed);
    }

    @Override protected void readAdditionalSaveData(ValueInput input) {
        owner = input.getString("DiskResonanceOwner").map(UUID::fromString).orElse(null);
        ownerEntityId = input.getIntOr("DiskResonanceOwnerEntityId", 0);
        // elapsed is clamped to 0..6. armed needs an owner, an elapsed below 6 and a saved true
        // flag; for example, a saved elapsed of 9 becomes 6, so the entity is discarded on its
        // next tick.
        elapsed = Math.clamp(input.getIntOr("DiskResonanceElapsed", 0), 0, 6);
        armed = owner != null && elapsed < 6 && input.getBooleanOr("DiskResonanceArmed", false);
    }
}
