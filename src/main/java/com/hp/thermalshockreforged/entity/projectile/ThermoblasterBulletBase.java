/*
 * Shared behaviour for the thermoblaster's two shot kinds, which subclasses select by answering
 * shotgun(). That one flag decides gravity, the displayed item and the client trail, and at impact
 * whether the shot splatters. In fireWeaponShot it also sets the spawn damage, knockback, pierce
 * and spread. Impacts go through impact on the server only: entity hits pass the struck entity
 * with a direct-hit flag, while block hits pass the owner instead.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.entity.orb.OrbContent;
import com.hp.thermalshockreforged.mixin.ArrowPiercingAccess;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThermoblasterBulletBase extends LegacyArrowEntity {
    /**
     * Entity type tags checked on a direct hit, PYRO_WEAK for shotgun hits and CRYO_WEAK for
     * single shots; members of the matching tag take 6 extra damage.
     */
    private static final TagKey<EntityType<?>> PYRO_WEAK = TagKey.create(
            Registries.ENTITY_TYPE,
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "pyro_weak"));

    private static final TagKey<EntityType<?>> CRYO_WEAK = TagKey.create(
            Registries.ENTITY_TYPE,
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "cryo_weak"));

    protected ThermoblasterBulletBase(EntityType<? extends ThermoblasterBulletBase> type, Level level) {
        super(type, level);
    }

    protected ThermoblasterBulletBase(EntityType<? extends ThermoblasterBulletBase> type, LivingEntity owner, Level level) {
        super(type, owner, level, ItemStack.EMPTY);
    }

    protected abstract boolean shotgun();

    @Override
    protected boolean fliesWithoutGravity() {
        // Single shots fly straight with no gravity, while shotgun pellets are affected by
        // gravity.
        return !shotgun();
    }

    @Override
    protected int lifetimeTicks() {
        return 40;
    }

    @Override
    protected ItemStack projectileItem() {
        return new ItemStack(shotgun()
                ? MaterialContent.items().get("cobalt_splatter").get()
                : GeoDecorContent.item(GeoDecorKind.BLUE_ORB));
    }

    @Override
    public void tick() {
        super.tick();
        // The soul flame trail is spawned on the client every tick, and only for single shots.
        if (!shotgun() && this.level().isClientSide()) {
            this.level().addParticle(ParticleTypes.SOUL_FIRE_FLAME, this.getX(), this.getY(), this.getZ(), 0.0D, 0.0D, 0.0D);
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult hitResult) {
        super.onHitEntity(hitResult);
        // On a direct hit the struck entity is the target, the bullet's own position is used for
        // sound and particles, and splatter follows the shot kind.
        this.impact(hitResult.getEntity(), this.blockPosition(), this.shotgun(), this.getX(), this.getY(), this.getZ(), true);
    }

    @Override
    protected void onHitBlock(BlockHitResult hitResult) {
        super.onHitBlock(hitResult);
        BlockPos pos = hitResult.getBlockPos();
        // On a block hit the owner is passed as the target, so effects happen only when the owner
        // is a non-player entity; sound and particles go to the block's corner, and splatter and
        // the weakness bonus are both off.
        this.impact(this.getOwner(), pos, false, pos.getX(), pos.getY(), pos.getZ(), false);
    }

    private void impact(Entity target, BlockPos soundPos, boolean splatter, double x, double y, double z,
            boolean directEntityHit) {
        // On the client, or for a null or player target, the impact ends here with no sound,
        // effect or bonus.
        if (!(this.level() instanceof ServerLevel server) || target == null || target instanceof Player) {
            return;
        }

        server.playSound(null, soundPos, SoundEvents.GENERIC_HURT, SoundSource.NEUTRAL, 1.0F, 1.0F);
        server.playSound(null, soundPos, SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.NEUTRAL, 1.0F, 1.0F);
        if (!splatter) {
            server.sendParticles(OrbContent.BLUE_X_BLAST.get(), x, y, z, 1, 0.1D, 0.1D, 0.1D, 0.0D);
        }

        // Splatter, which only happens on shotgun direct hits, gives 60 ticks of Slowness at
        // amplifier 3 (level IV), with the ambient and visible flags both false.
        if (splatter && target instanceof LivingEntity living) {
            living.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 3, false, false));
        }

        if (directEntityHit && target.is(splatter ? PYRO_WEAK : CRYO_WEAK)) {
            target.hurt(new DamageSource(server.registryAccess()
                    .lookupOrThrow(Registries.DAMAGE_TYPE)
                    .getOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS)), 6.0F);
        }
    }

    public static void fireWeaponShot(ServerLevel level, LivingEntity shooter, UUID ownerUuid, Vec3 origin, Vec3 direction,
            boolean shotgun, float velocity) {
        // Both entity types come from the ProjectileContent holders, so registration has to be
        // complete before the first shot.
        ThermoblasterBulletBase bullet = shotgun
                ? new ThermoblasterShotgunBulletEntity(ProjectileContent.THERMOBLASTER_SHOTGUN_BULLET.get(), level)
                : new ThermoblasterBulletEntity(ProjectileContent.THERMOBLASTER_BULLET.get(), level);
        // Without a live shooter, the owner is set from the UUID alone.
        if (shooter != null) {
            bullet.setOwner(shooter);
        } else {
            bullet.setOwner(EntityReference.of(ownerUuid));
        }
        bullet.setPos(origin);
        // Shotgun pellets get base damage 8, knockback 1, pierce level 2 and spread 20; single
        // shots get base damage 0.5, no knockback, no pierce and spread 1. Both kinds use the
        // velocity the caller passes.
        bullet.setBaseDamage(shotgun ? 8.0D : 0.5D);
        bullet.setImpactKnockback(shotgun ? 1 : 0);
        bullet.setSilent(true);
        bullet.setCritArrow(false);
        if (shotgun) {
            ((ArrowPiercingAccess) bullet).thermalShockReforged$setPierceLevel((byte) 2);
        }
        bullet.shoot(direction.x, direction.y, direction.z, velocity, shotgun ? 20.0F : 1.0F);
        level.addFreshEntity(bullet);
    }
}
