// Stand-in for Minecraft's Direction: the six block faces, their axes and planes.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, 1, -1, "down", AxisDirection.NEGATIVE, Axis.Y, 0, -1, 0),
    UP(1, 0, -1, "up", AxisDirection.POSITIVE, Axis.Y, 0, 1, 0),
    NORTH(2, 3, 2, "north", AxisDirection.NEGATIVE, Axis.Z, 0, 0, -1),
    SOUTH(3, 2, 0, "south", AxisDirection.POSITIVE, Axis.Z, 0, 0, 1),
    WEST(4, 5, 1, "west", AxisDirection.NEGATIVE, Axis.X, -1, 0, 0),
    EAST(5, 4, 3, "east", AxisDirection.POSITIVE, Axis.X, 1, 0, 0);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final int data3d, oppositeIndex, data2d;
    private final String name;
    private final AxisDirection axisDirection;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int data3d, int oppositeIndex, int data2d, String name, AxisDirection axisDirection, Axis axis, int x, int y, int z) {
        this.data3d = data3d; this.oppositeIndex = oppositeIndex; this.data2d = data2d; this.name = name;
        this.axisDirection = axisDirection; this.axis = axis; this.normal = new Vec3i(x, y, z);
    }

    public int get2DDataValue() { return data2d; }
    public static Direction from2DDataValue(int v) { return BY_2D[Math.abs(v % 4)]; }
    public Direction getOpposite() { return values()[oppositeIndex]; }
    public Axis getAxis() { return axis; }
    public int getStepX() { return normal.getX(); }
    public int getStepY() { return normal.getY(); }
    public int getStepZ() { return normal.getZ(); }
    public String getName() { return name; }
    @Override public String getSerializedName() { return name; }

    public Direction getClockWise() {
        return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this); };
    }
    public Direction getCounterClockWise() {
        return switch (this) { case NORTH -> WEST; case WEST -> SOUTH; case SOUTH -> EAST; case EAST -> NORTH; default -> throw new IllegalStateException("Unable to get CCW facing of " + this); };
    }

    public static Direction get(AxisDirection direction, Axis axis) {
        for (Direction d : values()) if (d.axisDirection == direction && d.axis == axis) return d;
        throw new IllegalArgumentException("No such direction: " + direction + " " + axis);
    }
    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        // Starting below zero makes a zero vector give DOWN here, whereas Minecraft starts just
        // above zero and so keeps NORTH.
        double bestDot = -Double.MAX_VALUE;
        for (Direction d : values()) {
            double dot = x * d.getStepX() + y * d.getStepY() + z * d.getStepZ();
            if (dot > bestDot) { bestDot = dot; best = d; }
        }
        return best;
    }

    @Override public String toString() { return name; }

    public enum Axis implements StringRepresentable {
        X("x"), Y("y"), Z("z");

        private final String name;
        Axis(String name) { this.name = name; }

        public int choose(int x, int y, int z) { return this == X ? x : this == Y ? y : z; }
        public double choose(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
        public String getName() { return name; }
        @Override public String getSerializedName() { return name; }
        @Override public String toString() { return name; }
    }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);

        private final int step;
        AxisDirection(int step) { this.step = step; }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);

        private final Direction[] faces;
        Plane(Direction... faces) { this.faces = faces; }

        @Override public Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }
    }
}
