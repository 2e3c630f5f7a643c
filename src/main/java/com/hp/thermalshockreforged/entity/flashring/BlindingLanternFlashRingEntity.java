/*
 * A small flying monster that plays a "spinburst" animation and removes itself after a countdown
 * driven by server end-tick tasks. The first finalizeSpawn sets remaining to 10 and schedules the
 * entity by UUID. Each endTick decrements the count and schedules again until it reaches 0, then
 * discards the entity. The flag and count are saved, and onAddedToLevel schedules again, so a
 * reloaded ring resumes its countdown. It ignores gravity, pushing and fall damage, never despawns
 * by distance, and rejects a long list of damage sources.
 */
package com.hp.thermalshockreforged.entity.flashring;

import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class BlindingLanternFlashRingEntity extends AnimatedMonsterEntity implements ServerEndTickTask {
    private boolean initialized;
    private int remaining;

    public BlindingLanternFlashRingEntity(EntityType<? extends BlindingLanternFlashRingEntity> type, Level level) {
        super(type, level, "yellow_light_flash", 0);
        // Flying move control with a maximum turn of 10, hovering in place.
        this.moveControl = new FlyingMoveControl(this, 10, true);
        // Persistence keeps natural despawning from removing the ring before its countdown ends.
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // One health point and zero speeds, so the ring stays where it spawns and dies to any
        // damage that gets through.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 1.0)
                .add(Attributes.ARMOR, 0.0)
                .add(Attributes.ATTACK_DAMAGE, 0.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                .add(Attributes.FLYING_SPEED, 0.0)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.STEP_HEIGHT, 0.0);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        return new FlyingPathNavigation(this, level);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor world, DifficultyInstance difficulty,
            EntitySpawnReason reason, SpawnGroupData group) {
        SpawnGroupData result = super.finalizeSpawn(world, difficulty, reason, group);
        // The flag makes a repeated finalizeSpawn leave the countdown and its schedule alone.
        if (!initialized) {
            initialized = true;
            remaining = 10;
            if (level() instanceof ServerLevel server) {
                ServerEndTickTasks.schedule(server, getUUID());
            }
        }
        return result;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Only an initialized ring has a countdown to resume; an uninitialized one is never
        // scheduled.
        if (initialized && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel server) {
        if (isRemoved() || !initialized) {
            return;
        }
        // Trace from 10: calls 1 to 9 leave 9 down to 1 and schedule again, and the tenth call
        // hits 0 and discards. A loaded count of 0 discards on the first call.
        if (remaining > 0 && --remaining != 0) {
            ServerEndTickTasks.schedule(server, getUUID());
        } else {
            discard();
        }
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public void setNoGravity(boolean value) {
        // The argument is ignored, so gravity stays off whatever a caller passes.
        super.setNoGravity(true);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Reasserts no-gravity on every AI step.
        setNoGravity(true);
    }

    @Override
    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void doPush(Entity entity) {
    }

    @Override
    protected void pushEntities() {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // A hit from an arrow, player, thrown potion or effect cloud, or any listed damage type,
        // returns false and does no damage; every other source goes through normal handling.
        if (source.getDirectEntity() instanceof AbstractArrow || source.getDirectEntity() instanceof Player
                || source.getDirectEntity() instanceof AbstractThrownPotion
                || source.getDirectEntity() instanceof AreaEffectCloud
                || source.is(DamageTypes.IN_FIRE)
                || source.is(DamageTypes.FALL) || source.is(DamageTypes.CACTUS)
                || source.is(DamageTypes.DROWN) || source.is(DamageTypes.LIGHTNING_BOLT)
                || source.is(DamageTypes.EXPLOSION) || source.is(DamageTypes.TRIDENT)
                || source.is(DamageTypes.FALLING_ANVIL) || source.is(DamageTypes.DRAGON_BREATH)
                || source.is(DamageTypes.WITHER) || source.is(DamageTypes.WITHER_SKULL)) {
            return false;
        }
        return super.hurtServer(level, source, amount);
    }

    @Override
    protected String movementAnimation(boolean moving) {
        return "spinburst";
    }

    @Override
    protected List<String> procedureAnimations() {
        return List.of("spinburst");
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("FlashRingInitialized", initialized);
        output.putInt("FlashRingRemaining", remaining);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        initialized = input.getBooleanOr("FlashRingInitialized", false);
        // A missing count reads as 0, which makes the next endTick discard; values are clamped
        // into 0..10.
        remaining = Math.clamp(input.getIntOr("FlashRingRemaining", 0), 0, 10);
    }
}
