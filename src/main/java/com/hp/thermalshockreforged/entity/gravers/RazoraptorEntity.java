/*
 * Implements variant 4 of the graver family, whose attack is either a delayed strike handed to
 * RazoraptorStrikeEntity or, by configured chance, a guard that grants parrying. Both paths set a
 * configured cooldown and a movement lock that count down on each server tick. synchronizeLock
 * turns that lock into a speed modifier that stops the mob, and both counters are saved and
 * clamped on load.
 */
package com.hp.thermalshockreforged.entity.gravers;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.status.StatusContent;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class RazoraptorEntity extends GraverFamilyEntity {
    private static final Identifier MOVEMENT_LOCK = GraverContent
            .id("razoraptor_movement_lock");

    /**
     * Ticks left until beginAttack may act again; it is set only when a strike is accepted or a
     * guard happens.
     */
    private int cooldown;
    /**
     * Ticks left with movement frozen: 20 after a strike, 30 after a guard.
     */
    private int movementLock;
    /**
     * Blocks a nested beginAttack while submit runs; the finally block clears it even if submit
     * throws.
     */
    private boolean submitting;

    public RazoraptorEntity(EntityType<? extends RazoraptorEntity> type, Level level) {
        super(type, level, "infected_razorwing", 15);
    }

    public void beginAttack(LivingEntity victim) {
        if (!(level() instanceof ServerLevel server)) return;
        // Any failed check returns with no cooldown, lock, sound or animation.
        if (!isAlive() || cooldown > 0 || submitting || victim == this
                || !victim.isAlive() || victim.level() != level()) return;

        boolean guard = random.nextDouble() < GraverConfig.GUARD_CHANCE.get();
        if (!guard) {
            submitting = true;
            boolean accepted;
            try { accepted = RazoraptorStrikeEntity.submit(server, this, victim); }
            finally { submitting = false; }
            // A rejected strike also leaves the cooldown untouched, so the next call can try again
            // straight away.
            if (!accepted) {
                ThermalShockReforged.LOGGER.debug(
                        "Razoraptor strike insertion rejected: caster={}, target={}",
                        getUUID(), victim.getUUID());
                return;
            }
        }

        cooldown = GraverConfig.COOLDOWN.get();
        movementLock = guard ? 30 : 20;
        synchronizeLock();
        getNavigation().stop();
        triggerProcedure(guard ? "hold" : "attack");
        server.playSound(null, victim.blockPosition(), guard
                        ? SoundEvents.SHIELD_BLOCK.value() : SoundEvents.WOODEN_BUTTON_CLICK_ON,
                SoundSource.NEUTRAL, 1.0F, guard ? 4.0F : 1.0F);
        // Parrying lasts 15 ticks at amplifier 1, with the ambient and visible flags both off.
        if (guard) addEffect(new MobEffectInstance(StatusContent.PARRYING,
                15, 1, false, false));
    }

    private void synchronizeLock() {
        if (level().isClientSide()) return;

        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        if (movementLock > 0) {
            // ADD_MULTIPLIED_TOTAL with -1.0 multiplies the final speed by 1 + (-1) = 0; the
            // hasModifier check avoids adding the same id twice.
            if (!speed.hasModifier(MOVEMENT_LOCK)) speed.addTransientModifier(
                    new AttributeModifier(MOVEMENT_LOCK, -1.0D,
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        } else {
            // The modifier is transient and is not saved, so onAddedToLevel rebuilds it from the
            // saved lock count.
            speed.removeModifier(MOVEMENT_LOCK);
        }
    }

    @Override
    public void tick() {
        if (!level().isClientSide()) {
            if (cooldown > 0) cooldown--;
            if (movementLock > 0) movementLock--;
            // Runs every server tick, so the modifier is removed on the tick the lock reaches 0.
            synchronizeLock();
        }
        super.tick();
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        synchronizeLock();
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("RazoraptorCooldown", cooldown);
        output.putInt("RazoraptorMovementLock", movementLock);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Clamping keeps stored counters in range; 30 is the longest lock that beginAttack sets.
        cooldown = Math.clamp(input.getIntOr("RazoraptorCooldown", 0), 0, 72_000);
        movementLock = Math.clamp(input.getIntOr("RazoraptorMovementLock", 0), 0, 30);
    }
}
