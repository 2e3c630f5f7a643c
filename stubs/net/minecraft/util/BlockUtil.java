// Stand-in for Minecraft's BlockUtil: finds the largest rectangle of matching blocks around a position (portal frames).
package net.minecraft.util;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public final class BlockUtil {
    private BlockUtil() {}

    public static class FoundRectangle {
        public final BlockPos minCorner;
        public final int axis1Size, axis2Size;

        public FoundRectangle(BlockPos minCorner, int axis1Size, int axis2Size) { this.minCorner = minCorner; this.axis1Size = axis1Size; this.axis2Size = axis2Size; }
    }

    // The largest rectangle in the axis1/axis2 plane that holds center and whose positions all match.
    public static FoundRectangle getLargestRectangleAround(BlockPos center, Direction.Axis axis1, int limit1, Direction.Axis axis2, int limit2, Predicate<BlockPos> matches) {
        Direction dir1 = Direction.get(Direction.AxisDirection.POSITIVE, axis1), dir2 = Direction.get(Direction.AxisDirection.POSITIVE, axis2);
        int lo = 0, hi = 0;
        while (lo > -limit1 && matches.test(center.relative(dir1, lo - 1))) lo--;
        while (hi < limit1 && matches.test(center.relative(dir1, hi + 1))) hi++;
        int n = hi - lo + 1;
        int[] down = new int[n], up = new int[n];
        for (int a = lo; a <= hi; a++) {
            BlockPos column = center.relative(dir1, a);
            int d = 0, u = 0;
            while (d < limit2 && matches.test(column.relative(dir2, -(d + 1)))) d++;
            while (u < limit2 && matches.test(column.relative(dir2, u + 1))) u++;
            down[a - lo] = d; up[a - lo] = u;
        }
        int bestArea = -1, bestA0 = 0, bestD = 0, bestLen1 = 1, bestLen2 = 1;
        for (int a0 = lo; a0 <= 0; a0++) {
            for (int a1 = 0; a1 <= hi; a1++) {
                int d = Integer.MAX_VALUE, u = Integer.MAX_VALUE;
                for (int a = a0; a <= a1; a++) { d = Math.min(d, down[a - lo]); u = Math.min(u, up[a - lo]); }
                int len1 = a1 - a0 + 1, len2 = d + u + 1;
                if (len1 * len2 > bestArea) { bestArea = len1 * len2; bestA0 = a0; bestD = d; bestLen1 = len1; bestLen2 = len2; }
            }
        }
        return new FoundRectangle(center.relative(dir1, bestA0).relative(dir2, -bestD), bestLen1, bestLen2);
    }
}
