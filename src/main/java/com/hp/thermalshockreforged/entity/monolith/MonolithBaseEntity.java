/*
 * Base for the active and dormant monoliths. They always persist, never despawn, use 1.7 times
 * their type's box, and take no fire, fall, cactus or drowning damage. Registration gives them the
 * default attributes from createAttributes. On the server, configured values for the role (index 1
 * dormant, 0 active) then overwrite those bases once the config spec is loaded. onAddedToLevel,
 * every server tick and each load all try this, and attributesApplied makes the first success the
 * only one until the next load. The conversion fields are shared state for DormantMonolithEntity's
 * wake, and the retry counter ticks down here and is saved along with converted.
 */
package com.hp.thermalshockreforged.entity.monolith;

import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class MonolithBaseEntity extends AnimatedMonsterEntity {
    /**
     * Stays false while the config is unloaded, so tick retries the overwrite every server tick.
     */
    private boolean attributesApplied;
    /**
     * Tells a loaded entity, which keeps its damage, from a fresh spawn, which gets full health.
     */
    private boolean loadedFromSave;
    /**
     * Ticks left before another wake attempt is allowed; 0 allows one.
     */
    protected int conversionRetry;
    protected boolean converting;
    protected boolean converted;

    protected MonolithBaseEntity(EntityType<? extends MonolithBaseEntity> type, Level level, String model) {
        super(type, level, model, 30);
        setPersistenceRequired();
        // Recomputes the box so the 1.7 scale from getDefaultDimensions applies to the new entity.
        refreshDimensions();
    }

    protected final boolean dormant() {
        // The role is decided by the concrete class alone.
        return this instanceof DormantMonolithEntity;
    }

    /**
     * Dormant defaults get zero movement speed and 12 damage instead of 14; the config values
     * replace these once applied.
     */
    public static AttributeSupplier.Builder createAttributes(boolean dormant) {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 160.0D)
                .add(Attributes.ARMOR, 16.0D)
                .add(Attributes.ATTACK_DAMAGE, dormant ? 12.0D : 14.0D)
                .add(Attributes.MOVEMENT_SPEED, dormant ? 0.0D : 0.30D)
                .add(Attributes.FOLLOW_RANGE, 128.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.ATTACK_KNOCKBACK, 0.6D)
                .add(Attributes.STEP_HEIGHT, 2.0D);
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        // Example: the active type's 1.2 by 7.6 box becomes 2.04 by 12.92, and the dormant 0.8
        // width becomes 1.36.
        return super.getDefaultDimensions(pose).scale(1.7F);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Returning false means these sources deal no damage at all.
        if (source.is(DamageTypes.IN_FIRE)
                || source.is(DamageTypes.FALL)
                || source.is(DamageTypes.CACTUS)
                || source.is(DamageTypes.DROWN)) return false;
        return super.hurtServer(level, source, amount);
    }

    private void applyConfiguredAttributes() {
        // The early return leaves attributesApplied false, so a later call can still succeed.
        if (level().isClientSide() || attributesApplied || !MonolithConfig.SPEC.isLoaded()) return;
        int role = dormant() ? 1 : 0;
        // Health is read before the maximum changes, so a loaded monolith with 90 health and a new
        // max of 80 ends at 80.
        float previous = getHealth();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(MonolithConfig.HEALTH[role].get());
        getAttribute(Attributes.ARMOR).setBaseValue(MonolithConfig.ARMOR[role].get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(MonolithConfig.DAMAGE[role].get());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(MonolithConfig.SPEED[role].get());
        getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(MonolithConfig.RESISTANCE[role].get());
        getAttribute(Attributes.ATTACK_KNOCKBACK).setBaseValue(MonolithConfig.KNOCKBACK[role].get());
        // Preserve loaded damage, fill fresh spawns.
        setHealth(loadedFromSave ? Math.min(previous, getMaxHealth()) : getMaxHealth());
        attributesApplied = true;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        applyConfiguredAttributes();
    }

    @Override
    public void tick() {
        if (!level().isClientSide()) {
            applyConfiguredAttributes();
            // Counts down by one per server tick, so a failed wake waits 20 ticks.
            if (conversionRetry > 0) conversionRetry--;
        }
        super.tick();
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("MonolithConversionRetry", conversionRetry);
        output.putBoolean("MonolithConverted", converted);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        // Set before loading so every later overwrite on this entity keeps the loaded health
        // instead of filling it.
        loadedFromSave = true;
        super.readAdditionalSaveData(input);
        // Re-apply the configured attributes over the loaded ones.
        attributesApplied = false;
        // Clamping keeps bad saved values within the 0 to 20 range that the wake uses.
        conversionRetry = Math.clamp(input.getIntOr("MonolithConversionRetry", 0), 0, 20);
        converted = input.getBooleanOr("MonolithConverted", false);
        // If the config is not loaded yet, this returns early and tick applies it later.
        applyConfiguredAttributes();
        setPersistenceRequired();
    }
}
