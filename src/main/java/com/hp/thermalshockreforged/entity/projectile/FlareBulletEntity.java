/*
 * Arrow-style flare projectile with several spawn paths. fireWeaponShot launches it from the
 * shooter's position with fixed stats, while the shoot overloads fire it along the owner's view or
 * on an arc toward a target and set it burning. On impact, impact plays two sounds and an orange
 * ring particle and deals an extra 6 damage to entities tagged pyro_weak. Hits on players skip
 * that step entirely, and block hits discard the bullet.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class FlareBulletEntity extends LegacyArrowEntity {
    private static final TagKey<EntityType<?>> PYRO_WEAK = TagKey.create(
            Registries.ENTITY_TYPE,
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "pyro_weak"));

    public FlareBulletEntity(EntityType<? extends FlareBulletEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Owner-based constructor used by every shoot overload; it carries the same yellow orb stack
     * that projectileItem returns.
     */
    public FlareBulletEntity(LivingEntity owner, Level level) {
        super(ProjectileContent.FLARE_BULLET.get(), owner, level, new ItemStack(GeoDecorContent.item(GeoDecorKind.YELLOW_ORB)));
    }

    /**
     * Spawns 1.5 blocks above the shooter's feet at speed 1.3 with 0.15 inaccuracy and no fire. It
     * returns whether the level accepted the entity.
     */
    public static boolean fireWeaponShot(ServerLevel level, LivingEntity shooter) {
        FlareBulletEntity bullet = new FlareBulletEntity(ProjectileContent.FLARE_BULLET.get(), level);
        bullet.setOwner(shooter);
        bullet.setPos(shooter.getX(), shooter.getY() + 1.5D, shooter.getZ());
        bullet.setBaseDamage(2.0D);
        bullet.setImpactKnockback(0.0D);
        bullet.setSilent(true);
        bullet.setCritArrow(false);
        Vec3 look = shooter.getLookAngle();
        bullet.shoot(look.x, look.y, look.z, 1.3F, 0.15F);
        return level.addFreshEntity(bullet);
    }

    @Override
    protected ItemStack projectileItem() {
        return new ItemStack(GeoDecorContent.item(GeoDecorKind.YELLOW_ORB));
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        // A player target still gets the normal arrow hit from super, but no sounds, particle or
        // bonus damage.
        if (!(hit.getEntity() instanceof Player)) {
            this.impact(this.blockPosition(), hit.getEntity());
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        super.onHitBlock(hit);
        this.impact(hit.getBlockPos(), null);
    }

    private void impact(BlockPos pos, Entity target) {
        // Sounds, particles and bonus damage run only on the server.
        if (!(this.level() instanceof ServerLevel server)) return;

        server.playSound(null, pos, SoundEvents.GENERIC_HURT, SoundSource.NEUTRAL, 1F, 1F);
        server.playSound(null, pos, SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.NEUTRAL, 1F, 1F);
        // For a block hit, one particle is placed at the block's corner raised 0.9 with 0.05
        // spread. For an entity hit, it is placed at the bullet's own position with no spread. The
        // speed is 0 in both cases.
        server.sendParticles(ProjectileContent.ORANGE_RING_BLAST.get(), target == null ? pos.getX() : this.getX(), target == null ? pos.getY() + 0.9D : this.getY(), target == null ? pos.getZ() : this.getZ(), 1, target == null ? 0.05D : 0D, target == null ? 0.05D : 0D, target == null ? 0.05D : 0D, 0D);
        // The bonus is a separate 6-point hurt using the mod damage type resolved from the
        // registry; lookupOrThrow and getOrThrow fail loudly if it is absent.
        if (target != null && target.is(PYRO_WEAK)) {
            target.hurt(new DamageSource(server.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                    .getOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS)), 6F);
        }
        // Only block impacts discard the bullet here; after an entity hit, its removal is left to
        // the inherited handling.
        if (target == null) {
            this.discard();
        }
    }

    /**
     * Defaults give power 0.7, which becomes speed 1.4 after the doubling below, with 1 damage and
     * no knockback.
     */
    public static FlareBulletEntity shoot(Level level, LivingEntity owner, RandomSource random) {
        return shoot(level, owner, random, 0.7F, 1, 0);
    }

    /**
     * The pull is scaled by 0.7 and then doubled: a full pull of 1.0 gives speed 1.4, and a half
     * pull gives 0.7.
     */
    public static FlareBulletEntity shoot(Level level, LivingEntity owner, RandomSource random, float pullingPower) {
        return shoot(level, owner, random, pullingPower * 0.7F, 1, 0);
    }

    public static FlareBulletEntity shoot(Level level, LivingEntity owner, RandomSource random, float power, double damage, int knockback) {
        FlareBulletEntity bullet = new FlareBulletEntity(owner, level);
        Vec3 view = owner.getViewVector(1F);
        // Zero inaccuracy, so the bullet flies exactly along the owner's view vector.
        bullet.shoot(view.x, view.y, view.z, power * 2F, 0F);
        bullet.setSilent(true);
        bullet.setCritArrow(false);
        bullet.setBaseDamage(damage);
        bullet.setImpactKnockback(knockback);
        bullet.igniteForSeconds(100F);
        level.addFreshEntity(bullet);
        return bullet;
    }

    /**
     * Aims at a target. dx and dz are the horizontal offsets, and dy is the target's eye height
     * minus 1.1, measured relative to the bullet. The shot is lifted by 0.2 per block of
     * horizontal distance: dx=3 and dz=4 give a distance of 5 and a 1.0 rise. Inaccuracy 12
     * spreads the shots noticeably.
     */
    public static FlareBulletEntity shoot(LivingEntity owner, LivingEntity target) {
        FlareBulletEntity bullet = new FlareBulletEntity(owner, owner.level());
        double dx = target.getX() - owner.getX();
        double dy = target.getY() + target.getEyeHeight() - 1.1D;
        double dz = target.getZ() - owner.getZ();
        bullet.shoot(dx, dy - bullet.getY() + Math.hypot(dx, dz) * 0.2F, dz, 1.4F, 12.0F);
        bullet.setSilent(true);
        bullet.setBaseDamage(1D);
        bullet.setImpactKnockback(0D);
        bullet.setCritArrow(false);
        bullet.igniteForSeconds(100F);
        owner.level().addFreshEntity(bullet);
        return bullet;
    }
}
