/*
 * An arrow-based projectile that flies without gravity, leaves a particle trail on the client and
 * is discarded when it lands in the ground or after 40 server end-of-tick steps. The countdown
 * runs through ServerEndTickTasks: tick arms the lifetime on the first server tick and schedules
 * the orb by UUID, then endTick decrements remainingTicks and reschedules until it reaches zero.
 * The counter and the armed flag are both saved, and onAddedToLevel reschedules an armed orb, so a
 * reloaded orb resumes its countdown. Two static shoot factories fire it along the shooter's view
 * or at a target, with damage set to five times the owner's attack damage.
 */
package com.hp.thermalshockreforged.entity.fauna;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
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

public final class GoreFlayerOrbEntity extends AbstractArrow implements ItemSupplier, ServerEndTickTask {
    /**
     * End-of-tick steps left before the orb is discarded; 40 for a new orb and clamped to 1..40
     * when loaded.
     */
    private int remainingTicks = 40;
    /**
     * Stays false until the first server tick, so endTick ignores the orb and no countdown runs
     * before it has ticked in a server level.
     */
    private boolean lifetimeStarted;

    public GoreFlayerOrbEntity(EntityType<? extends GoreFlayerOrbEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Constructor for fired orbs: sets the owner, uses a gore_projectile stack as the pickup item
     * and passes null for the firing weapon stack.
     */
    public GoreFlayerOrbEntity(LivingEntity owner, Level level) {
        super(FaunaEntities.GORE_FLAYER_ORB.get(), owner, level, new ItemStack(FaunaEntities.item("gore_projectile")), null);
    }

    @Override
    public ItemStack getItem() {
        return new ItemStack(FaunaEntities.item("gore_projectile"));
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(FaunaEntities.item("gore_projectile"));
    }

    @Override
    protected void doPostHurtEffects(LivingEntity entity) {
        super.doPostHurtEffects(entity);
        // Lowers the target's stuck-arrow count by one to offset the increment that arrow hit
        // handling applies.
        entity.setArrowCount(entity.getArrowCount() - 1);
    }

    @Override
    protected void doKnockback(LivingEntity entity, DamageSource source) {
        // Knockback follows only the horizontal part of the flight direction. For velocity (0.3,
        // -0.1, 0.4) the normalised direction is (0.6, 0, 0.8), and knockback(0.6, -0.6, -0.8)
        // pushes the target along +x and +z, because knockback pushes opposite to the x and z it
        // receives. A purely vertical orb normalises to zero, so the length check skips knockback.
        var direction = this.getDeltaMovement().multiply(1, 0, 1).normalize();
        if (direction.lengthSqr() > 0) {
            entity.knockback(0.6, -direction.x, -direction.z);
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Gravity is turned off on every tick, so the orb flies in a straight line.
        this.setNoGravity(true);
        if (this.level().isClientSide()) {
            this.level().addParticle((ParticleOptions) FaunaEntities.WHITE_ORB.get(), this.getX(), this.getY(), this.getZ(), 0, 0, 0);
        }
        // An orb that lands is discarded instead of staying stuck. The isRemoved check below then
        // stops it from being scheduled again.
        if (this.isInGround()) {
            this.discard();
        }
        if (!this.isRemoved() && this.level() instanceof ServerLevel server) {
            // The countdown is armed only once. From then on the orb is queued by UUID for the
            // end-of-tick pass, where endTick runs.
            if (!lifetimeStarted) {
                lifetimeStarted = true;
                ThermalShockReforged.LOGGER.debug("Gore Flayer orb lifetime armed: projectile={}, remainingEndTicks={}", this.getUUID(), remainingTicks);
            }
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // After a reload or a level change, only an armed orb is queued again. An unarmed orb
        // waits for its first tick to arm itself.
        if (lifetimeStarted && this.level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel server) {
        // Each call removes one step. An orb loaded with remainingTicks 3 goes to 2, then 1, then
        // 0 and is discarded on the third end tick. Until then it queues itself again.
        if (this.isRemoved() || !lifetimeStarted) return;
        remainingTicks--;
        if (remainingTicks <= 0) {
            this.discard();
        } else {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("RemainingTicks", remainingTicks);
        output.putBoolean("GoreOrbLifetimeStarted", lifetimeStarted);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // With no saved key the full 40 steps are restored. A saved value is clamped to 1..40, so
        // 0 or a negative value becomes 1 and the orb is discarded at the next end tick, while 500
        // becomes 40.
        remainingTicks = input.read("RemainingTicks", Codec.PASSTHROUGH).isPresent()
                ? Math.clamp(input.getIntOr("RemainingTicks", 0), 1, 40)
                : 40;
        // Uses the saved armed flag when it exists. Without it, the orb counts as armed if a
        // RemainingTicks value was saved.
        lifetimeStarted = input.read("GoreOrbLifetimeStarted", Codec.PASSTHROUGH).isPresent()
                ? input.getBooleanOr("GoreOrbLifetimeStarted", false)
                : input.read("RemainingTicks", Codec.PASSTHROUGH).isPresent();
    }

    /**
     * Player shot along the look vector with no spread. Speed is pullingPower × 0.2, so a full
     * pull of 1.0 gives 0.2.
     */
    public static GoreFlayerOrbEntity shoot(Level level, LivingEntity owner, float pullingPower) {
        var orb = new GoreFlayerOrbEntity(owner, level);
        var view = owner.getViewVector(1);
        orb.shoot(view.x, view.y, view.z, pullingPower * 0.2f, 0);
        orb.setSilent(true);
        orb.setCritArrow(false);
        orb.setBaseDamage(owner.getAttributeValue(Attributes.ATTACK_DAMAGE) * 5);
        level.addFreshEntity(orb);
        return orb;
    }

    /**
     * Mob shot at a target. dy is an absolute height 1.1 below the target's eyes, and subtracting
     * the orb's Y makes it relative. A fifth of the horizontal distance is added as lift: dx 6 and
     * dz 8 give a hypot of 10, so the orb aims 2 blocks higher. It flies at speed 0.2 with spread
     * 12.
     */
    public static GoreFlayerOrbEntity shoot(LivingEntity owner, LivingEntity target) {
        var orb = new GoreFlayerOrbEntity(owner, owner.level());
        double dx = target.getX() - owner.getX();
        double dz = target.getZ() - owner.getZ();
        double dy = target.getY() + target.getEyeHeight() - 1.1;
        orb.shoot(dx, dy - orb.getY() + Math.hypot(dx, dz) * 0.2, dz, 0.2f, 12.0f);
        orb.setSilent(true);
        orb.setCritArrow(false);
        orb.setBaseDamage(owner.getAttributeValue(Attributes.ATTACK_DAMAGE) * 5);
        owner.level().addFreshEntity(orb);
        return orb;
    }
}
