/*
 * A mangler with a limited lifetime and an optional owner. On the server, the constructor sets an
 * expiry tick from SummonLedger's clock plus the configured lifetime, and bind can later replace
 * both the owner and the expiry. Each tick and each boost first calls expireIfDue, which discards
 * the summon with a puff of particles once the clock reaches that tick. When a removal destroys
 * the entity, the owner's slot in the ledger is freed, and the expiry and owner are saved so a
 * reloaded summon keeps its deadline.
 */
package com.hp.thermalshockreforged.entity.mangler;

import com.hp.thermalshockreforged.entity.summon.SummonLedger;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class SummonedManglerEntity extends ManglerEntity {
    /**
     * -1 means no expiry is set yet, which is the case for client-side instances; expireIfDue
     * starts the clock lazily in that case.
     */
    private long expiresAt = -1L;
    private UUID summonOwner;

    public SummonedManglerEntity(EntityType<? extends SummonedManglerEntity> type, Level level) {
        super(type, level);
        if (level instanceof ServerLevel serverLevel) {
            expiresAt = SummonLedger.clock(serverLevel)
                    + ManglerCombatConfig.SUMMON_LIFETIME.get();
        }
    }

    /**
     * Replaces the constructor's expiry with an absolute ledger clock value and records the owner
     * whose slot remove will release.
     */
    void bind(UUID owner, long expiresAt) {
        summonOwner = owner;
        this.expiresAt = expiresAt;
    }

    /** Discards the summon once its lifetime has run out; starts the clock if none is set. */
    boolean expireIfDue(ServerLevel level) {
        if (expiresAt < 0L) expiresAt = SummonLedger.clock(level)
                + ManglerCombatConfig.SUMMON_LIFETIME.get();
        // Example: clock 100 plus a lifetime of 600 gives expiresAt 700; at tick 699 the summon
        // keeps running, and from 700 on it returns true.
        if (SummonLedger.clock(level) < expiresAt) return false;
        // An already-removed summon still returns true, so callers skip super, but it does not
        // send the particles or discard a second time.
        if (!isRemoved()) {
            level.sendParticles(ParticleTypes.POOF, getX(), getY(), getZ(), 5, 0.001, 0.001, 0.001, 0.0);
            discard();
        }
        return true;
    }

    @Override
    public void tick() {
        // The client always runs super.tick, while the server skips it on the tick the summon
        // expires, so no behaviour runs after discard.
        if (!(level() instanceof ServerLevel level) || !expireIfDue(level)) super.tick();
    }

    @Override
    public void boost(LivingEntity target) {
        if (!(level() instanceof ServerLevel level) || !expireIfDue(level)) super.boost(target);
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Only destroying removals free the owner's summon slot.
        if (reason.shouldDestroy() && summonOwner != null
                && level() instanceof ServerLevel level) {
            SummonLedger.get(level).release(summonOwner, getUUID());
        }
        super.remove(reason);
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putLong("SummonExpiresAt", expiresAt);
        if (summonOwner != null) {
            output.putString("SummonOwner", summonOwner.toString());
        }
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Saves without an expiry keep the current one instead of reading 0.
        if (input.read("SummonExpiresAt", Codec.PASSTHROUGH).isPresent()) {
            expiresAt = input.getLongOr("SummonExpiresAt", 0L);
        }
        // When no owner was saved, summonOwner is left null, so remove frees no ledger slot.
        summonOwner = input.getString("SummonOwner").map(UUID::fromString).orElse(null);
    }
}
