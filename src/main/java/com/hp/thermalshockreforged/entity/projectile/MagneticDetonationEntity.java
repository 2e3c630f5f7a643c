/*
 * Carries out a magnetic bomb's blast as a short-lived invisible entity that waits ten end ticks
 * and then hits nearby non-player living entities. submit copies the bomb's UUID, variant,
 * position and attack damage into a new armed instance and schedules it. tick keeps re-registering
 * it while it is armed, and endTick counts down and fires once. Epsilon blasts apply heavy
 * slowness, while standard blasts deal the copied damage. Afterwards the source bomb and the
 * marker itself are discarded.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

public final class MagneticDetonationEntity extends Entity implements ServerEndTickTask {
    private UUID source;
    /**
     * Counts end ticks down from 10; the blast fires on the call that takes it to 0.
     */
    private int remaining = 10;
    private boolean epsilon;
    private float damage;
    /**
     * The single-fire latch: only armed markers are rescheduled, and it is cleared before the
     * blast effects run.
     */
    private boolean armed;

    public MagneticDetonationEntity(EntityType<? extends MagneticDetonationEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static boolean submit(ServerLevel level, MagneticBombEntity bomb) {
        MagneticDetonationEntity task = ProjectileContent.MAGNETIC_DETONATION.get()
                .create(level, EntitySpawnReason.TRIGGERED);
        // Both failure paths return false, which makes the bomb retry on its next end tick.
        if (task == null) return false;

        task.source = bomb.getUUID();
        task.epsilon = bomb.epsilon();
        task.setPos(bomb.position());
        double attack = bomb.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // NaN or infinite damage becomes 0, and negative damage is raised to 0, so the blast never
        // deals odd amounts.
        task.damage = Double.isFinite(attack) ? (float) Math.max(0.0D, attack) : 0.0F;
        task.armed = true;

        if (!level.addFreshEntity(task)) return false;
        ServerEndTickTasks.schedule(level, task.getUUID());
        return true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean canTeleport(Level from, Level to) {
        // Refusing to change level keeps the marker beside the bomb it belongs to.
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        // Invulnerable timing marker.
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel server)) return;
        // A marker that is not armed, for example one loaded without a source, is discarded on its
        // next server tick.
        if (!this.armed) this.discard();
        else ServerEndTickTasks.schedule(server, this.getUUID());
    }

    @Override
    public void endTick(ServerLevel level) {
        // Each call decrements first, so starting from 10 the first nine calls return and the
        // tenth fires.
        if (this.isRemoved() || !this.armed || --this.remaining > 0) return;

        this.armed = false;
        level.playSound(null, this.blockPosition(), BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath(
                "thermal_shock_reforged", "magnet_bomb")), SoundSource.NEUTRAL, 1.0F, 1.0F);
        level.sendParticles(CavebloomerContent.MAGNETIC_BOOM.get(), this.getX(), this.getY(), this.getZ(),
                1, 0D, 0D, 0D, 0D);

        // The box is 8 blocks on each side, about 4 blocks each way from the centre. Players, the
        // source bomb and bombs of the same variant are excluded, so a standard blast can still
        // hurt a nearby epsilon bomb and the other way round.
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class,
                AABB.ofSize(this.position(), 8.0D, 8.0D, 8.0D),
                candidate -> !(candidate instanceof Player)
                        && !candidate.getUUID().equals(this.source)
                        && !(candidate instanceof MagneticBombEntity bomb && bomb.epsilon() == this.epsilon));
        // Targets are handled nearest first.
        targets.sort(Comparator.comparingDouble(candidate -> candidate.distanceToSqr(this.position())));
        for (LivingEntity target : targets) {
            // Slowness amplifier 12 lasts 30 ticks; with damage 0, a standard blast does nothing
            // to its targets.
            if (this.epsilon) target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 30, 12));
            else if (this.damage > 0.0F) target.hurt(level.damageSources().generic(), this.damage);
        }

        // The source bomb is discarded only if it is still loaded in this level.
        if (this.source != null && level.getEntity(this.source) instanceof MagneticBombEntity bomb) bomb.discard();
        this.discard();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        if (this.source != null) output.putString("MagneticSource", this.source.toString());
        output.putInt("MagneticRemaining", this.remaining);
        output.putBoolean("Epsilon", this.epsilon);
        output.putFloat("MagneticDamage", this.damage);
        output.putBoolean("Armed", this.armed);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        this.source = input.getString("MagneticSource").map(UUID::fromString).orElse(null);
        // A missing count loads as 0 and is clamped to 1, so a restored marker fires on its next
        // end tick; 25 would load as 10.
        this.remaining = Math.clamp(input.getIntOr("MagneticRemaining", 0), 1, 10);
        this.epsilon = input.getBooleanOr("Epsilon", false);
        // Non-finite damage loads as 0, and finite values are kept within 0 to 2048.
        this.damage = Float.isFinite(input.getFloatOr("MagneticDamage", 0.0F))
                ? Math.clamp(input.getFloatOr("MagneticDamage", 0.0F), 0.0F, 2048.0F) : 0.0F;
        // A marker without a source never loads armed, so tick discards it.
        this.armed = input.getBooleanOr("Armed", false) && this.source != null;
    }
}
