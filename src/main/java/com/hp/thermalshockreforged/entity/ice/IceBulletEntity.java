/*
 * Fires a short-lived, silent ice projectile for ice creatures. It cannot be picked up, cannot hit
 * the creature recorded as its caster, and applies its own flat horizontal knockback. Callers set
 * damage and knockback through one of the two configure methods after construction. Each server
 * tick reschedules an end-of-tick callback that advances the lifetime counter. The bullet is
 * discarded after 40 counted ticks or as soon as it lands in a block. Save data carries the
 * counter, knockback and caster, and every value is clamped again when read.
 */
package com.hp.thermalshockreforged.entity.ice;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.fauna.FaunaEntities;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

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

public final class IceBulletEntity extends AbstractArrow implements ItemSupplier, ServerEndTickTask {
    /**
     * The firing creature's UUID. It is kept even when no owner entity is set, so canHitEntity can
     * still skip that creature, and it is saved so the exclusion survives a reload.
     */
    private UUID caster;

    /**
     * Counts end-of-tick callbacks from 0 up to 40; at 40 the bullet is discarded.
     */
    private int lifetime;

    /**
     * Horizontal push strength applied on hit, kept between 0 and 2.
     */
    private double impactKnockback;
    public IceBulletEntity(EntityType<? extends IceBulletEntity> type, Level level) {
        super(type, level);
        // setOwner repeats this after its base call, because the base class can change the pickup
        // rule when an owner is assigned.
        this.pickup = Pickup.DISALLOWED;
    }

    @Override protected ItemStack getPickupItem() { return ItemStack.EMPTY; }

    @Override public void setOwner(Entity owner) {
        super.setOwner(owner);
        this.pickup = Pickup.DISALLOWED;
    }

    @Override
    public ItemStack getItem() {
        return new ItemStack(MaterialContent.items().get("ice_projectile").get());
    }
    @Override
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(MaterialContent.items().get("ice_projectile").get());
    }

    /**
     * Example: attack damage 4 with multiplier 1.5 gives base damage 6; a NaN or infinite product
     * gives 0, and a knockback of 3 is cut to 2. With liveOwner false the source is only
     * remembered by UUID, so hits carry no owner but still pass through the source.
     */
    public void configure(IceCreatureEntity source, boolean liveOwner, double damageMultiplier, double knockback) {
        this.caster = source.getUUID();
        if (liveOwner) setOwner(source);
        double damage = source.getAttributeValue(Attributes.ATTACK_DAMAGE) * damageMultiplier;
        setBaseDamage(Double.isFinite(damage) ? Math.max(0.0D, damage) : 0.0D);
        this.impactKnockback = Double.isFinite(knockback) ? Math.max(0.0D, Math.min(2.0D, knockback)) : 0.0D;
        setSilent(true);
        setCritArrow(false);
    }

    /**
     * Used when no live creature is at hand. Damage is capped at Float.MAX_VALUE and knockback is
     * zero, so doKnockback never pushes.
     */
    public void configureUnowned(UUID source, double damage) {
        this.caster = source;
        setOwner((Entity) null);
        setBaseDamage(Double.isFinite(damage) ? Math.clamp(damage, 0.0D, Float.MAX_VALUE) : 0.0D);
        this.impactKnockback = 0.0D;
        this.pickup = Pickup.DISALLOWED;
        setSilent(true);
        setCritArrow(false);
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        // With a null caster, the base rules alone decide what can be hit.
        return (this.caster == null || !this.caster.equals(entity.getUUID())) && super.canHitEntity(entity);
    }

    @Override
    protected void doPostHurtEffects(LivingEntity target) {
        super.doPostHurtEffects(target);
        // Lowers the target's arrow count by one but never below zero, so an ice bullet hit does
        // not add a lasting stuck arrow.
        target.setArrowCount(Math.max(0, target.getArrowCount() - 1));
    }

    @Override
    protected void doKnockback(LivingEntity target, DamageSource source) {
        // Example: knockback 1.5 against resistance 0.4 gives factor 0.6, a horizontal push of 0.9
        // along the flight direction and a lift of 0.06. Resistance of 1 or more gives no push at
        // all.
        double resistance = Math.max(0.0D, 1.0D - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        double strength = this.impactKnockback * resistance;
        // A purely vertical flight normalizes to a zero vector, so the length check below skips
        // the push.
        Vec3 horizontal = this.getDeltaMovement().multiply(1.0D, 0.0D, 1.0D).normalize().scale(strength);
        if (horizontal.lengthSqr() > 0.0D) {
            target.push(horizontal.x, 0.1D * Math.max(0.0D, 1.0D - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE)), horizontal.z);
        }
    }

    @Override
    public void tick() {
        // Runs before the base tick, so a bullet loaded with a counter already at 40 is removed
        // without moving.
        if (!this.level().isClientSide() && this.lifetime >= 40) { this.discard(); return; }
        super.tick();
        // Reapplied every tick, so the bullet keeps flying straight.
        this.setNoGravity(true);
        this.level().addParticle(FaunaEntities.WHITE_ORB.get(), this.getX(), this.getY(), this.getZ(), 0.0D, 0.0D, 0.0D);
        // A bullet that reaches a block is removed rather than left stuck.
        if (this.isInGround()) this.discard();
        if (!this.isRemoved() && this.level() instanceof ServerLevel server) {
            // The end-of-tick callback is requested again every tick; endTick alone advances the
            // lifetime counter.
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override public void endTick(ServerLevel level) {
        // Increments only while the bullet is alive, so the counter cannot run past 40 after
        // removal.
        if (!isRemoved() && ++lifetime >= 40) discard();
    }

    @Override public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("IceLifetime", lifetime);
        output.putDouble("IceKnockback", impactKnockback);
        if (caster != null) output.putString("IceCaster", caster.toString());
    }

    @Override public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        pickup = Pickup.DISALLOWED;
        // Clamped to 0..40; a value of 40 makes the next server tick discard the bullet.
        lifetime = Math.max(0, Math.min(40, input.getIntOr("IceLifetime", 0)));
        double knockback = input.getDoubleOr("IceKnockback", 0.0D);
        impactKnockback = Double.isFinite(knockback) ? Math.max(0.0D, Math.min(2.0D, knockback)) : 0.0D;
        caster = input.getString("IceCaster").map(UUID::fromString).orElse(null);
        // Reads the damage the base class saved; 2.0 is the fallback when that value is missing. A
        // negative or non-finite stored value resets the damage to 0.
        if (!Double.isFinite(input.getDoubleOr("damage", 2.0D)) || input.getDoubleOr("damage", 2.0D) < 0.0D) {
            setBaseDamage(0.0D);
        }
    }
}
