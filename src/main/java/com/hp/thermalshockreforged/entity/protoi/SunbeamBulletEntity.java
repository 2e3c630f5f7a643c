package com.hp.thermalshockreforged.entity.protoi;

import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.mixin.ArrowPiercingAccess;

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

/**
 * The sunbeam's shot: an arrow-based bolt drawn as a yellow orb. It never leaves a pickup or a
 * stuck arrow and is removed once it lands in the ground.
 */
public final class SunbeamBulletEntity extends AbstractArrow implements ItemSupplier {
    private double impactKnockback;

    public SunbeamBulletEntity(EntityType<? extends SunbeamBulletEntity> type, Level level) {
        super(type, level);
        this.pickup = Pickup.DISALLOWED;
    }

    @Override
    public ItemStack getItem() {
        return getDefaultPickupItem();
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(GeoDecorContent.item(GeoDecorKind.YELLOW_ORB));
    }

    /**
     * Damage is taken as given, with NaN, infinite or negative values made 0. Knockback is held to
     * 0..2, like the attack that fires it. pierce is how many entities the bolt passes through.
     */
    public void configure(double damage, double knockback, byte pierce) {
        setBaseDamage(Double.isFinite(damage) ? Math.clamp(damage, 0.0D, Float.MAX_VALUE) : 0.0D);
        this.impactKnockback = Double.isFinite(knockback) ? Math.clamp(knockback, 0.0D, 2.0D) : 0.0D;
        ((ArrowPiercingAccess) (Object) this).thermalShockReforged$setPierceLevel(pierce);
        setSilent(true);
    }

    @Override
    public void setOwner(Entity owner) {
        super.setOwner(owner);
        // Setting an owner may allow pickup; keep it disallowed.
        this.pickup = Pickup.DISALLOWED;
    }

    @Override
    protected void doPostHurtEffects(LivingEntity target) {
        super.doPostHurtEffects(target);
        // Takes back the stuck arrow the hit added, never below zero. A piercing hit adds none.
        if (getPierceLevel() <= 0) {
            target.setArrowCount(Math.max(0, target.getArrowCount() - 1));
        }
    }

    /**
     * Pushes along the horizontal direction of travel, scaled down by the target's knockback
     * resistance. A straight vertical shot pushes nothing.
     */
    @Override
    protected void doKnockback(LivingEntity target, DamageSource source) {
        double resistance = Math.clamp(1.0D - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0.0D, 1.0D);
        Vec3 push = getDeltaMovement().multiply(1.0D, 0.0D, 1.0D).normalize().scale(this.impactKnockback * resistance);
        if (push.lengthSqr() > 0.0D) {
            target.push(push.x, 0.1D * resistance, push.z);
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (isInGround()) {
            discard();
        }
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putDouble("SunbeamKnockback", this.impactKnockback);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        double knockback = input.getDoubleOr("SunbeamKnockback", 0.0D);
        this.impactKnockback = Double.isFinite(knockback) ? Math.clamp(knockback, 0.0D, 2.0D) : 0.0D;
        // Never collectible, even after loading.
        this.pickup = Pickup.DISALLOWED;
    }
}
