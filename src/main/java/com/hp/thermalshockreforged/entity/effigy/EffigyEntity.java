/*
 * A hostile mob that strikes through a separate EffigyStrikeEntity task rather than its own hit.
 * Each accepted strike starts a 40-tick cooldown and a 25-tick movement lock. The lock is applied
 * as a speed modifier that cuts speed to zero, and the server counts both timers down each tick.
 * The UUIDs of strike tasks in flight are kept so they can be released when the Effigy is removed,
 * and the timers and the UUIDs are saved with the entity.
 */
package com.hp.thermalshockreforged.entity.effigy;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class EffigyEntity extends AnimatedMonsterEntity {
    /**
     * Fixed modifier id, so the lock can be checked for, added once and removed again.
     */
    private static final Identifier MOVEMENT_LOCK = Identifier.fromNamespaceAndPath(
            "thermal_shock_reforged", "effigy_movement_lock");

    /**
     * Ticks left before another strike can be submitted, from 0 to 40.
     */
    private int cooldown;
    private int movementLock;
    /**
     * Blocks nested beginAttack calls while a submission runs; the finally block always clears it.
     */
    private boolean submitting;
    /**
     * No duplicates, in insertion order; saved as a comma-separated string.
     */
    private final Set<UUID> activeStrikes = new LinkedHashSet<>();

    public EffigyEntity(EntityType<? extends EffigyEntity> type, Level level) {
        super(type, level, "effigy", 5);
    }

    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 40.0D)
                .add(Attributes.ARMOR, 4.0D)
                .add(Attributes.ATTACK_DAMAGE, 3.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.20D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.STEP_HEIGHT, 0.6D);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                // A strike needs both the goal's attack timer to be ready and the target within 3
                // blocks.
                return isTimeToAttack() && EffigyEntity.this.isWithinMeleeAttackRange(target);
            }
        });
        targetSelector.addGoal(2, new HurtByTargetGoal(this).setAlertOthers());
        goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8D));
        goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(this, Player.class, true, false));
    }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // Compares squared distance, so 9.0 means 3 blocks.
        return distanceToSqr(target) <= 9.0D;
    }

    @Override
    protected List<String> procedureAnimations() {
        return List.of("0", "idle", "walk", "attack1", "attack2");
    }

    public void beginAttack(LivingEntity victim) {
        // Server only, and only while alive and off cooldown; the victim must be another entity in
        // the same level.
        if (!(level() instanceof ServerLevel server) || !isAlive() || cooldown > 0
                || submitting || victim.level() != server || victim == this) {
            return;
        }
        submitting = true;
        try {
            // A rejected submission leaves the cooldown and lock untouched, so the Effigy may try
            // again at once.
            if (!EffigyStrikeEntity.submit(server, this, victim)) {
                ThermalShockReforged.LOGGER.debug(
                        "Effigy strike submission rejected: caster={}, target={}",
                        getUUID(), victim.getUUID());
                return;
            }
            cooldown = 40;
            movementLock = 25;
            // Applies the lock now rather than on the next tick.
            synchronizeMovement();
            triggerProcedure("attack1");
            server.playSound(null, victim.blockPosition(), SoundEvents.GRINDSTONE_USE,
                    SoundSource.HOSTILE, 1.0F, 1.0F);
        } finally {
            submitting = false;
        }
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (level().isClientSide()) {
            return;
        }
        if (cooldown > 0) {
            cooldown--;
        }
        if (movementLock > 0) {
            movementLock--;
        }
        // Runs every tick, so the modifier comes off on the tick the lock reaches 0, 25 ticks
        // after a strike.
        synchronizeMovement();
    }

    private void synchronizeMovement() {
        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        if (movementLock > 0) {
            if (!speed.hasModifier(MOVEMENT_LOCK)) {
                // ADD_MULTIPLIED_TOTAL with -1 scales the final speed by (1 - 1) = 0; the
                // hasModifier check keeps it to one instance.
                speed.addTransientModifier(new AttributeModifier(MOVEMENT_LOCK, -1.0,
                        AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            }
        } else {
            speed.removeModifier(MOVEMENT_LOCK);
        }
    }

    /**
     * Package-private, so only classes in this package can add or remove tracked strikes.
     */
    void trackStrike(UUID task) {
        activeStrikes.add(task);
    }

    void forgetStrike(UUID task) {
        activeStrikes.remove(task);
    }

    @Override
    public boolean removeAllEffects() {
        boolean result = super.removeAllEffects();
        // Clearing effects also ends the cooldown and lock, and reports true even when no real
        // effect was removed.
        if (!level().isClientSide() && (cooldown > 0 || movementLock > 0)) {
            cooldown = 0;
            movementLock = 0;
            synchronizeMovement();
            return true;
        }
        return result;
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        if (level() instanceof ServerLevel server) {
            // Strike ids not found in this level are skipped; each task found is released before
            // the Effigy itself is removed.
            for (UUID id : activeStrikes) {
                if (server.getEntity(id) instanceof EffigyStrikeEntity task) {
                    task.release(this, reason);
                }
            }
        }
        super.remove(reason);
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(SoundEvents.COPPER_STEP, 0.15F, 1.0F);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.CHAIN_BREAK;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.CHAIN_BREAK;
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("EffigyCooldown", cooldown);
        output.putInt("EffigyMovementLock", movementLock);
        // For example, two tasks give "id1,id2" and an empty set gives "".
        output.putString("EffigyActiveStrikes", activeStrikes.stream()
                .map(UUID::toString).collect(Collectors.joining(",")));
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Clamps loaded values to the ranges beginAttack sets, 0 to 40 and 0 to 25.
        cooldown = Math.clamp(input.getIntOr("EffigyCooldown", 0), 0, 40);
        movementLock = Math.clamp(input.getIntOr("EffigyMovementLock", 0), 0, 25);
        activeStrikes.clear();
        // Splitting an empty string yields one empty entry, which the isEmpty check skips.
        for (String value : input.getStringOr("EffigyActiveStrikes", "").split(",")) {
            if (!value.isEmpty()) {
                activeStrikes.add(UUID.fromString(value));
            }
        }
        // Transient modifiers are not saved, so a loaded lock has to be applied again here.
        synchronizeMovement();
    }
}
