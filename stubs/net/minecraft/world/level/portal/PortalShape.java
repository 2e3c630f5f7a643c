// Stand-in for Minecraft's PortalShape: helpers mapping an entity between portal frames.
package net.minecraft.world.level.portal;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.BlockUtil;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class PortalShape {
    // The entity's place in the frame as fractions: x across the frame, y up it, z the offset from the frame's centre plane.
    public static Vec3 getRelativePosition(BlockUtil.FoundRectangle rect, Direction.Axis axis, Vec3 pos, EntityDimensions dims) {
        double free = rect.axis1Size - dims.width(), freeY = rect.axis2Size - dims.height();
        BlockPos corner = rect.minCorner;
        double across = free > 0 ? clamp((axis.choose(pos.x, pos.y, pos.z) - (axis.choose(corner.getX(), corner.getY(), corner.getZ()) + dims.width() / 2.0)) / free) : 0.5;
        double up = freeY > 0 ? clamp((pos.y - corner.getY()) / freeY) : 0.0;
        Direction.Axis other = axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
        double depth = other.choose(pos.x, pos.y, pos.z) - (other.choose(corner.getX(), corner.getY(), corner.getZ()) + 0.5);
        return new Vec3(across, up, depth);
    }

    // The position itself when the entity fits there, else the nearest free spot found a few blocks around (or the position).
    public static Vec3 findCollisionFreePosition(Vec3 pos, ServerLevel level, Entity entity, EntityDimensions dims) {
        if (fits(level, entity, pos, dims)) return pos;
        for (int r = 1; r <= 3; r++)
            for (int dy = 0; dy <= r; dy++)
                for (int dx = -r; dx <= r; dx++)
                    for (int dz = -r; dz <= r; dz++) {
                        Vec3 p = pos.add(dx * 0.5, dy, dz * 0.5);
                        if (fits(level, entity, p, dims)) return p;
                    }
        return pos;
    }

    private static boolean fits(ServerLevel level, Entity entity, Vec3 pos, EntityDimensions dims) {
        double w = dims.width() / 2.0;
        return level.noCollision(entity, new AABB(pos.x - w, pos.y, pos.z - w, pos.x + w, pos.y + dims.height(), pos.z + w).deflate(1.0E-6));
    }

    private static double clamp(double v) { return Math.max(0.0, Math.min(1.0, v)); }
}
