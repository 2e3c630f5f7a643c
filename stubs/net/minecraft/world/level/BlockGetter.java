// Stand-in for Minecraft's BlockGetter: reads block states, fluid states and block entities; ray clips through blocks.
package net.minecraft.world.level;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);
    BlockEntity getBlockEntity(BlockPos pos);
    default FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    @SuppressWarnings("unchecked")
    default <T extends BlockEntity> Optional<T> getBlockEntity(BlockPos pos, BlockEntityType<T> type) {
        BlockEntity be = getBlockEntity(pos);
        return be != null && be.getType() == type ? Optional.of((T) be) : Optional.empty();
    }

    /**
     * Fixed at the overworld range of -64 to 319 here, whereas in Minecraft each level takes its
     * height range from its dimension type.
     */
    default int getMinY() { return -64; }
    default int getHeight() { return 384; }
    default int getMaxY() { return getMinY() + getHeight() - 1; }
    default boolean isOutsideBuildHeight(BlockPos pos) { return isOutsideBuildHeight(pos.getY()); }
    default boolean isOutsideBuildHeight(int y) { return y < getMinY() || y > getMaxY(); }
    default int getLightEmission(BlockPos pos) { return getBlockState(pos).getLightEmission(); }

    // Walks the blocks along the ray and returns the nearest hit of their (collision/outline) shape or fluid.
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        Vec3 d = to.subtract(from);
        Direction missFace = Direction.getNearest(d.x, d.y, d.z).getOpposite();
        if (from.equals(to)) return BlockHitResult.miss(to, missFace, BlockPos.containing(to));
        int x = floor(from.x), y = floor(from.y), z = floor(from.z);
        int ex = floor(to.x), ey = floor(to.y), ez = floor(to.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / d.x, tdy = sy == 0 ? Double.MAX_VALUE : sy / d.y, tdz = sz == 0 ? Double.MAX_VALUE : sz / d.z;
        double tx = tdx * (sx > 0 ? 1.0 - frac(from.x) : frac(from.x)), ty = tdy * (sy > 0 ? 1.0 - frac(from.y) : frac(from.y)),
                tz = tdz * (sz > 0 ? 1.0 - frac(from.z) : frac(from.z));
        // The walk gives up after 4096 blocks, a cap Minecraft's own block traversal does not
        // have, so a longer ray that hits nothing nearer reports a miss.
        for (int steps = 0; steps < 4096; steps++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockHitResult hit = clipBlock(context, pos, from, to);
            if (hit != null) return hit;
            if (x == ex && y == ey && z == ez) break;
            if (tx > 1 && ty > 1 && tz > 1) break;
            if (tx < ty) { if (tx < tz) { x += sx; tx += tdx; } else { z += sz; tz += tdz; } }
            else if (ty < tz) { y += sy; ty += tdy; } else { z += sz; tz += tdz; }
        }
        return BlockHitResult.miss(to, missFace, BlockPos.containing(to));
    }

    private BlockHitResult clipBlock(ClipContext context, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState state = getBlockState(pos);
        BlockHitResult best = clipShape(context.getBlockShape(state, this, pos), pos, from, to);
        FluidState fluid = getFluidState(pos);
        if (context.isFluidShape(fluid)) {
            // Only the fluid's own height is used, so a fluid block with the same fluid above
            // still clips as a partial box; Minecraft counts such a block as full height.
            double h = fluid.getOwnHeight();
            BlockHitResult f = clipBox(new AABB(0, 0, 0, 1, h, 1), pos, from, to);
            if (f != null && (best == null || from.distanceToSqr(f.getLocation()) < from.distanceToSqr(best.getLocation()))) best = f;
        }
        return best;
    }

    private static BlockHitResult clipShape(VoxelShape shape, BlockPos pos, Vec3 from, Vec3 to) {
        if (shape.isEmpty()) return null;
        BlockHitResult best = null;
        for (AABB box : shape.toAabbs()) {
            BlockHitResult hit = clipBox(box, pos, from, to);
            if (hit != null && (best == null || from.distanceToSqr(hit.getLocation()) < from.distanceToSqr(best.getLocation()))) best = hit;
        }
        return best;
    }

    private static BlockHitResult clipBox(AABB local, BlockPos pos, Vec3 from, Vec3 to) {
        AABB box = local.move(pos);
        if (box.contains(from)) return new BlockHitResult(from, Direction.getNearest(from.x - to.x, from.y - to.y, from.z - to.z), pos, true);
        Optional<Vec3> hit = box.clip(from, to);
        if (hit.isEmpty()) return null;
        Vec3 h = hit.get();
        double e = 1.0E-7;
        Direction face = Math.abs(h.x - box.minX) < e ? Direction.WEST : Math.abs(h.x - box.maxX) < e ? Direction.EAST
                : Math.abs(h.y - box.minY) < e ? Direction.DOWN : Math.abs(h.y - box.maxY) < e ? Direction.UP
                : Math.abs(h.z - box.minZ) < e ? Direction.NORTH : Direction.SOUTH;
        return new BlockHitResult(h, face, pos, false);
    }

    private static int floor(double v) { return (int) Math.floor(v); }
    private static double frac(double v) { return v - Math.floor(v); }
}
