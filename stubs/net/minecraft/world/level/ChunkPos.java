// Stand-in for Minecraft's ChunkPos: a chunk column position.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int x, z;

    public ChunkPos(int x, int z) { this.x = x; this.z = z; }
    public ChunkPos(BlockPos pos) { this(pos.getX() >> 4, pos.getZ() >> 4); }

    public static ChunkPos containing(BlockPos pos) { return new ChunkPos(pos); }
    public static long pack(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }
    public long pack() { return pack(x, z); }
    public static int getX(long packed) { return (int) packed; }
    public static int getZ(long packed) { return (int) (packed >>> 32); }

    public int getMinBlockX() { return x << 4; }
    public int getMinBlockZ() { return z << 4; }
    public int getMaxBlockX() { return (x << 4) + 15; }
    public int getMaxBlockZ() { return (z << 4) + 15; }
    /**
     * The middle is the minimum plus 8 here, whereas Minecraft's ChunkPos takes the block at
     * offset 7 for getMiddleBlockX and getMiddleBlockZ.
     */
    public int getMiddleBlockX() { return (x << 4) + 8; }
    public int getMiddleBlockZ() { return (z << 4) + 8; }
    public BlockPos getWorldPosition() { return new BlockPos(getMinBlockX(), 0, getMinBlockZ()); }
    public BlockPos getBlockAt(int dx, int y, int dz) { return new BlockPos(getMinBlockX() + dx, y, getMinBlockZ() + dz); }
    public int getChessboardDistance(ChunkPos o) { return getChessboardDistance(o.x, o.z); }
    public int getChessboardDistance(int cx, int cz) { return Math.max(Math.abs(x - cx), Math.abs(z - cz)); }

    @Override public boolean equals(Object o) { return o instanceof ChunkPos c && c.x == x && c.z == z; }
    @Override public int hashCode() { return 31 * x + z; }
    @Override public String toString() { return "[" + x + ", " + z + "]"; }
}
