/*
 * Implements an arrow-based projectile that serves four entity types and picks its behaviour from
 * its own registry path. Creators call configure to set the caster, damage and knockback. The hit
 * callbacks then pass through claim, which lets an "icidrogunner_bullet" act only once, and
 * through extraHit, which discards that bullet, slows the target, triggers the caster's thermal
 * shock and plays sounds. Lifetime is counted outside the normal tick. On its first server tick,
 * tick sets remainingEndTicks and queues the entity with ServerEndTickTasks. Each endTick call
 * then decrements the counter, discards at zero and requeues otherwise. The counter, start flag,
 * knockback, hit flag and caster are all written to the save data and restored on load.
 */
package com.hp.thermalshockreforged.entity.icesquad;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class IceSquadProjectileEntity extends AbstractArrow implements ItemSupplier, ServerEndTickTask {
    /**
     * UUID of the entity passed to configure. It is kept even when that entity is not made owner,
     * so canHitEntity can exclude it and extraHit can look up the BastionEntity.
     */
    private UUID caster;
    /**
     * End ticks left before discard; it only has meaning once lifetimeStarted is true.
     */
    private int remainingEndTicks;
    private boolean lifetimeStarted;
    /**
     * Horizontal knockback strength, always kept within 0 to 0.6 by configure and
     * readAdditionalSaveData.
     */
    private double impactKnockback;
    /**
     * Used only by reactive bullets: claim sets it on the first hit so later hits are ignored.
     */
    private boolean hitConsumed;

    public IceSquadProjectileEntity(EntityType<? extends IceSquadProjectileEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Registry path of this entity's type, for example "cryonic_projectile". Every variant check
     * goes through this lookup on each call.
     */
    private String kind() {
        return BuiltInRegistries.ENTITY_TYPE.getKey(getType()).getPath();
    }

    private boolean strider() {
        return kind().equals("strider_attack");
    }

    private boolean reactive() {
        return kind().equals("icidrogunner_bullet");
    }

    /**
     * Counted in end ticks: 5 for "strider_attack" and 80 for the other three types.
     */
    private int lifetime() {
        if (strider()) {
            return 5;
        }
        return 80;
    }

    @Override
    public ItemStack getItem() {
        return getDefaultPickupItem();
    }

    /**
     * This item is also what getItem returns for rendering: strider attacks show the
     * light-blocking barrier, and the others show the blue orb decor item.
     */
    @Override
    protected ItemStack getDefaultPickupItem() {
        if (strider()) {
            return new ItemStack(NativeDecorContent.LIGHT_BLOCKING_BARRIER.get().asItem());
        }

        return new ItemStack(GeoDecorContent.item(GeoDecorKind.BLUE_ORB));
    }

    /**
     * Damage is the source's attack damage times multiplier. For example, attack 8 with multiplier
     * 1.5 gives 12. A negative result becomes 0, as does NaN or infinity. Knockback is clamped, so
     * 1.0 becomes 0.6. With owned false no owner is set, yet the caster is still recorded and
     * can't be hit.
     */
    public void configure(LivingEntity source, boolean owned, double multiplier, double knockback) {
        this.caster = source.getUUID();
        if (owned) {
            setOwner(source);
        }
        double damage = source.getAttributeValue(Attributes.ATTACK_DAMAGE) * multiplier;
        setBaseDamage(Double.isFinite(damage) ? Math.max(0.0, damage) : 0.0);
        this.impactKnockback = Double.isFinite(knockback) ? Math.clamp(knockback, 0.0, 0.6) : 0.0;
        setSilent(true);
    }

    /**
     * Every owner assignment forbids pickup, so an owned projectile can't be collected as an item.
     */
    @Override
    public void setOwner(Entity owner) {
        super.setOwner(owner);
        pickup = Pickup.DISALLOWED;
    }

    /**
     * Matches by UUID rather than owner, so the caster stays immune even when configure was called
     * with owned false.
     */
    @Override
    protected boolean canHitEntity(Entity target) {
        return (caster == null || !caster.equals(target.getUUID())) && super.canHitEntity(target);
    }

    /**
     * Takes one back off the target's stuck-arrow count, never below zero, so these hits leave no
     * arrows shown on the target. A piercing hit adds none.
     */
    @Override
    protected void doPostHurtEffects(LivingEntity target) {
        super.doPostHurtEffects(target);
        if (getPierceLevel() <= 0) {
            target.setArrowCount(Math.max(0, target.getArrowCount() - 1));
        }
    }

    /**
     * Scales impactKnockback by one minus knockback resistance, clamped to 0 to 1, along the
     * flight direction with the vertical part removed. For example, 0.5 against resistance 0.2
     * gives a horizontal push of 0.4 and a lift of 0.08. A straight vertical flight normalizes to
     * zero, and then nothing is pushed.
     */
    @Override
    protected void doKnockback(LivingEntity target, DamageSource source) {
        double resistance = Math.clamp(1.0 - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0.0, 1.0);
        Vec3 impulse = getDeltaMovement().multiply(1.0, 0.0, 1.0).normalize()
                .scale(impactKnockback * resistance);
        if (impulse.lengthSqr() > 0.0) {
            target.push(impulse.x, 0.1 * resistance, impulse.z);
        }
    }

    /**
     * Returns true for non-reactive types and for a null target without touching the flag. A
     * reactive bullet returns true once, then false on every later call.
     */
    private boolean claim(Entity target) {
        if (!reactive() || target == null) {
            return true;
        }

        if (hitConsumed) {
            return false;
        }

        hitConsumed = true;
        return true;
    }

    /**
     * The claim check runs before super, so a second entity hit on a reactive bullet deals no
     * damage at all.
     */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (!claim(result.getEntity())) {
            return;
        }

        super.onHitEntity(result);
        extraHit(result.getEntity(), getX(), getY(), getZ());
    }

    /**
     * Passes the owner, not a struck entity, to both claim and extraHit. With no owner, claim does
     * not mark the hit and extraHit returns at once. The block's corner coordinates serve as the
     * sound position.
     */
    @Override
    protected void onHitBlock(BlockHitResult result) {
        if (!claim(getOwner())) {
            return;
        }

        super.onHitBlock(result);
        var pos = result.getBlockPos();
        extraHit(getOwner(), pos.getX(), pos.getY(), pos.getZ());
    }

    @Override
    public void playerTouch(Player player) {
        if (!claim(player)) {
            return;
        }

        super.playerTouch(player);
        extraHit(player, getX(), getY(), getZ());
    }

    /**
     * Only reactive bullets with a target continue. The bullet is discarded on the server before
     * anything else, so it can't act again. A target whose id is gunner or burner stops here, with
     * no slowness, shock or sound.
     */
    private void extraHit(Entity target, double x, double y, double z) {
        if (!reactive() || target == null) {
            return;
        }

        if (!level().isClientSide()) {
            discard();
        }

        String targetId = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()).toString();
        if (targetId.equals("thermal_shock_reforged:icidrogunner") || targetId.equals("thermal_shock_reforged:icidroburner")) {
            return;
        }

        if (!level().isClientSide() && target instanceof LivingEntity living && living != getOwner()) {
            // 40 ticks of Slowness at amplifier 0 (level I). It never goes to the owner.
            living.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 0));
        }

        // Thermal shock is applied only when the caster UUID still resolves to a BastionEntity in
        // this server level.
        if (level() instanceof ServerLevel server && caster != null
                && target instanceof LivingEntity living && server.getEntity(caster) instanceof BastionEntity boss) {
            BastionEntity.thermalShock(server, living, boss, true);
        }

        sound(x, y, z, SoundEvents.GENERIC_HURT, 3.0F);
        sound(x, y, z, SoundEvents.GLASS_BREAK, 6.0F);
    }

    /**
     * On the client the sound plays locally. On the server it is broadcast with a null player, so
     * every nearby player hears it.
     */
    private void sound(double x, double y, double z, SoundEvent sound, float pitch) {
        if (level().isClientSide()) {
            level().playLocalSound(x, y, z, sound, SoundSource.NEUTRAL, 1.0F, pitch, false);
            return;
        }

        level().playSound(null, BlockPos.containing(x, y, z), sound, SoundSource.NEUTRAL, 1.0F, pitch);
    }

    @Override
    public void tick() {
        // Checked before super.tick so a projectile loaded with an expired counter is removed
        // without moving again.
        if (!level().isClientSide() && lifetimeStarted && remainingEndTicks <= 0) {
            discard();
            return;
        }

        super.tick();
        // Reactive bullets trail LOD_TRAIL, strider attacks emit nothing, and the other types emit
        // soul fire flames.
        if (reactive()) {
            level().addParticle(IceSquadContent.LOD_TRAIL.get(), getX(), getY(), getZ(), 0.0, 0.0, 0.0);
        } else {
            if (!strider()) {
                level().addParticle(net.minecraft.core.particles.ParticleTypes.SOUL_FIRE_FLAME, getX(), getY(), getZ(), 0.0, 0.0, 0.0);
            }
        }

        // Reapplied every tick so the projectile always flies in a straight line.
        setNoGravity(true);

        // Stuck projectiles are removed on either side; the server step below then sees isRemoved
        // and does not requeue.
        if (isInGround()) {
            discard();
        }

        if (!isRemoved() && level() instanceof ServerLevel server) {
            // The lifetime is armed once, on the first server tick, and is restored from save data
            // afterwards.
            if (!lifetimeStarted) {
                lifetimeStarted = true;
                remainingEndTicks = lifetime();
                ThermalShockReforged.LOGGER.debug(
                        "Ice squad projectile lifetime armed: entity={}, kind={}, remainingEndTicks={}",
                        getUUID(),
                        kind(),
                        remainingEndTicks
                );
            }
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    /**
     * Requeues a projectile that was restored with an armed lifetime as soon as it joins the
     * level, before its first tick.
     */
    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (lifetimeStarted && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    /**
     * Each call takes one from the counter. A strider attack armed at 5 is discarded on the fifth
     * call, and otherwise it queues itself again.
     */
    @Override
    public void endTick(ServerLevel server) {
        if (isRemoved() || !lifetimeStarted) {
            return;
        }

        if (--remainingEndTicks <= 0) {
            ThermalShockReforged.LOGGER.debug(
                    "Ice squad projectile lifetime expired: entity={}, kind={}",
                    getUUID(),
                    kind()
            );
            discard();
            return;
        }

        ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("SquadProjectileRemainingEndTicks", remainingEndTicks);
        output.putBoolean("SquadProjectileLifetimeStarted", lifetimeStarted);
        output.putDouble("SquadProjectileKnockback", impactKnockback);
        output.putBoolean("SquadProjectileHit", hitConsumed);
        if (caster != null) {
            output.putString("SquadProjectileCaster", caster.toString());
        }
    }

    /**
     * Pickup is forced off again because loading can restore the arrow's pickup state.
     */
    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        pickup = Pickup.DISALLOWED;

        // Saves without the newer keys fall back to "SquadProjectileAge". For example, a strider
        // attack with age 2 loads as started with 3 end ticks left, and age 0 loads unstarted with
        // the full lifetime.
        int legacyAge = Math.clamp(input.getIntOr("SquadProjectileAge", 0), 0, lifetime());
        lifetimeStarted = input.read("SquadProjectileLifetimeStarted", Codec.PASSTHROUGH).isPresent()
                ? input.getBooleanOr("SquadProjectileLifetimeStarted", false)
                : legacyAge > 0;
        remainingEndTicks = input.read("SquadProjectileRemainingEndTicks", Codec.PASSTHROUGH).isPresent()
                ? Math.clamp(input.getIntOr("SquadProjectileRemainingEndTicks", 0), 0, lifetime())
                : lifetime() - legacyAge;
        impactKnockback = Double.isFinite(input.getDoubleOr("SquadProjectileKnockback", 0.0))
                ? Math.clamp(input.getDoubleOr("SquadProjectileKnockback", 0.0), 0.0, 0.6)
                : 0.0;
        hitConsumed = input.getBooleanOr("SquadProjectileHit", false);
        caster = input.getString("SquadProjectileCaster").map(UUID::fromString).orElse(null);

        // A missing "damage" key reads as 2.0 and passes. A stored NaN, infinity or negative value
        // resets base damage to 0.
        if (!Double.isFinite(input.getDoubleOr("damage", 2.0)) || input.getDoubleOr("damage", 2.0) < 0.0) {
            setBaseDamage(0.0);
        }
    }
}
