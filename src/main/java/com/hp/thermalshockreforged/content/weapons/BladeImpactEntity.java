package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

public final class BladeImpactEntity extends Entity implements ServerEndTickTask {
    /**
     * Counts down once per endTick call and is decremented before the test, so 5 gives four
     * reschedules (4, 3, 2, 1) and the impact resolves on the fifth call, when it reaches 0.
     */
    private int remaining = 5;
    private UUID owner;
    private UUID victim;
    private boolean shock;
    private boolean armed;

    /**
     * Constructs an empty BladeImpactEntity typed for level as a no-physics, non-gravity entity.
     */
    public BladeImpactEntity(EntityType<? extends BladeImpactEntity> type, Level level) {
        // Without noPhysics and no gravity, the marker would fall or be pushed away from the
        // victim's position before it resolves.
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Spawns an armed impact task at the victim's position that resolves after a short delay of server end ticks.
     *
     * <p>If a new BladeImpactEntity cannot be created for the given level, the method returns without side effects.
     *
     * @param level    the server level in which the impact will be processed
     * @param victim   the living entity at whose position the impact happens and which is electrified in shock mode
     * @param attacker the living entity responsible for the attack (used as the source of damage and ownership)
     * @param shock    if true, the impact electrifies the victim with spark effects; if false, it explodes and damages nearby entities
     */
    public static void submit(ServerLevel level, LivingEntity victim, LivingEntity attacker, boolean shock) {
        // Returns silently when the entity cannot be created, so nothing is scheduled or logged.
        BladeImpactEntity task = WeaponContent.BLADE_IMPACT.get().create(level, EntitySpawnReason.TRIGGERED);
        if (task == null) {
            return;
        }
        task.owner = attacker.getUUID();
        task.victim = victim.getUUID();
        task.shock = shock;
        // Only this method and a load with both ids set make a task armed; any other instance is
        // discarded on its first server tick.
        task.armed = true;
        // The victim's position at the time of the hit fixes the centre of the blast, sound and
        // particles, even if the victim moves afterwards.
        task.setPos(victim.getX(), victim.getY(), victim.getZ());
        // A failed add is only logged and never retried, so the impact is lost.
        if (!level.addFreshEntity(task)) {
            ThermalShockReforged.LOGGER.warn("Unable to submit delayed blade impact: victim={}, owner={}", task.victim, task.owner);
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean canTeleport(Level fromLevel, Level toLevel) {
        // Keeps a pending impact in the level it was spawned in, where its scheduled callback
        // runs.
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Ignores all damage, so the marker cannot be hurt before it resolves.
        return false;
    }

    /**
 * Registers this entity with the server end-tick scheduler when it is armed and is added to the level.
 *
 * <p>If the task is armed and the containing level is a {@link ServerLevel}, the entity's UUID is scheduled
 * for a subsequent server end-tick callback via {@link ServerEndTickTasks#schedule(ServerLevel, UUID)}.</p>
 */
@Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Unarmed entities, such as ones loaded without owner or victim, are never scheduled.
        if (this.armed && this.level() instanceof ServerLevel level) {
            ServerEndTickTasks.schedule(level, this.getUUID());
        }
    }

    /**
 * Advances the blade impact entity each server tick and schedules or discards itself as needed.
 *
 * On a {@link ServerLevel}, an armed entity schedules a subsequent server end-tick callback via
 * {@link ServerEndTickTasks}, and an unarmed entity is discarded.
 */
@Override
    public void tick() {
        super.tick();
        if (this.level() instanceof ServerLevel level) {
            if (!this.armed) {
                this.discard();
            } else {
                ServerEndTickTasks.schedule(level, this.getUUID());
            }
        }
    }

    /**
 * Executes one step of the blade impact action when the server calls endTick, decrementing the remaining tick counter
 * and either scheduling the next tick or performing the configured impact when remaining reaches zero.
 *
 * If armed and not removed:
 * - Decrements {@code remaining}; if still positive, reschedules the task for the next server end tick.
 * - When {@code remaining} reaches zero, marks the entity unarmed, discards it, and performs the impact action:
 *   - If {@code shock} is true: applies an electrified effect to the targeted {@code victim} if present, plays a spark sound, and spawns a blast particle.
 *   - If {@code shock} is false: plays an explosion sound, spawns an explosion particle, and applies AOE damage to nearby entities using an iframe-bypassing damage source, sparing the owner, items and tamed animals.
 *
 * @param level the server level in which the task runs; used to access entities, effects, sounds, particles, and damage sources
 */
@Override
    public void endTick(ServerLevel level) {
        // Stops a second callback in the same tick, or one after discard, from applying the impact
        // twice.
        if (!this.armed || this.isRemoved()) {
            return;
        }
        if (--this.remaining > 0) {
            ServerEndTickTasks.schedule(level, this.getUUID());
            return;
        }
        // The task is disarmed and discarded before any effects run, so a repeated callback hits
        // the guard above.
        this.armed = false;
        this.discard();
        if (this.shock) {
            // Skipped when the victim is dead, unloaded or gone. Electrified lasts 240 ticks at
            // amplifier 1, not ambient, with particles hidden.
            if (level.getEntity(this.victim) instanceof LivingEntity living) {
                living.addEffect(new MobEffectInstance(StatusContent.ELECTRIFIED, 240, 1, false, false));
            }
            level.playSound(null, this.blockPosition(), BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath(
                    "thermal_shock_reforged", "sparkexplode"
            )), SoundSource.NEUTRAL, 0.6f, 3.0f);
            level.sendParticles(WeaponContent.BLUE_PLUS_BLAST.get(), this.getX(), this.getY(), this.getZ(),
                    1, 0.1, 0.1, 0.1, 0.0);
        } else {
            level.playSound(null, this.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1f, 1f);
            level.sendParticles(CavebloomerContent.RED_EXPLODE.get(), this.getX(), this.getY(), this.getZ(),5, 1.0, 1.0, 1.0, 0.0);
            // getOrThrow throws if this damage type is not in the registry. If the owner is not
            // loaded, the source has no attacking entity.
            DamageSource source = new DamageSource(
                    level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                            .getOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS),
                    level.getEntity(this.owner)
            );
            // A zero-size box grown by 3 is a 6×6×6 cube, not a sphere, so corners reach about 5.2
            // blocks. The owner is excluded by UUID, which works even when the owner is not
            // loaded. The victim is not excluded and takes damage too.
            List<Entity> candidates = level.getEntitiesOfClass(
                    Entity.class,
                    new AABB(this.position(), this.position()).inflate(3.0),
                    entity -> !entity.getUUID().equals(this.owner)
                            && entity != this
                            && !(entity instanceof ItemEntity)
                            && !(entity instanceof TamableAnimal tamable && tamable.isTame())
            );

            // Hits land nearest first.
            candidates.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(this.position())));

            for (Entity candidate : candidates) {
                // Every candidate takes a flat 10 damage, whatever its distance.
                candidate.hurt(source, 10f);
            }
        }
        ThermalShockReforged.LOGGER.debug("Delayed blade impact resolved: shock={}, victim={}, owner={}, position={}",
                this.shock, this.victim, this.owner, this.position());
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putInt("BladeRemaining", this.remaining);
        output.putBoolean("BladeShock", this.shock);
        output.putBoolean("BladeArmed", this.armed);
        // Missing ids are left out of the save, and loading then leaves the task unarmed.
        if (this.owner != null) {
            output.putString("BladeOwner", this.owner.toString());
        }
        if (this.victim != null) {
            output.putString("BladeVictim", this.victim.toString());
        }
    }

    /**
 * Restores the blade impact's persisted state from the provided save data and ensures the entity remains a no-physics, gravity-free object.
 *
 * <p>Reads the following fields from the input:
 * "BladeRemaining" (clamped to 1–5), "BladeShock" (flag), "BladeOwner" (UUID parsed from string),
 * and "BladeVictim" (UUID parsed from string). Recomputes the internal `armed` flag based on the
 * saved "BladeArmed" value and whether both owner and victim are present. Always sets `noPhysics`
 * to `true` and disables gravity.</p>
 *
 * @param input the save input containing persisted fields for the blade impact
 */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // A missing value reads as 0 and clamps to 1, so a reloaded task resolves on its next
        // endTick call, never later than five.
        this.remaining = Math.clamp(input.getIntOr("BladeRemaining", 0), 1, 5);
        this.shock = input.getBooleanOr("BladeShock", false);
        // UUID.fromString throws IllegalArgumentException on a malformed stored string.
        this.owner = input.getString("BladeOwner").map(UUID::fromString).orElse(null);
        this.victim = input.getString("BladeVictim").map(UUID::fromString).orElse(null);
        // An impact needs both ids, so a save lacking either one is discarded instead of
        // resolving.
        this.armed = input.getBooleanOr("BladeArmed", false) && this.owner != null && this.victim != null;
        this.noPhysics = true;
        this.setNoGravity(true);
    }
}
