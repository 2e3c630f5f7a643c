/*
 * Fires a throwing disk along the owner's view and builds up a stacking effect on living targets
 * it hits until a burst of damage is released. The static fire method spawns and launches the
 * disk, and onHitEntity runs on the server once the disk has an owner. Each hit re-applies the
 * buildup effect one level higher; once it reaches level six, the target takes a single discharge
 * and the buildup is cleared. Hitting a FlareGunCoreEntity instead submits a DiskResonanceEntity
 * at the disk's position for the owner.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.content.weapons.DiskResonanceEntity;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.hp.thermalshockreforged.entity.weaponcore.FlareGunCoreEntity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class LiteprismDiskProjectileEntity extends LegacyArrowEntity {
    /**
     * Holds the targets being discharged on the current thread, so a re-entrant hit on the same
     * target during its own discharge is skipped. The entry is cleared again once the set empties.
     */
    private static final ThreadLocal<Set<LivingEntity>> DISCHARGING = new ThreadLocal<>();

    public LiteprismDiskProjectileEntity(EntityType<? extends LiteprismDiskProjectileEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Used only by fire, which sets up the velocity, damage and flags after construction.
     */
    private LiteprismDiskProjectileEntity(ServerLevel level, LivingEntity owner) {
        super(WeaponContent.LITEPRISM_DISK_PROJECTILE.get(), owner, level, new ItemStack(WeaponContent.LITEPRISM_DISK.get()));
    }

    @Override
    protected ItemStack projectileItem() {
        // Returns a fresh disk stack on each call, so callers never share one instance.
        return new ItemStack(WeaponContent.LITEPRISM_DISK.get());
    }

    public static boolean fire(ServerLevel level, LivingEntity owner) {
        LiteprismDiskProjectileEntity disk = new LiteprismDiskProjectileEntity(level, owner);
        Vec3 direction = owner.getViewVector(1.0F);
        // Speed 2.0 with zero inaccuracy, so the disk flies exactly along the look vector.
        disk.shoot(direction.x, direction.y, direction.z, 2.0F, 0.0F);
        disk.setSilent(true);
        disk.setCritArrow(false);
        disk.setBaseDamage(2.0D);
        disk.setImpactKnockback(0.0D);
        // When the level rejects the entity, nothing is played and the caller gets false.
        if (!level.addFreshEntity(disk)) {
            return false;
        }
        // The pitch is 1/(r*0.5+1)+0.5 with r in [0,1); for example r=0 gives 1.5 and r near 1
        // gives about 1.17.
        level.playSound(null, owner.getX(), owner.getY(), owner.getZ(),
                SoundEvents.TRIDENT_THROW.value(), SoundSource.PLAYERS, 1.0F,
                1.0F / (level.getRandom().nextFloat() * 0.5F + 1.0F) + 0.5F);
        return true;
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        if (!(level() instanceof ServerLevel server) || getOwner() == null) {
            return;
        }
        Entity target = hit.getEntity();
        if (target instanceof LivingEntity living) {
            // The amplifier counts consecutive hits: the first hit gives 0, and each hit inside
            // the 20-tick window adds one, so the seventh hit reaches 6.
            MobEffectInstance previous = living.getEffect(WeaponContent.LITEPRISM_BUILDUP);
            living.addEffect(new MobEffectInstance(
                    WeaponContent.LITEPRISM_BUILDUP,
                    20,
                    previous == null ? 0 : previous.getAmplifier() + 1));
            // The effect is read again rather than trusting the value just built, because
            // addEffect may not apply it to every entity.
            MobEffectInstance buildup = living.getEffect(WeaponContent.LITEPRISM_BUILDUP);
            if (buildup != null && buildup.getAmplifier() >= 6) {
                Set<LivingEntity> active = DISCHARGING.get();
                if (active == null) {
                    active = new HashSet<>();
                    DISCHARGING.set(active);
                }
                // A false return means this target is already mid-discharge on this thread, so the
                // nested call does nothing.
                if (active.add(living)) {
                    try {
                        living.hurt(new DamageSource(server.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                                .getOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS)), 10.0F);
                        server.sendParticles(WeaponContent.PRISM_CLUSTER.get(), getX(), living.getEyeY(), getZ(),
                                1, 0.0001D, 0.0001D, 0.0001D, 0.0D);
                        // Removing the effect restarts the count, so the next hit starts again at
                        // amplifier 0.
                        living.removeEffect(WeaponContent.LITEPRISM_BUILDUP);
                        server.playSound(null, blockPosition(), BuiltInRegistries.SOUND_EVENT.getValue(
                                        Identifier.fromNamespaceAndPath("thermal_shock_reforged", "prism_breakout")),
                                SoundSource.NEUTRAL, 1.0F, 1.0F);
                        com.hp.thermalshockreforged.ThermalShockReforged.LOGGER.debug(
                                "Liteprism buildup discharged: target={}", living.getUUID());
                    } finally {
                        // The finally block runs even if hurt throws, so the guard never stays
                        // stuck on a target.
                        active.remove(living);
                        if (active.isEmpty()) DISCHARGING.remove();
                    }
                }
            }
        }
        if (target instanceof FlareGunCoreEntity) {
            DiskResonanceEntity.submit(server, position(), getOwner());
        }
    }
}
