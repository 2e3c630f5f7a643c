package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.mixin.ArrowPiercingAccess;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The thistle bow's beam: the same line of short projectiles as the liteprism laser's, with a
 * green trail instead of the prism particles.
 */
public final class ThistleBeamEntity extends ShortBeamEntity {
    private static final int MAX_RANGE = 20;
    private static final double WEAPON_DAMAGE = 7.0D;
    private static final byte WEAPON_PIERCE = 5;

    public ThistleBeamEntity(EntityType<? extends ThistleBeamEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected boolean thistle() {
        return true;
    }

    /**
     * Returns how many beams the level accepted; 0 means no shot. One beam per whole block up to
     * the first solid block, capped at 20.
     */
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
        for (int distance = 0; distance < MAX_RANGE && distance < length; distance++) {
            Vec3 origin = eye.add(look.scale(distance));
            ThistleBeamEntity beam = new ThistleBeamEntity(ProjectileContent.THISTLE_BEAM.get(), level);
            beam.setOwner(caster);
            beam.setPos(origin);
            beam.setBaseDamage(WEAPON_DAMAGE);
            beam.setImpactKnockback(0.0D);
            beam.setSilent(true);
            beam.setCritArrow(false);
            ((ArrowPiercingAccess) (Object) beam).thermalShockReforged$setPierceLevel(WEAPON_PIERCE);
            beam.shoot(look.x, look.y, look.z, 1.0F, 0.0F);
            if (level.addFreshEntity(beam)) {
                fired++;
            }
        }
        // One green particle every 1.5 blocks along the line, stopping before its end.
        for (double distance = 1.5D; distance < length; distance += 1.5D) {
            Vec3 point = eye.add(look.scale(distance));
            level.sendParticles(ProjectileContent.GREEN_PARTICLE.get(), point.x, point.y, point.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
        return fired;
    }
}
