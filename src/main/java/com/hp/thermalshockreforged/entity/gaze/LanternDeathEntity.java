/*
 * A hidden, damage-immune helper that counts down the lanternbearer's death and then explodes
 * where it stands. submit spawns it armed, with a damage scale derived from the attack damage, and
 * plays one pulse at once. While armed, it schedules itself with ServerEndTickTasks when added to
 * the level and on every server tick. endTick advances a counter, pulsing at 4, 8, 12 and 16, and
 * at 24 discards itself and sets off a radius-3 mob explosion with scaled entity damage. The
 * counter, armed flag and scale are saved, so a reloaded countdown resumes.
 */
package com.hp.thermalshockreforged.entity.gaze;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class LanternDeathEntity extends Entity implements ServerEndTickTask {
    /**
     * Number of end-tick steps taken; the blast fires when it reaches 24, and loading clamps it to
     * 0..24.
     */
    private int elapsed;
    /**
     * True only between submit and detonation; an instance without it discards itself on its first
     * server tick.
     */
    private boolean armed;

    @Override
    public boolean hurtServer(final ServerLevel level, final DamageSource source, final float damage) {
        // Refusing all damage means nothing can destroy the countdown early.
        return false;
    }

    private double damageScale = 1.0;

    public LanternDeathEntity(final EntityType<? extends LanternDeathEntity> type, final Level level) {
        super(type, level);
        // With noPhysics, collision never moves it away from the death position.
        noPhysics = true;
    }

    /**
     * armed is set before addFreshEntity so that onAddedToLevel schedules the first end tick. If
     * create returns null, nothing is spawned.
     */
    static void submit(final ServerLevel level, final Vec3 position, final double attackDamage) {
        LanternDeathEntity task = GazeContent.LANTERN_DEATH.get().create(level, EntitySpawnReason.TRIGGERED);
        if (task == null) {
            return;
        }
        task.setPos(position);
        task.armed = true;
        // The scale is attack damage divided by 3, clamped to 0..1,000,000, and NaN or infinity
        // gives 0. For example, attack damage 6 gives a scale of 2, doubling every explosion hit,
        // while 1.5 gives 0.5.
        task.damageScale = Double.isFinite(attackDamage) ? Math.clamp(attackDamage / 3.0, 0.0, 1_000_000.0) : 0.0;
        // The immediate pulse plays only if the level accepted the entity and the UUID lookup
        // returns this very instance. Otherwise the rejection is logged at debug level.
        if (level.addFreshEntity(task) && level.getEntity(task.getUUID()) == task) {
            task.pulse(level);
        } else {
            ThermalShockReforged.LOGGER.debug("Lanternbearer death task submission rejected at {}", position);
        }
    }

    private void pulse(final ServerLevel level) {
        // Plays one explosion particle and the mod's mob_death_explode sound at volume 1 and pitch
        // 3. The null player means no nearby player is left out.
        level.sendParticles(ParticleTypes.EXPLOSION, getX(), getY(), getZ(), 1, 0.5D, 0.5D, 0.5D, 0.0D);
        level.playSound(
                null,
                BlockPos.containing(position()),
                BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "mob_death_explode")),
                SoundSource.HOSTILE,
                1.0F,
                3.0F);
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Only an armed instance on the server schedules work; client copies never run the
        // countdown.
        if (armed && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        // While armed, each tick schedules the end-tick callback again. A disarmed instance, such
        // as one loaded without the Armed flag, is discarded.
        if (level() instanceof ServerLevel server) {
            if (armed) {
                ServerEndTickTasks.schedule(server, getUUID());
            } else {
                discard();
            }
        }
    }

    @Override
    public void endTick(final ServerLevel level) {
        // A detonated or removed task ignores any end tick still queued for it.
        if (!armed || isRemoved()) {
            return;
        }
        BlockPos anchor = blockPosition();
        // Hold the final tick until the chunks around the blast are loaded.
        if (elapsed >= 23 && !level.hasChunksAt(
                anchor.getX() - 8,
                anchor.getZ() - 8,
                anchor.getX() + 8,
                anchor.getZ() + 8)) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        elapsed++;
        // Pulses fire at elapsed 4, 8, 12 and 16, adding four effects to the one from submit.
        // Steps 17 to 23 are silent before the blast at 24.
        if (elapsed <= 16 && elapsed % 4 == 0) {
            pulse(level);
        }
        if (elapsed < 24) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        // The origin is captured before discard, and disarming first makes any later endTick or
        // tick call find the task inactive.
        armed = false;
        Vec3 origin = position();
        discard();
        ExplosionDamageCalculator calculator = new ExplosionDamageCalculator() {
            @Override
            public float getEntityDamageAmount(final Explosion explosion, final Entity target, final float seenPercent) {
                // With radius 3 the diameter is 6. Exposure falls linearly from seenPercent at the
                // centre to 0 at one diameter away. Base damage is (e²+e)/2·7·diameter+1,
                // truncated, then multiplied by damageScale. For example, a fully exposed target
                // at the centre has e=1, giving (1+1)/2·7·6+1 = 43, and with scale 2 it takes 86.
                float diameter = explosion.radius() * 2.0F;
                double exposure = (1.0D - Math.sqrt(target.distanceToSqr(explosion.center())) / (double) diameter) * seenPercent;
                int originalDamage = (int) ((exposure * exposure + exposure) / 2.0D * 7.0D * (double) diameter + 1.0D);
                return (float) (originalDamage * damageScale);
            }

            @Override
            public float getKnockbackMultiplier(final Entity target) {
                // Knockback is 1 minus knockback resistance for living targets (resistance 0.4
                // gives 0.6), and 1 for any other entity.
                return target instanceof LivingEntity living
                        ? (float) (1.0D - living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE))
                        : 1.0F;
            }
        };
        // The explosion has no source entity or damage source, radius 3 and no fire, and uses mob
        // block interaction.
        level.explode(null, null, calculator, origin, 3.0F, false, Level.ExplosionInteraction.MOB);
        // Twenty-five flame particles spread one block on each axis with speed 1.
        level.sendParticles(ParticleTypes.FLAME, origin.x, origin.y, origin.z, 25, 1.0D, 1.0D, 1.0D, 1.0D);
    }

    @Override
    protected void addAdditionalSaveData(final ValueOutput output) {
        output.putInt("Elapsed", elapsed);
        output.putBoolean("Armed", armed);
        output.putDouble("DamageScale", damageScale);
    }

    @Override
    protected void readAdditionalSaveData(final ValueInput input) {
        // Elapsed is clamped to 0..24 and the scale to 0..1,000,000, with non-finite values
        // becoming 0. This keeps loaded data in the range submit produces. A missing Armed flag
        // defaults to false, so that entity is discarded on its first tick.
        elapsed = Math.clamp(input.getIntOr("Elapsed", 0), 0, 24);
        armed = input.getBooleanOr("Armed", false);
        double saved = input.getDoubleOr("DamageScale", 0.0D);
        damageScale = Double.isFinite(saved) ? Math.clamp(saved, 0.0D, 1_000_000.0D) : 0.0D;
    }
}
