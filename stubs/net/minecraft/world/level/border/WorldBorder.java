// Stand-in for Minecraft's WorldBorder: a square border around a centre.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class WorldBorder {
    private double centerX, centerZ, size = 5.9999968E7;

    public double getCenterX() { return centerX; }
    public double getCenterZ() { return centerZ; }
    public double getSize() { return size; }
    public void setCenter(double x, double z) { centerX = x; centerZ = z; }
    public void setSize(double size) { this.size = size; }
    /**
     * These edges are not clamped to the absolute world limit, as Minecraft's border clamps them.
     */
    public double getMinX() { return centerX - size / 2; }
    public double getMaxX() { return centerX + size / 2; }
    public double getMinZ() { return centerZ - size / 2; }
    public double getMaxZ() { return centerZ + size / 2; }

    public boolean isWithinBounds(double x, double z) { return x >= getMinX() && x < getMaxX() && z >= getMinZ() && z < getMaxZ(); }
    public boolean isWithinBounds(BlockPos pos) { return isWithinBounds(pos.getX(), pos.getZ()) && isWithinBounds(pos.getX() + 1, pos.getZ() + 1); }
    public boolean isWithinBounds(Vec3 pos) { return isWithinBounds(pos.x, pos.z); }
    public boolean isWithinBounds(AABB box) { return box.maxX > getMinX() && box.minX < getMaxX() && box.maxZ > getMinZ() && box.minZ < getMaxZ(); }
    public BlockPos clampToBounds(BlockPos pos) { return BlockPos.containing(clamp(pos.getX(), getMinX(), getMaxX() - 1), pos.getY(), clamp(pos.getZ(), getMinZ(), getMaxZ() - 1)); }
    public BlockPos clampToBounds(double x, double y, double z) { return BlockPos.containing(clamp(x, getMinX(), getMaxX() - 1), y, clamp(z, getMinZ(), getMaxZ() - 1)); }
    public double getDistanceToBorder(double x, double z) { return Math.min(Math.min(x - getMinX(), getMaxX() - x), Math.min(z - getMinZ(), getMaxZ() - z)); }

    private static double clamp(double v, double lo, double hi) { return Math.max(lo, Math.min(hi, v)); }
}
