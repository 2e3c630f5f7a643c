/*
 * A short-lived, undamageable entity that acts as a delayed zap: ZapWarningEntity creates it
 * through submit with a countdown. When added and on every server tick, it queues itself with
 * ServerEndTickTasks, and each endTick lowers the countdown. At zero it notifies the warning,
 * plays a sound, deals lightning damage to nearby entities, and removes both the warning and
 * itself. The two entities refer to each other by UUID: source points at the warning and the
 * warning records this entity's UUID. It cancels itself if it finds itself in a dimension other
 * than the one recorded at submit. Its fields are saved so a pending zap survives a save and
 * reload.
 */
package com.hp.thermalshockreforged.entity;

import com.hp.thermalshockreforged.ThermalShockReforged;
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
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ZapDetonationEntity extends Entity implements ServerEndTickTask {
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Always refusing damage means attacks cannot end the countdown early.
        return false;
    }

    /**
     * This registry must be attached to the mod event bus through register before TYPE.get() is
     * used in submit.
     */
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    /**
     * The entity is a tiny 0.1 box, tracked within 4 chunks and sent to clients only every 20
     * ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ZapDetonationEntity>> TYPE = TYPES.register("zap_detonation", () -> EntityType.Builder.<ZapDetonationEntity>of(
        ZapDetonationEntity::new, MobCategory.MISC
    ).sized(0.1F, 0.1F).clientTrackingRange(4).updateInterval(20).build(ThermalShockReforged.entityKey("zap_detonation")));
    private static final Identifier SOUND = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "sparkexplode");
    /**
     * source is the UUID of the warning entity that submitted this task; caster is the UUID that
     * can be excluded from damage when ignoreCaster is set.
     */
    private UUID source;
    private UUID caster;
    private double damage;
    private boolean ignoreCaster;
    private boolean armed;
    /**
     * remaining counts the end-tick passes left before detonation, from 1 to 20 once submitted.
     */
    private int remaining;
    /**
     * dimension holds the level's dimension id at submit time; any mismatch later cancels the zap.
     */
    private String dimension = "";

    public ZapDetonationEntity(EntityType<? extends ZapDetonationEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    public static void register(IEventBus eventBus) {
        TYPES.register(eventBus);
    }

    /**
     * Returns null when creation fails or the level refuses the entity; a refused entity is
     * discarded first. Otherwise it returns the added, armed task.
     */
    static ZapDetonationEntity submit(
        ServerLevel server, ZapWarningEntity source, Vec3 position, UUID caster,
        double damage, boolean ignoreCaster, int delay
    ) {
        var task = TYPE.get().create(server, EntitySpawnReason.MOB_SUMMONED);
        if (task == null) {
            return null;
        }
        task.source = source.getUUID();
        task.setPos(position);
        task.dimension = server.dimension().identifier().toString();
        task.configure(caster, damage, ignoreCaster);
        // The delay is clamped into 1 to 20, so 0 becomes 1 and 35 becomes 20.
        task.remaining = Math.clamp(delay, 1, 20);
        // armed must be set before addFreshEntity so that onAddedToLevel queues the first end-tick
        // call.
        task.armed = true;
        if (server.addFreshEntity(task)) {
            return task;
        }
        task.discard();
        return null;
    }

    void configure(UUID caster, double damage, boolean ignoreCaster) {
        this.caster = caster;
        // NaN or infinite values become 0; others are clamped to 0..Float.MAX_VALUE so the later
        // float cast stays finite, e.g. -3 becomes 0.
        this.damage = Double.isFinite(damage) ? Math.clamp(damage, 0.0D, Float.MAX_VALUE) : 0.0D;
        this.ignoreCaster = ignoreCaster;
    }

    void cancel() {
        // Clearing armed makes any already queued endTick return early; discard still goes through
        // remove, which notifies the warning.
        armed = false;
        discard();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean canTeleport(Level from, Level to) {
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Only armed tasks queue themselves here; an unarmed loaded task waits for tick, which
        // removes it.
        if (armed && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        // A task loaded unarmed, or now in a different dimension, is removed on its first server
        // tick; otherwise it is queued for this tick's end again.
        if (!armed || !dimension.equals(server.dimension().identifier().toString())) {
            cancel();
        } else {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel server) {
        // Queued calls can still arrive after removal or cancellation, so they are ignored.
        if (isRemoved() || !armed) {
            return;
        }
        if (!dimension.equals(server.dimension().identifier().toString())) {
            cancel();
            return;
        }
        // Pre-decrement: with remaining 3, the passes that leave 2 and 1 reschedule, and the third
        // pass detonates.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(server, getUUID());
            return;
        }
        // Disarming first makes any later queued call return at the check above.
        armed = false;
        // The warning may already be unloaded or gone; a missing warning is tolerated and the
        // damage still happens.
        var warning = source == null ? null : server.getEntity(source) instanceof ZapWarningEntity match ? match : null;
        if (warning != null) {
            warning.completeDetonation(getUUID());
        }
        server.playSound(null, blockPosition(), BuiltInRegistries.SOUND_EVENT.getValue(SOUND),
            SoundSource.NEUTRAL, 1.0F, 2.0F);
        // The box extends 1.5 in each direction from the point, a 3x3x3 cube. It skips item
        // entities and other detonations, and skips the caster only when ignoreCaster is set and
        // the caster is known.
        var targets = server.getEntitiesOfClass(Entity.class, new AABB(position(), position()).inflate(1.5),
            entity -> !(entity instanceof ItemEntity) && !(entity instanceof ZapDetonationEntity)
                && (!ignoreCaster || caster == null || !caster.equals(entity.getUUID())));
        // Targets are hit nearest-first.
        targets.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(position())));
        var damageSource = damageSources().lightningBolt();
        for (var target : targets) {
            // Each target gets the same lightning damage, cast to float; the target's own hurt
            // handling may still refuse it.
            target.hurt(damageSource, (float) damage);
        }
        ThermalShockReforged.LOGGER.debug("Zap detonation completed: task={}, warning={}, targets={}",
            getUUID(), source, targets.size());
        // The warning is removed only after damage is dealt, then the task removes itself.
        if (warning != null && !warning.isRemoved()) {
            warning.discard();
        }
        discard();
    }

    @Override
    public void remove(RemovalReason reason) {
        // Any destroying removal tells the warning that this task is finished, so it does not wait
        // forever. After a normal detonation the warning has already cleared its task UUID, so
        // this second completeDetonation call does nothing.
        if (reason.shouldDestroy() && level() instanceof ServerLevel server && source != null
                && server.getEntity(source) instanceof ZapWarningEntity warning) {
            armed = false;
            warning.completeDetonation(getUUID());
        }
        super.remove(reason);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        if (source != null) {
            output.putString("Warning", source.toString());
        }
        if (caster != null) {
            output.putString("Caster", caster.toString());
        }
        output.putDouble("Damage", damage);
        output.putBoolean("IgnoreCaster", ignoreCaster);
        output.putBoolean("Armed", armed);
        output.putInt("RemainingEndTicks", remaining);
        output.putString("Dimension", dimension);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        source = input.getString("Warning").map(UUID::fromString).orElse(null);
        var storedCaster = input.getString("Caster").map(UUID::fromString).orElse(null);
        configure(storedCaster, input.getDoubleOr("Damage", 0.0D),
            input.getBooleanOr("IgnoreCaster", false));
        // A stored countdown is kept within 0 to 20.
        remaining = Math.clamp(input.getIntOr("RemainingEndTicks", 0), 0, 20);
        dimension = input.getStringOr("Dimension", "");
        // The task is armed again only if it was saved armed, knows its warning and has ticks
        // left; otherwise its first tick cancels it.
        armed = input.getBooleanOr("Armed", false) && source != null && remaining > 0;
        // The no-physics and no-gravity flags are set again after loading, as the constructor
        // does.
        noPhysics = true;
        setNoGravity(true);
    }
}
