// Stand-in for Minecraft's Vec3i: an integer 3-vector.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    public static final Vec3i ZERO = new Vec3i(0, 0, 0);

    protected int x, y, z;

    public Vec3i(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public int get(Direction.Axis axis) { return axis.choose(x, y, z); }

    public Vec3i offset(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(x + dx, y + dy, z + dz); }
    public Vec3i offset(Vec3i o) { return offset(o.getX(), o.getY(), o.getZ()); }
    public Vec3i subtract(Vec3i o) { return offset(-o.getX(), -o.getY(), -o.getZ()); }
    /**
     * This always builds a new vector, whereas Minecraft's returns this for a factor of 1 and ZERO
     * for 0; equals gives the same result either way.
     */
    public Vec3i multiply(int f) { return new Vec3i(x * f, y * f, z * f); }
    public Vec3i relative(Direction d, int n) { return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n); }
    public Vec3i cross(Vec3i o) { return new Vec3i(y * o.getZ() - z * o.getY(), z * o.getX() - x * o.getZ(), x * o.getY() - y * o.getX()); }

    public double distSqr(Vec3i o) { double dx = x - o.getX(), dy = y - o.getY(), dz = z - o.getZ(); return dx * dx + dy * dy + dz * dz; }
    public boolean closerThan(Vec3i o, double d) { return distSqr(o) < d * d; }

    @Override public boolean equals(Object o) { return o instanceof Vec3i v && x == v.getX() && y == v.getY() && z == v.getZ(); }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public int compareTo(Vec3i o) { return y != o.getY() ? Integer.compare(y, o.getY()) : z != o.getZ() ? Integer.compare(z, o.getZ()) : Integer.compare(x, o.getX()); }
    @Override public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
}
