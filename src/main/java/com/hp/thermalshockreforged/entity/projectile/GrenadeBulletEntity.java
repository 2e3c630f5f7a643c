/*
 * Yellow-orb grenade projectile that causes a TNT-interaction explosion on the server when it hits
 * something. Hitting a non-player entity explodes with power 3 at the grenade's position, and
 * entities in the cloro_weak tag then take 6 extra damage. A block hit explodes with power 2 at
 * the block's corner. The static factories cover a triggered weapon shot, three held-weapon
 * overloads that also set the grenade burning, and an aimed shot from one entity at another.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class GrenadeBulletEntity extends LegacyArrowEntity {
    /**
     * Entity-type tag thermal_shock_reforged:cloro_weak; members take the extra hit in
     * onHitEntity.
     */
    private static final TagKey<EntityType<?>> CLORO_WEAK = TagKey.create(
            Registries.ENTITY_TYPE,
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "cloro_weak")
    );

    public GrenadeBulletEntity(EntityType<? extends GrenadeBulletEntity> entityType, Level level) {
        super(entityType, level);
    }

    public GrenadeBulletEntity(LivingEntity livingEntity, Level level) {
        // Passes the yellow orb as the pickup stack, but LegacyArrowEntity forbids pickup and
        // returns an empty pickup item.
        super(ProjectileContent.GRENADE_BULLET.get(), livingEntity, level, new ItemStack(GeoDecorContent.item(GeoDecorKind.YELLOW_ORB)));
    }

    @Override
    protected ItemStack projectileItem() {
        return new ItemStack(GeoDecorContent.item(GeoDecorKind.YELLOW_ORB));
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        Entity target = result.getEntity();
        // Player targets take only the base arrow damage from super, with no explosion or bonus
        // damage. Clients stop here as well.
        if (target instanceof Player || !(level() instanceof ServerLevel server)) {
            return;
        }
        // The explosion has no source entity and is centred on the grenade's current coordinates.
        server.explode(null, getX(), getY(), getZ(), 3.0F, Level.ExplosionInteraction.TNT);
        if (target.is(CLORO_WEAK)) {
            // Builds the damage source from the level's damage-type registry; getOrThrow throws if
            // THERM_IFRAME_BYPASS is not registered. The extra hit comes after the explosion.
            target.hurt(new DamageSource(server.registryAccess()
                    .lookupOrThrow(Registries.DAMAGE_TYPE)
                    .getOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS)), 6.0F);
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        if (level() instanceof ServerLevel server) {
            // Centred on the hit block's integer corner coordinates, with a weaker power of 2.
            server.explode(null, result.getBlockPos().getX(), result.getBlockPos().getY(), result.getBlockPos().getZ(), 2.0F, Level.ExplosionInteraction.TNT);
        }
    }

    public static boolean fireWeaponShot(ServerLevel level, LivingEntity owner) {
        // Created through the registered type rather than the owner constructor, so the owner and
        // position are set by hand below. A null result spawns nothing and reports false.
        GrenadeBulletEntity projectile = ProjectileContent.GRENADE_BULLET.get().create(level, EntitySpawnReason.TRIGGERED);
        if (projectile == null) {
            return false;
        }
        projectile.setOwner(owner);
        projectile.setBaseDamage(3.0D);
        projectile.setImpactKnockback(1.0D);
        projectile.setSilent(true);
        projectile.setCritArrow(false);
        // Starts 1.5 blocks above the owner's feet.
        projectile.setPos(owner.getX(), owner.getY() + 1.5D, owner.getZ());
        Vec3 look = owner.getLookAngle();
        // Speed 2 with an inaccuracy of 1.
        projectile.shoot(look.x, look.y, look.z, 2.0F, 1.0F);
        // The result reports whether the level accepted the entity.
        return level.addFreshEntity(projectile);
    }

    public static GrenadeBulletEntity shoot(Level level, LivingEntity owner, RandomSource random) {
        // A default pullingPower of 0.7 gives a launch speed of 1.4.
        return shoot(level, owner, random, 0.7F, 1.0D, 0);
    }

    public static GrenadeBulletEntity shoot(Level level, LivingEntity owner, RandomSource random, float pullingPower) {
        // Scales the power by 0.7, so a full pull of 1.0 also gives speed 1.4. The six-argument
        // overload does not scale, so calling it directly with 1.0 gives speed 2.0.
        return shoot(level, owner, random, pullingPower * 0.7F, 1.0D, 0);
    }

    public static GrenadeBulletEntity shoot(Level level, LivingEntity owner, RandomSource random, float pullingPower, double damage, int knockback) {
        GrenadeBulletEntity projectile = new GrenadeBulletEntity(owner, level);
        Vec3 look = owner.getViewVector(1.0F);
        // Speed is pullingPower × 2, with no spread.
        projectile.shoot(look.x, look.y, look.z, pullingPower * 2.0F, 0.0F);
        projectile.setSilent(true);
        projectile.setCritArrow(false);
        projectile.setBaseDamage(damage);
        // The int knockback goes through the setter's clamp to the range 0 to 20.
        projectile.setImpactKnockback(knockback);
        // Every grenade from these overloads is set burning for 100 seconds.
        projectile.igniteForSeconds(100.0F);
        level.addFreshEntity(projectile);
        return projectile;
    }

    public static GrenadeBulletEntity shoot(LivingEntity owner, LivingEntity target) {
        GrenadeBulletEntity projectile = new GrenadeBulletEntity(owner, owner.level());
        double dx = target.getX() - owner.getX();
        // dy is an absolute height, 1.1 below the target's eye level; the next shot turns it into
        // an offset from the grenade's own Y.
        double dy = target.getY() + target.getEyeHeight() - 1.1;
        double dz = target.getZ() - owner.getZ();
        // Adds 20% of the horizontal distance as upward lift to arc the shot; a target 10 blocks
        // away horizontally adds 2.0. The shot uses speed 1.4 and inaccuracy 12.
        projectile.shoot(dx, dy - projectile.getY() + Math.hypot(dx, dz) * 0.2F, dz, 1.4F, 12.0F);
        projectile.setSilent(true);
        projectile.setBaseDamage(1.0D);
        projectile.setImpactKnockback(0.0D);
        projectile.setCritArrow(false);
        projectile.igniteForSeconds(100.0F);
        owner.level().addFreshEntity(projectile);
        return projectile;
    }
}
