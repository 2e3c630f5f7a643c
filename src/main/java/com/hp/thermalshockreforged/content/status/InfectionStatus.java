/*
 * Handles infection that comes back, using a compound stored in each entity's persistent data. A
 * hit from a mob in the infecting_mobs tag applies INFECTED to any entity type except graver. When
 * onRemoved runs on a living, non-purified server entity, it stamps the dimension, freezes
 * non-players for 30 ticks and queues a task due 20 ticks later. tick counts down the freeze and
 * the tasks, runs the due tasks and drops the state once nothing is left. join and leave keep this
 * state consistent across reloads, deaths and dimension changes, and any dimension mismatch
 * cancels everything.
 */
package com.hp.thermalshockreforged.content.status;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class InfectionStatus {
    /**
     * The entity counts as active whenever a compound is present under this key, even an empty
     * one.
     */
    private static final String KEY = "thermal_shock_reforged:infection_tasks";
    /**
     * A fixed modifier id lets applyLock avoid adding the modifier twice and lets cancel remove
     * it.
     */
    private static final Identifier LOCK = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "infection_movement_lock");

    private static final TagKey<EntityType<?>> INFECTING_MOBS = TagKey.create(
        Registries.ENTITY_TYPE,
        Identifier.fromNamespaceAndPath("thermal_shock_reforged", "infecting_mobs")
    );
    private static final Identifier GRAVER = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "graver");

    private InfectionStatus() {}

    public static void onAttack(LivingEntity patient, DamageSource source) {
        Entity attacker = source.getEntity();

        if (!patient.level().isClientSide() && attacker != null && attacker.is(INFECTING_MOBS) && !BuiltInRegistries.ENTITY_TYPE.getKey(patient.getType()).equals(GRAVER)) {
            // INFECTED at amplifier 1 lasts 200 ticks.
            patient.addEffect(new MobEffectInstance(StatusContent.INFECTED, 200, 1));
        }
    }

    public static void onRemoved(LivingEntity patient) {
        if (!(patient.level() instanceof ServerLevel level) || !patient.isAlive() || patient.hasEffect(StatusContent.PURIFIED)) return;

        CompoundTag state = state(patient);
        String dimension = level.dimension().identifier().toString();

        // A missing or different stored dimension wipes the old state and modifier before a fresh
        // compound is built.
        if (!state.getStringOr("Dimension", "").equals(dimension)) {
            cancel(patient);
            state = state(patient);
        }

        state.putString("Dimension", dimension);

        // Players are never frozen. With -1.0 and ADD_MULTIPLIED_TOTAL, the final speed is
        // multiplied by 1 - 1 = 0.
        if (!(patient instanceof Player)) {
            state.putInt("LockRemaining", 30);
            // tick skips the decrement on this game tick, so the freeze lasts the full 30 ticks.
            state.putLong("LockCreated", level.getGameTime());
            applyLock(patient);
        }

        ListTag tasks = state.getListOrEmpty("Tasks");

        // No more than 20 tasks are kept, and a second removal in the same game tick queues
        // nothing new. The dimension and freeze are still refreshed in both cases.
        if (tasks.size() >= 20) return;

        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.getCompoundOrEmpty(i).getLongOr("Created", 0L) == level.getGameTime()) return;
        }

        // A count of 0 sends a single particle; the zero offsets and speed leave it still, 0.2
        // below eye height.
        level.sendParticles(
            StatusContent.BLOOD_SPIRAL.get(),
            patient.getX(), patient.getY() + patient.getEyeHeight() - 0.2, patient.getZ(),
            0,
            0.0, 0.0, 0.0,
            0.0);

        CompoundTag task = new CompoundTag();
        task.putInt("Remaining", 20);
        task.putLong("Created", level.getGameTime());
        // The position is captured now, so a later burst centres here even if the entity has
        // moved.
        task.putDouble("X", patient.getX());
        task.putDouble("Y", patient.getY());
        task.putDouble("Z", patient.getZ());
        task.putBoolean("Burst", !(patient instanceof Player));

        tasks.add(task);
        // The list is stored back because getListOrEmpty may return a list that is not attached to
        // the state.
        state.put("Tasks", tasks);

        ThermalShockReforged.LOGGER.debug(
            "Infection recurrence scheduled: patient={}, dimension={}, tasks={}",
            patient.getUUID(), dimension, tasks.size());
    }

    private static CompoundTag state(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        // The compound is created if it is absent, so that the returned tag is the stored one and
        // writes to it persist.
        if (data.getCompound(KEY).isEmpty()) data.put(KEY, new CompoundTag());
        return data.getCompoundOrEmpty(KEY);
    }

    private static void applyLock(LivingEntity entity) {
        AttributeInstance speed = entity.getAttribute(Attributes.MOVEMENT_SPEED);
        // A transient modifier is not saved with the entity, which is why join applies it again.
        // The hasModifier check keeps repeated calls from adding it twice.
        if (speed != null && !speed.hasModifier(LOCK)) {
            speed.addTransientModifier(new AttributeModifier(LOCK, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    /**
     * Works whether or not state exists: it drops the whole compound and removes the freeze.
     */
    public static void cancel(LivingEntity entity) {
        entity.getPersistentData().remove(KEY);
        AttributeInstance speed = entity.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) speed.removeModifier(LOCK);
    }

    public static void tick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity patient) || !(patient.level() instanceof ServerLevel level)) return;
        if (patient.getPersistentData().getCompound(KEY).isEmpty()) return;

        CompoundTag state = state(patient);

        // Death, or being in a dimension other than the stamped one, ends the infection.
        if (!patient.isAlive() || !state.getStringOr("Dimension", "").equals(level.dimension().identifier().toString())) {
            cancel(patient);
            return;
        }

        int lock = state.getIntOr("LockRemaining", 0);

        if (lock > 0) {
            applyLock(patient);

            // Counting from creation tick T: no decrement at T, 29 at T+1, and 0 at T+30, when the
            // modifier is removed.
            if (state.getLongOr("LockCreated", 0L) != level.getGameTime()) {
                lock--;
                state.putInt("LockRemaining", lock);
            }

            if (lock == 0) {
                AttributeInstance speed = patient.getAttribute(Attributes.MOVEMENT_SPEED);
                if (speed != null) speed.removeModifier(LOCK);
            }
        }

        ListTag tasks = state.getListOrEmpty("Tasks");

        // Excess entries are dropped from the end, which keeps the oldest 20.
        while (tasks.size() > 20) {
            tasks.remove(tasks.size() - 1);
        }

        ListTag ready = new ListTag();

        // The index advances only when no task is removed, because removing a task shifts the
        // later ones down.
        for (int i = 0; i < tasks.size();) {
            CompoundTag task = tasks.getCompoundOrEmpty(i);

            if (task.getLongOr("Created", 0L) == level.getGameTime()) {
                i++;
                continue;
            }

            // A task starts at 20 and reaches 0 on the 20th tick after the tick it was created.
            int remaining = task.getIntOr("Remaining", 0) - 1;
            task.putInt("Remaining", remaining);

            if (remaining <= 0) {
                ready.add(task);
                tasks.remove(i);
            } else {
                i++;
            }
        }

        state.put("Tasks", tasks);

        for (int i = 0; i < ready.size(); i++) {
            // These conditions are checked again before every due task, and a failure cancels all
            // remaining work.
            if (!patient.isAlive() || patient.isRemoved() || !patient.level().dimension().equals(level.dimension())) {
                cancel(patient);
                return;
            }

            execute(patient, level, ready.getCompoundOrEmpty(i));
        }

        // State is dropped only when no tasks remain and the freeze has run out.
        if (state.getListOrEmpty("Tasks").isEmpty() && state.getIntOr("LockRemaining", 0) <= 0) {
            cancel(patient);
        }
    }

    private static void execute(LivingEntity patient, ServerLevel level, CompoundTag task) {
        ThermalShockReforged.LOGGER.debug(
            "Infection recurrence resolved: patient={}, dimension={}, burst={}",
            patient.getUUID(), level.dimension().identifier(), task.getBooleanOr("Burst", false));

        // Non-players are always infected again, players half the time. The duration is 120 plus
        // up to 80, so 120–200 ticks at amplifier 1, with visible particles.
        if (!(patient instanceof Player) || patient.getRandom().nextDouble() < 0.5) {
            patient.addEffect(new MobEffectInstance(
                StatusContent.INFECTED,
                (int) Math.round(120 + patient.getRandom().nextDouble() * 80),
                1,
                false,
                true));
        }

        if (!task.getBooleanOr("Burst", false)) return;

        // The burst centres on the stored position, and a missing coordinate defaults to 0.
        Vec3 origin = new Vec3(task.getDoubleOr("X", 0.0), task.getDoubleOr("Y", 0.0), task.getDoubleOr("Z", 0.0));

        // The particle height adds the entity's current eye height to the stored feet position.
        level.sendParticles(
            StatusContent.BLOOD_ATTACK.get(),
            origin.x, origin.y + patient.getEyeHeight() - 0.2, origin.z,
            0,
            0.0, 0.0, 0.0,
            0.0);

        // The search covers a cube 4.5 blocks wide, excluding the patient, and it includes
        // entities that are not living.
        List<Entity> targets = level.getEntitiesOfClass(
            Entity.class,
            new AABB(origin, origin).inflate(2.25),
            entity -> entity != patient);

        List<Entity> sorted = targets.stream()
            .sorted(Comparator.comparingDouble(entity -> entity.distanceToSqr(origin)))
            .toList();

        for (Entity entity : sorted) {
            if (!patient.isAlive() || patient.isRemoved() || !patient.level().dimension().equals(level.dimension())) {
                cancel(patient);
                return;
            }

            // Every target, nearest first, takes 5 magic damage. Only living ones are infected,
            // for 220–300 ticks.
            entity.hurt(level.damageSources().magic(), 5.0f);

            if (entity instanceof LivingEntity living) {
                living.addEffect(new MobEffectInstance(
                    StatusContent.INFECTED,
                    (int) Math.round(220 + patient.getRandom().nextDouble() * 80),
                    1,
                    false,
                    true));
            }
        }
    }

    public static void leave(EntityLeaveLevelEvent event) {
        if (!(event.getEntity() instanceof LivingEntity patient) || event.getLevel().isClientSide()) return;

        Entity.RemovalReason reason = patient.getRemovalReason();

        // Other removal reasons, such as chunk unloading, keep the state so it carries on after
        // the entity loads again.
        if (reason == Entity.RemovalReason.KILLED
                || reason == Entity.RemovalReason.DISCARDED
                || reason == Entity.RemovalReason.CHANGED_DIMENSION) {
            cancel(patient);
        }
    }

    public static void join(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof LivingEntity patient) || event.getLevel().isClientSide()) return;
        if (patient.getPersistentData().getCompound(KEY).isEmpty()) return;

        CompoundTag state = state(patient);
        ListTag tasks = state.getListOrEmpty("Tasks");

        while (tasks.size() > 20) {
            tasks.remove(tasks.size() - 1);
        }

        state.put("Tasks", tasks);

        // The transient freeze modifier is not saved, so it is applied again here while the freeze
        // still has ticks left.
        if (!patient.isAlive() || !state.getStringOr("Dimension", "").equals(patient.level().dimension().identifier().toString())) {
            cancel(patient);
        } else if (state.getIntOr("LockRemaining", 0) > 0) {
            applyLock(patient);
        }
    }
}
