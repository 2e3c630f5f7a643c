/*
 * A single-use, arrow-like projectile shown as the compressed springslime item, which can never be
 * picked up. Hitting an entity applies normal arrow damage plus a custom horizontal knockback.
 * Hitting a block spawns a SpringslimeEntity against the struck face. Either way the projectile is
 * discarded, and the saved consumed flag makes sure impact handling runs at most once.
 */
package com.hp.thermalshockreforged.entity.springslime;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class SpringslimeProjectile extends AbstractArrow implements ItemSupplier {
  private boolean consumed;

  public SpringslimeProjectile(EntityType<? extends SpringslimeProjectile> type, Level level) {
    super(type, level);
    this.pickup = Pickup.DISALLOWED;
  }

  @Override
  public void setOwner(Entity owner) {
    super.setOwner(owner);
    // The pickup rule is reset after super.setOwner, because vanilla derives the rule from the
    // owner type.
    this.pickup = Pickup.DISALLOWED;
  }

  @Override
  protected ItemStack getDefaultPickupItem() {
    return new ItemStack(SpringslimeContent.COMPRESSED.get());
  }

  @Override
  public ItemStack getItem() {
    return this.getDefaultPickupItem();
  }

  @Override
  protected void doPostHurtEffects(LivingEntity entity) {
    super.doPostHurtEffects(entity);
    // This undoes the stuck-arrow count that the normal hit adds, never going below 0.
    entity.setArrowCount(Math.max(0, entity.getArrowCount() - 1));
  }

  @Override
  protected void doKnockback(LivingEntity target, DamageSource source) {
    // Knockback is scaled by how much of it the target does not resist. For example, a resistance
    // of 0.4 gives a factor of 0.6, a horizontal push of 0.36 along the flight direction and a
    // lift of 0.06. A projectile falling straight down has no horizontal direction, so nothing is
    // pushed.
    double resistance = Math.clamp(1.0D - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0.0D, 1.0D);
    Vec3 impulse = this.getDeltaMovement().multiply(1.0D, 0.0D, 1.0D).normalize().scale(0.6D * resistance);
    if (impulse.lengthSqr() > 0.0D) {
      target.push(impulse.x, 0.1D * resistance, impulse.z);
    }
  }

  @Override
  protected void onHitEntity(EntityHitResult hit) {
    if (this.consumed) {
      return;
    }
    this.consumed = true;
    try {
      super.onHitEntity(hit);
    } finally {
      // Discarding in finally removes the projectile even if the superclass hit handling throws.
      this.discard();
    }
  }

  @Override
  protected void onHitBlock(BlockHitResult hit) {
    if (this.consumed) {
      return;
    }
    this.consumed = true;
    try {
      super.onHitBlock(hit);
      if (this.level() instanceof ServerLevel server) {
        // The spring spawns in the block next to the face that was hit.
        SpringslimeEntity spring = SpringslimeContent.SPRING.get().spawn(server, hit.getBlockPos().relative(hit.getDirection()), EntitySpawnReason.MOB_SUMMONED);
        if (spring != null) {
          // The spawned spring starts with no velocity.
          spring.setDeltaMovement(0.0D, 0.0D, 0.0D);
        }
      }
    } finally {
      this.discard();
    }
  }

  @Override
  public void tick() {
    super.tick();
    // A projectile that ends up lodged or already consumed without a discard is removed on the
    // next tick.
    if (this.isInGround() || this.consumed) {
      this.discard();
    }
  }

  @Override
  public void addAdditionalSaveData(ValueOutput output) {
    super.addAdditionalSaveData(output);
    output.putBoolean("SpringImpactConsumed", this.consumed);
  }

  @Override
  public void readAdditionalSaveData(ValueInput input) {
    super.readAdditionalSaveData(input);
    this.consumed = input.getBooleanOr("SpringImpactConsumed", false);
    // The pickup rule is forced again after loading, since the superclass read restores the saved
    // value.
    this.pickup = Pickup.DISALLOWED;
  }
}
