/*
 * Common base for the mod's arrow-like projectiles, built on the vanilla AbstractArrow. They can
 * never be picked up, render as the item from projectileItem, apply their own capped horizontal
 * knockback, and vanish as soon as they land. When a subclass returns a positive lifetimeTicks,
 * its first server tick starts a countdown. Each later tick re-registers the entity by UUID with
 * ServerEndTickTasks, and endTick decrements the count and discards the projectile at zero.
 * Knockback and the remaining lifetime are saved and reloaded with validation.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public abstract class LegacyArrowEntity extends AbstractArrow implements ItemSupplier, ServerEndTickTask {
    /**
     * Kept between 0 and 20 by setImpactKnockback, the only writer, which the load path also uses.
     */
    private double impactKnockback;
    /**
     * -1 means the countdown has not started; a positive value is the number of end-of-tick steps
     * left.
     */
    private int remainingLifetime = -1;

    protected LegacyArrowEntity(EntityType<? extends LegacyArrowEntity> entityType, Level level) {
        super(entityType, level);
        this.pickup = Pickup.DISALLOWED;
    }

    protected LegacyArrowEntity(EntityType<? extends LegacyArrowEntity> entityType, LivingEntity owner, Level level, ItemStack pickupItem) {
        this(entityType, level);
        // Starts 0.1 below the owner's eye height.
        this.setPos(owner.getX(), owner.getEyeY() - 0.1F, owner.getZ());
        this.setPickupItemStack(pickupItem);
        this.setOwner(owner);
    }

    protected abstract ItemStack projectileItem();

    protected boolean fliesWithoutGravity() {
        return false;
    }

    /**
     * Zero or less disables the lifetime countdown entirely.
     */
    protected int lifetimeTicks() {
        return 0;
    }

    @Override
    public ItemStack getItem() {
        return this.projectileItem();
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        return this.projectileItem();
    }

    /**
     * Always empty, so nothing is dropped or collected even though a pickup stack is stored.
     */
    @Override
    protected ItemStack getPickupItem() {
        return ItemStack.EMPTY;
    }

    @Override
    public void setOwner(Entity owner) {
        super.setOwner(owner);
        // Reasserted after super.setOwner because the vanilla setter adjusts pickup based on the
        // owner.
        this.pickup = Pickup.DISALLOWED;
    }

    @Override
    protected void doPostHurtEffects(LivingEntity target) {
        super.doPostHurtEffects(target);
        // Takes back the stuck-arrow count added on a non-piercing hit, never going below 0, so these
        // projectiles don't show as arrows in the target.
        if (this.getPierceLevel() <= 0) {
            // Takes back the stuck-arrow count added on a non-piercing hit, never going below 0,
            // so these projectiles do not show as arrows in the target.
            target.setArrowCount(Math.max(0, target.getArrowCount() - 1));
        }
    }

    public void setImpactKnockback(double impactKnockback) {
        // NaN and infinite values become 0, and other values are clamped; 25 becomes 20 and -3
        // becomes 0.
        this.impactKnockback = Double.isFinite(impactKnockback) ? Math.clamp(impactKnockback, 0.0D, 20.0D) : 0.0D;
    }

    @Override
    protected void doKnockback(LivingEntity target, DamageSource damageSource) {
        // Only the horizontal part of the motion is used. A projectile moving straight up or down
        // yields a zero vector and no knockback.
        Vec3 direction = this.getDeltaMovement().multiply(1.0D, 0.0D, 1.0D).normalize();
        // Full knockback resistance of 1 or more leaves 0, which cancels the push.
        double resistance = Math.max(0.0D, 1.0D - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        if (!(direction.lengthSqr() > 0.0D && resistance > 0.0D && this.impactKnockback > 0.0D)) {
            return;
        }
        // With knockback 2 and resistance 0.5, the horizontal push is 2 × 0.6 × 0.5 = 0.6 along
        // the flight direction, with a fixed 0.1 upward.
        Vec3 force = direction.scale(this.impactKnockback * 0.6D * resistance);
        target.push(force.x, 0.1D, force.z);
        // Marks the target so the velocity change is sent to clients.
        target.hurtMarked = true;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.fliesWithoutGravity()) {
            // Applied after every base tick rather than once at construction.
            this.setNoGravity(true);
        }
        // Landing removes the projectile at once; together with the disallowed pickup, nothing
        // stays stuck in blocks.
        if (this.isInGround()) {
            this.discard();
        }
        // The countdown starts lazily on the first server tick, so spawned projectiles and loaded
        // ones without a saved value both begin at the full lifetime.
        if (!this.isRemoved() && this.lifetimeTicks() > 0 && this.level() instanceof ServerLevel serverLevel) {
            if (this.remainingLifetime < 0) {
                this.remainingLifetime = this.lifetimeTicks();
            }
            // Re-registered every tick, so endTick keeps running only while the entity is alive
            // and ticking.
            ServerEndTickTasks.schedule(serverLevel, this.getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel serverLevel) {
        // Skips the unstarted state (-1) and an expired count.
        if (this.isRemoved() || this.remainingLifetime <= 0) {
            return;
        }
        // With a lifetime of 40, the 40th endTick brings the count to 0 and discards the
        // projectile.
        if (--this.remainingLifetime == 0) {
            this.discard();
        }
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putDouble("ImpactKnockback", this.impactKnockback);
        output.putInt("ProjectileRemainingLifetime", this.remainingLifetime);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.setImpactKnockback(input.getDoubleOr("ImpactKnockback", 0.0D));
        // A missing key means the countdown has not started. A saved value is clamped to the range
        // -1 to lifetimeTicks; saving 55 with a lifetime of 40 loads as 40.
        this.remainingLifetime = input.read("ProjectileRemainingLifetime", Codec.PASSTHROUGH).isPresent()
                ? Math.clamp(input.getIntOr("ProjectileRemainingLifetime", 0), -1, this.lifetimeTicks())
                : -1;
        // A count of 0 would never expire, because endTick ignores 0 and tick restarts only from
        // -1. Setting it to 1 makes the projectile expire on the next endTick.
        if (this.remainingLifetime == 0 && this.lifetimeTicks() > 0) {
            this.remainingLifetime = 1;
        }
        this.pickup = Pickup.DISALLOWED;
        // Checks the raw "damage" entry written by the base class. A missing entry defaults to 2.0
        // and passes; NaN, infinite or negative values reset the base damage to 0.
        if (!Double.isFinite(input.getDoubleOr("damage", 2.0D)) || input.getDoubleOr("damage", 2.0D) < 0.0D) {
            ThermalShockReforged.LOGGER.debug("Reset invalid projectile base damage for {}", this.getUUID());
            this.setBaseDamage(0.0D);
        }
    }
}
