// Stand-in for Minecraft's BlockPos: an immutable block position (and its mutable variant).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    public static final Codec<BlockPos> CODEC = Codec.INT.listOf(3, 3).xmap(l -> new BlockPos(l.get(0), l.get(1), l.get(2)), p -> List.of(p.getX(), p.getY(), p.getZ()));
    public static final StreamCodec<ByteBuf, BlockPos> STREAM_CODEC = ByteBufCodecs.LONG.map(BlockPos::of, BlockPos::asLong);

    // Packing of asLong: 26 bits x, 26 bits z, 12 bits y.
    private static final int XZ_BITS = 26, Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1, Y_MASK = (1L << Y_BITS) - 1;

    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public BlockPos(Vec3i v) { this(v.getX(), v.getY(), v.getZ()); }

    public static BlockPos containing(double x, double y, double z) { return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z)); }
    public static BlockPos containing(Vec3 v) { return containing(v.x, v.y, v.z); }

    public static long asLong(int x, int y, int z) {
        return ((long) x & XZ_MASK) << (XZ_BITS + Y_BITS) | ((long) z & XZ_MASK) << Y_BITS | (long) y & Y_MASK;
    }
    public long asLong() { return asLong(getX(), getY(), getZ()); }
    public static BlockPos of(long packed) {
        int x = (int) (packed << 0 >> (XZ_BITS + Y_BITS));
        int z = (int) (packed << XZ_BITS >> (XZ_BITS + Y_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        return new BlockPos(x, y, z);
    }

    /**
     * On a MutableBlockPos, a zero offset here hands back that same mutable object, whereas
     * Minecraft's MutableBlockPos returns an immutable copy.
     */
    @Override public BlockPos offset(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz); }
    @Override public BlockPos offset(Vec3i o) { return offset(o.getX(), o.getY(), o.getZ()); }
    @Override public BlockPos subtract(Vec3i o) { return offset(-o.getX(), -o.getY(), -o.getZ()); }
    @Override public BlockPos multiply(int f) { return new BlockPos(getX() * f, getY() * f, getZ() * f); }
    @Override public BlockPos cross(Vec3i o) { return new BlockPos(super.cross(o)); }
    public BlockPos above() { return offset(0, 1, 0); }
    public BlockPos above(int n) { return offset(0, n, 0); }
    public BlockPos below() { return offset(0, -1, 0); }
    public BlockPos below(int n) { return offset(0, -n, 0); }
    public BlockPos north() { return offset(0, 0, -1); }
    public BlockPos north(int n) { return offset(0, 0, -n); }
    public BlockPos south() { return offset(0, 0, 1); }
    public BlockPos south(int n) { return offset(0, 0, n); }
    public BlockPos west() { return offset(-1, 0, 0); }
    public BlockPos west(int n) { return offset(-n, 0, 0); }
    public BlockPos east() { return offset(1, 0, 0); }
    public BlockPos east(int n) { return offset(n, 0, 0); }
    public BlockPos relative(Direction d) { return offset(d.getStepX(), d.getStepY(), d.getStepZ()); }
    @Override public BlockPos relative(Direction d, int n) { return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n); }
    public BlockPos relative(Direction.Axis axis, int n) { return offset(axis == Direction.Axis.X ? n : 0, axis == Direction.Axis.Y ? n : 0, axis == Direction.Axis.Z ? n : 0); }
    public Vec3 getCenter() { return Vec3.atCenterOf(this); }
    public Vec3 getBottomCenter() { return Vec3.atBottomCenterOf(this); }
    public BlockPos immutable() { return this; }
    public MutableBlockPos mutable() { return new MutableBlockPos(getX(), getY(), getZ()); }

    // Every position of the box, corners included; the same mutable position is handed out each step.
    public static Iterable<BlockPos> betweenClosed(int x0, int y0, int z0, int x1, int y1, int z1) {
        int minX = Math.min(x0, x1), minY = Math.min(y0, y1), minZ = Math.min(z0, z1);
        int sx = Math.abs(x1 - x0) + 1, sy = Math.abs(y1 - y0) + 1, sz = Math.abs(z1 - z0) + 1;
        long total = (long) sx * sy * sz;
        return () -> new Iterator<>() {
            private final MutableBlockPos cursor = new MutableBlockPos();
            private long index;
            @Override public boolean hasNext() { return index < total; }
            @Override public BlockPos next() {
                if (index >= total) throw new NoSuchElementException();
                long i = index++;
                int x = (int) (i % sx), y = (int) (i / sx % sy), z = (int) (i / sx / sy);
                return cursor.set(minX + x, minY + y, minZ + z);
            }
        };
    }
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) { return betweenClosed(a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ()); }
    public static Iterable<BlockPos> betweenClosed(AABB box) {
        return betweenClosed(Mth.floor(box.minX), Mth.floor(box.minY), Mth.floor(box.minZ), Mth.floor(box.maxX), Mth.floor(box.maxY), Mth.floor(box.maxZ));
    }

    // Walks a square spiral outwards from center in the plane of the two directions.
    public static Iterable<MutableBlockPos> spiralAround(BlockPos center, int radius, Direction first, Direction second) {
        List<MutableBlockPos> out = new ArrayList<>();
        out.add(center.mutable());
        for (int r = 1; r <= radius; r++) {
            BlockPos start = center.relative(first.getOpposite(), r).relative(second.getOpposite(), r);
            Direction[] legs = {first, second, first.getOpposite(), second.getOpposite()};
            BlockPos p = start;
            for (Direction leg : legs) for (int i = 0; i < 2 * r; i++) { out.add(p.mutable()); p = p.relative(leg); }
        }
        return out;
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { this(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }
        public MutableBlockPos(double x, double y, double z) { this(Mth.floor(x), Mth.floor(y), Mth.floor(z)); }

        public MutableBlockPos set(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
        public MutableBlockPos set(double x, double y, double z) { return set(Mth.floor(x), Mth.floor(y), Mth.floor(z)); }
        public MutableBlockPos set(Vec3i v) { return set(v.getX(), v.getY(), v.getZ()); }
        public MutableBlockPos set(long packed) { return set(of(packed)); }
        public MutableBlockPos setWithOffset(Vec3i v, int dx, int dy, int dz) { return set(v.getX() + dx, v.getY() + dy, v.getZ() + dz); }
        public MutableBlockPos setWithOffset(Vec3i v, Direction d) { return set(v.getX() + d.getStepX(), v.getY() + d.getStepY(), v.getZ() + d.getStepZ()); }
        public MutableBlockPos setWithOffset(Vec3i v, Vec3i o) { return set(v.getX() + o.getX(), v.getY() + o.getY(), v.getZ() + o.getZ()); }
        public MutableBlockPos move(Direction d) { return move(d, 1); }
        public MutableBlockPos move(Direction d, int n) { return set(x + d.getStepX() * n, y + d.getStepY() * n, z + d.getStepZ() * n); }
        public MutableBlockPos move(int dx, int dy, int dz) { return set(x + dx, y + dy, z + dz); }
        public MutableBlockPos move(Vec3i o) { return move(o.getX(), o.getY(), o.getZ()); }
        public MutableBlockPos setX(int x) { this.x = x; return this; }
        public MutableBlockPos setY(int y) { this.y = y; return this; }
        @Override public BlockPos immutable() { return new BlockPos(x, y, z); }
    }
}
