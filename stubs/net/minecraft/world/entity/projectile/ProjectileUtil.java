// Stand-in for Minecraft's ProjectileUtil: the nearest entity a segment passes through.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    public static EntityHitResult getEntityHitResult(Level level, Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, float margin) {
        double best = Double.MAX_VALUE;
        Entity hit = null;
        Vec3 hitPos = null;
        for (Entity entity : level.getEntities(shooter, area, filter)) {
            AABB box = entity.getBoundingBox().inflate(margin);
            Optional<Vec3> clip = box.clip(from, to);
            // A segment that starts inside a box counts as a hit at its start in this stub;
            // Minecraft uses the box clip alone, and its result location is the entity's position,
            // not the hit point.
            if (box.contains(from)) clip = Optional.of(from);
            if (clip.isPresent()) {
                double distance = from.distanceToSqr(clip.get());
                if (distance < best) {
                    best = distance;
                    hit = entity;
                    hitPos = clip.get();
                }
            }
        }
        return hit == null ? null : new EntityHitResult(hit, hitPos);
    }

    public static EntityHitResult getEntityHitResult(Level level, Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter) {
        return getEntityHitResult(level, shooter, from, to, area, filter, 0.3F);
    }

    // Blocks first, then entities before the block hit along the entity's motion this tick.
    public static HitResult getHitResultOnMoveVector(Entity entity, Predicate<Entity> filter) {
        Vec3 from = entity.position();
        Vec3 to = from.add(entity.getDeltaMovement());
        Level level = entity.level();
        HitResult blockHit = level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
        if (blockHit.getType() != HitResult.Type.MISS) to = blockHit.getLocation();
        EntityHitResult entityHit = getEntityHitResult(level, entity, from, to, entity.getBoundingBox().expandTowards(entity.getDeltaMovement()).inflate(1.0), filter, 0.3F);
        return entityHit != null ? entityHit : blockHit;
    }
}
