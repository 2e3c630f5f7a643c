// Stand-in for Minecraft's Mirror: structure mirroring of positions and facings.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    // LEFT_RIGHT flips north/south, FRONT_BACK flips east/west.
    public Rotation getRotation(Direction direction) {
        Direction.Axis flipped = this == LEFT_RIGHT ? Direction.Axis.Z : this == FRONT_BACK ? Direction.Axis.X : null;
        return direction.getAxis() == flipped ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }

    public Direction mirror(Direction direction) { return getRotation(direction) == Rotation.CLOCKWISE_180 ? direction.getOpposite() : direction; }
}
