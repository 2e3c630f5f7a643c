/*
 * Beam projectile built on ShortBeamEntity. Two line-firing helpers clip a ray from the caster's
 * eye against block colliders and spawn one piercing beam per whole block of distance, up to the
 * first wall or the maximum range, and return how many beams the level accepted. The Sylvia line
 * reaches 48 blocks with 35 damage, knockback 2 and a sonic boom for each beam. The weapon line
 * reaches 20 blocks with 7 damage and no knockback, and draws beam, flare and spark particles
 * along the path. The shoot overloads fire single beams like the other projectiles.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.hp.thermalshockreforged.mixin.ArrowPiercingAccess;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class LiteprismBeamEntity extends ShortBeamEntity {
    private static final int SYLVIA_MAX_RANGE = 48;
    private static final double SYLVIA_DAMAGE = 35.0D;
    private static final byte SYLVIA_PIERCE = 5;
    private static final double SYLVIA_KNOCKBACK = 2.0D;

    private static final int MAX_RANGE = 20;
    private static final double WEAPON_DAMAGE = 7.0D;
    private static final byte WEAPON_PIERCE = 5;

    public static int fireSylviaLine(ServerLevel level, LivingEntity caster) {
        Vec3 eye = caster.getEyePosition();
        Vec3 look = caster.getLookAngle();
        BlockHitResult wall = level.clip(new ClipContext(
                eye,
                eye.add(look.scale(SYLVIA_MAX_RANGE)),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                caster
        ));
        // A miss uses the full range. Otherwise the length is the distance to the hit point;
        // fluids are ignored.
        double length = wall.getType() == HitResult.Type.MISS ? SYLVIA_MAX_RANGE : eye.distanceTo(wall.getLocation());
        int fired = 0;
        // Places one beam per integer distance starting at the eye. A wall 6.4 blocks away gives
        // distances 0 to 6, which is 7 beams.
        for (int distance = 0; distance < SYLVIA_MAX_RANGE && distance < length; distance++) {
            Vec3 origin = eye.add(look.scale(distance));
            LiteprismBeamEntity beam = new LiteprismBeamEntity(ProjectileContent.LITEPRISM_BEAM.get(), level);
            beam.setOwner(caster);
            beam.setPos(origin);
            beam.setBaseDamage(SYLVIA_DAMAGE);
            beam.setImpactKnockback(SYLVIA_KNOCKBACK);
            beam.setSilent(true);
            beam.setCritArrow(false);
            ((ArrowPiercingAccess) (Object) beam).thermalShockReforged$setPierceLevel(SYLVIA_PIERCE);
            // The pierce level is set just above through the mixin accessor; each beam then moves
            // along the look vector at speed 1 with no spread.
            beam.shoot(look.x, look.y, look.z, 1.0F, 0.0F);
            // Only beams the level accepts are counted and get a sonic-boom particle at their
            // origin.
            if (level.addFreshEntity(beam)) {
                fired++;
                level.sendParticles(ParticleTypes.SONIC_BOOM, origin.x, origin.y, origin.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }
        return fired;
    }

    public static int fireWeaponLine(ServerLevel level, LivingEntity caster) {
        Vec3 eye = caster.getEyePosition();
        Vec3 look = caster.getLookAngle();
        BlockHitResult wall = level.clip(new ClipContext(
                eye,
                eye.add(look.scale(MAX_RANGE)),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                caster
        ));
        double length = wall.getType() == HitResult.Type.MISS ? MAX_RANGE : eye.distanceTo(wall.getLocation());
        int fired = 0;
        // Same beam placement as the Sylvia line, with a range of 20, damage 7, no knockback and
        // pierce 5.
        for (int distance = 0; distance < MAX_RANGE && distance < length; distance++) {
            Vec3 origin = eye.add(look.scale(distance));
            LiteprismBeamEntity beam = new LiteprismBeamEntity(ProjectileContent.LITEPRISM_BEAM.get(), level);
            beam.setOwner(caster);
            beam.setPos(origin);
            beam.setBaseDamage(WEAPON_DAMAGE);
            beam.setImpactKnockback(0.0D);
            beam.setSilent(true);
            beam.setCritArrow(false);
            ((ArrowPiercingAccess) (Object) beam).thermalShockReforged$setPierceLevel(WEAPON_PIERCE);
            beam.shoot(look.x, look.y, look.z, 1.0F, 0F);
            if (level.addFreshEntity(beam)) {
                fired++;
            }
        }
        // The cross product with the up axis gives a horizontal sideways vector. Looking almost
        // straight up or down makes it nearly zero, so the x axis is used instead.
        Vec3 perpendicular = look.cross(new Vec3(0.0D, 1.0D, 0.0D));
        if (perpendicular.lengthSqr() < 1.0E-4D) {
            perpendicular = new Vec3(1.0D, 0.0D, 0.0D);
        }
        // Offsets 0.3 blocks to the side, mirrored for casters whose main arm is the left.
        perpendicular = perpendicular.normalize().scale(0.3D);
        if (caster.getMainArm() == HumanoidArm.LEFT) {
            perpendicular = perpendicular.scale(-1.0D);
        }
        // The muzzle point is 0.7 blocks ahead of the eye, shifted sideways and 0.22 down.
        Vec3 muzzleFlash = eye.add(look.scale(0.7D)).add(perpendicular).add(0.0D, -0.22D, 0.0D);
        // The end point is at the clipped length along the look vector from the eye, not from the
        // muzzle.
        Vec3 endPos = eye.add(look.scale(length));
        Vec3 beamAxis = endPos.subtract(muzzleFlash);
        // With a count of 0, sendParticles spawns one particle and uses the offsets as its motion,
        // scaled by the final argument. The beam particle therefore receives the whole
        // muzzle-to-end vector.
        level.sendParticles(WeaponContent.LITEPRISM_BEAM.get(),
                muzzleFlash.x, muzzleFlash.y, muzzleFlash.z,
                0, beamAxis.x, beamAxis.y, beamAxis.z, 1.0D);
        level.sendParticles(WeaponContent.LITEPRISM_FLARE.get(),
                muzzleFlash.x, muzzleFlash.y, muzzleFlash.z,
                0, 0.3D, 0.0D, 0.0D, 1.0D);
        level.sendParticles(WeaponContent.LITEPRISM_FLARE.get(),
                endPos.x, endPos.y, endPos.z,
                0, 0.5D, 0.0D, 0.0D, 1.0D);
        // Places sparks every 1.5 blocks from 1.5 up to the length, without reaching it; a length
        // of 20 gives 13 sparks. Each spark gets a small random drift of up to ±0.04 sideways and
        // 0.02 to 0.06 upward.
        for (double distance = 1.5D; distance < length; distance += 1.5D) {
            Vec3 origin = eye.add(look.scale(distance));
            level.sendParticles(WeaponContent.LITEPRISM_SPARK.get(),
                    origin.x, origin.y, origin.z,
                    0,
                    (level.getRandom().nextDouble() - 0.5D) * 0.08D,
                    0.02D + level.getRandom().nextDouble() * 0.04D,
                    (level.getRandom().nextDouble() - 0.5D) * 0.08D,
                    1.0D);
        }
        // Reports the number of beams spawned, not the particles.
        return fired;
    }

    public LiteprismBeamEntity(EntityType<? extends LiteprismBeamEntity> entityType, Level level) {
        super(entityType, level);
    }

    public LiteprismBeamEntity(LivingEntity livingEntity, Level level) {
        super(ProjectileContent.LITEPRISM_BEAM.get(), livingEntity, level);
    }

    @Override
    protected boolean thistle() {
        return false;
    }

    public static LiteprismBeamEntity shoot(Level level, LivingEntity owner, RandomSource random) {
        return shoot(level, owner, random, 0.0F, 3.0D, 0);
    }

    public static LiteprismBeamEntity shoot(Level level, LivingEntity owner, RandomSource random, float pullingPower) {
        // Unlike the grenade's overload, pullingPower is passed on unscaled, so the launch speed
        // is twice the pull.
        return shoot(level, owner, random, pullingPower, 3.0D, 0);
    }

    public static LiteprismBeamEntity shoot(Level level, LivingEntity owner, RandomSource random, float pullingPower, double damage, int knockback) {
        LiteprismBeamEntity projectile = new LiteprismBeamEntity(owner, level);
        Vec3 look = owner.getViewVector(1.0F);
        // Speed is pullingPower × 2 with no spread; the three-argument overload passes a power of
        // 0.
        projectile.shoot(look.x, look.y, look.z, pullingPower * 2.0F, 0.0F);
        projectile.setSilent(true);
        projectile.setCritArrow(false);
        projectile.setBaseDamage(damage);
        projectile.setImpactKnockback(knockback);
        level.addFreshEntity(projectile);
        return projectile;
    }

    public static LiteprismBeamEntity shoot(LivingEntity owner, LivingEntity target) {
        LiteprismBeamEntity projectile = new LiteprismBeamEntity(owner, owner.level());
        double dx = target.getX() - owner.getX();
        double dy = target.getY() + target.getEyeHeight() - 1.1;
        double dz = target.getZ() - owner.getZ();
        // Aims with the same arc as the grenade (20% of the horizontal distance added upward,
        // speed 1.4, inaccuracy 12), but the beam is not set burning.
        projectile.shoot(dx, dy - projectile.getY() + Math.hypot(dx, dz) * 0.2F, dz, 1.4F, 12.0F);
        projectile.setSilent(true);
        projectile.setBaseDamage(3.0D);
        projectile.setImpactKnockback(0.0D);
        projectile.setCritArrow(false);
        owner.level().addFreshEntity(projectile);
        return projectile;
    }
}
