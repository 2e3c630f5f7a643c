// Stand-in for Minecraft's VoxelShape: a union of boxes (in block units).
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean isEmpty() { return boxes.isEmpty(); }
    /**
     * Gives the boxes as they were passed in, with overlaps kept, while Minecraft rebuilds toAabbs
     * from its voxel grid, which merges overlaps.
     */
    public List<AABB> toAabbs() { return boxes; }
    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB out = boxes.getFirst();
        for (AABB b : boxes) out = out.minmax(b);
        return out;
    }
    public double min(net.minecraft.core.Direction.Axis axis) { return isEmpty() ? Double.POSITIVE_INFINITY : bounds().min(axis); }
    public double max(net.minecraft.core.Direction.Axis axis) { return isEmpty() ? Double.NEGATIVE_INFINITY : bounds().max(axis); }
    public VoxelShape move(double dx, double dy, double dz) { return new VoxelShape(boxes.stream().map(b -> b.move(dx, dy, dz)).toList()); }

    @Override public String toString() { return "VoxelShape" + boxes; }
}
