/*
 * A helper entity with no physics and no gravity that holds a single delayed explosion for an
 * ExplosiveSnobolEntity. arm ties it to the caster and moves it to the caster's position, then
 * enqueue adds the blast. Each server tick counts the blast down, and when it comes due the caster
 * is discarded and the explosion goes off at the stored position. If the caster dies or is gone
 * before then, the helper discards itself and the blast never fires. The owner, the detached flag
 * and the pending blast are saved, so a countdown survives unloading.
 */
package com.hp.thermalshockreforged.entity.snobol;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class SnobolBlastEntity extends Entity {
    /**
     * Holds at most one Blast: enqueue refuses a second one, and loading keeps only the first
     * saved entry.
     */
    private final List<Blast> pending = new ArrayList<>();

    private UUID owner;

    /**
     * Set once the blast has come due and the caster has been discarded; after that a missing
     * caster cancels nothing and enqueue refuses new blasts.
     */
    private boolean detached;

    public SnobolBlastEntity(EntityType<? extends SnobolBlastEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    void arm(ExplosiveSnobolEntity caster) {
        this.owner = caster.getUUID();
        this.setPos(caster.position());
    }

    void enqueue(Vec3 position, double damage) {
        // Only one blast can be pending, and none once the caster has been consumed.
        if (this.pending.isEmpty() && !this.detached) {
            // Negative damage becomes 0. Example: queued at game time T, it decrements at T+1
            // through T+20 and detonates at T+20.
            this.pending.add(new Blast(position, Math.max(0.0, damage), 20, this.level().getGameTime()));
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        // Ignores all damage.
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel server)) {
            return;
        }
        Entity caster = this.owner == null ? null : server.getEntity(this.owner);
        // Until detached, a missing, unloaded or dead caster cancels the blast; this check also
        // ensures caster is a live ExplosiveSnobolEntity when it is discarded below.
        if (!this.detached && (!(caster instanceof ExplosiveSnobolEntity living) || !living.isAlive())) {
            this.discard();
            return;
        }
        ArrayList<Blast> due = new ArrayList<>();
        for (Blast blast : this.pending) {
            // Skips the tick the blast was queued in.
            if (blast.startedAt != server.getGameTime() && --blast.remaining <= 0) {
                due.add(blast);
            }
        }
        this.pending.removeAll(due);
        if (!due.isEmpty() && !this.detached) {
            this.detached = true;
            caster.discard();
        }
        for (Blast blast : due) {
            detonate(server, blast.position, blast.damage);
        }
        // With nothing left pending, including when enqueue was never called before the first
        // tick, the helper removes itself.
        if (this.pending.isEmpty()) {
            this.discard();
        }
    }

    static void detonate(ServerLevel server, Vec3 position, double damage) {
        ExplosionDamageCalculator calculator = new ExplosionDamageCalculator() {
            @Override
            public float getEntityDamageAmount(Explosion explosion, Entity target, float seenPercent) {
                // The vanilla damage, based on distance and exposure, is multiplied by the blast's
                // damage value, so 0 deals no entity damage and 2 doubles it.
                return (float) (super.getEntityDamageAmount(explosion, target, seenPercent) * damage);
            }

            @Override
            public float getKnockbackMultiplier(Entity target) {
                // Knockback is 0.6 scaled by the part of knockback not resisted: resistance 0.5
                // gives 0.3; non-living entities get the full 0.6.
                return target instanceof LivingEntity living
                        ? (float) (0.6 * (1.0 - living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE)))
                        : 0.6F;
            }
        };
        // Power 4 with no fire and no source entity or damage source; MOB interaction makes block
        // breaking follow the mob-griefing game rule.
        server.explode(null, null, calculator, position.x, position.y, position.z, 4.0F, false, Level.ExplosionInteraction.MOB);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        if (this.owner != null) {
            output.putString("Owner", this.owner.toString());
        }
        output.putBoolean("Detached", this.detached);
        ValueOutput.ValueOutputList tasks = output.childrenList("PendingBlasts");
        for (Blast blast : this.pending) {
            ValueOutput task = tasks.addChild();
            task.putDouble("X", blast.position.x);
            task.putDouble("Y", blast.position.y);
            task.putDouble("Z", blast.position.z);
            task.putDouble("Damage", blast.damage);
            task.putInt("Remaining", blast.remaining);
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        this.owner = input.getString("Owner").map(UUID::fromString).orElse(null);
        this.detached = input.getBooleanOr("Detached", false);
        this.pending.clear();
        int read = 0;
        for (ValueInput task : input.childrenListOrEmpty("PendingBlasts")) {
            // Only the first saved blast is kept, matching the single-blast limit.
            if (read++ >= 1) {
                break;
            }
            // Negative values become 0, and the isFinite check also turns NaN or infinity into 0,
            // since Math.max passes NaN through.
            double damage = Math.max(0.0, task.getDoubleOr("Damage", 0.0));
            if (!Double.isFinite(damage)) {
                damage = 0.0;
            }
            // Remaining is clamped to 1 through 20, so a missing or zero value still fires on the
            // first tick after loading; startedAt of Long.MIN_VALUE ensures that tick is not
            // skipped.
            this.pending.add(new Blast(new Vec3(
                    task.getDoubleOr("X", 0.0),
                    task.getDoubleOr("Y", 0.0),
                    task.getDoubleOr("Z", 0.0)),
                    damage,
                    Math.max(1, Math.min(20, task.getIntOr("Remaining", 0))),
                    Long.MIN_VALUE));
        }
    }

    /**
     * One queued detonation; remaining is its only mutable field and is decremented in tick.
     */
    private static final class Blast {
        private final Vec3 position;
        private final double damage;
        private final long startedAt;
        private int remaining;

        private Blast(Vec3 position, double damage, int remaining, long startedAt) {
            this.position = position;
            this.damage = damage;
            this.remaining = remaining;
            this.startedAt = startedAt;
        }
    }
}
