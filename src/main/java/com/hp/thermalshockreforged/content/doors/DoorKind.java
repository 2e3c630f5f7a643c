/*
 * Defines the two door kinds and, for each, its outline shapes for every facing in the closed and
 * open state, measured from the controller block. The constructor builds a three-wide, five-tall
 * door shape for both kinds, then replaces it with a four-wide, three-tall shape for the bunker.
 * shape picks an array slot from the facing, while cellShape gives the maw door a separate shape
 * for each cell so its parts can be solid or passable on their own. properties supplies the shared
 * block settings, with colour and sound chosen per kind.
 */
package com.hp.thermalshockreforged.content.doors;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The two multiblock door families, with their shapes and block properties.
 */
public enum DoorKind {
    /**
     * The maw door's asset name differs from its id, while the bunker door uses the same string
     * for both.
     */
    MAW("maw_door", "mawdoor"),
    BUNKER("bunker_door", "bunker_door");

    public final String id;
    public final String asset;
    /**
     * Slot order is 0 north, 1 east, 2 south and 3 west, matching the index chosen in shape().
     */
    private final VoxelShape[] closed = new VoxelShape[4];
    private final VoxelShape[] open = new VoxelShape[4];

    DoorKind(String id, String asset) {
        this.id = id;
        this.asset = asset;
        // Block.box takes 1/16-block units, so x from -16 to 32 is three blocks wide centred on
        // the controller, y up to 80 is five blocks tall, and z from 0 to 16 is one block deep.
        VoxelShape full = Block.box(-16, 0, 0, 32, 80, 16);
        VoxelShape side = Block.box(0, 0, -16, 16, 80, 32);
        // The open shape keeps a floor one pixel thick and a post two pixels wide at each outer
        // end of the span, leaving the middle open.
        VoxelShape openFull = Shapes.or(Block.box(-16, 0, 0, 32, 1, 16),
                Block.box(-16, 0, 0, -14, 80, 16), Block.box(30, 0, 0, 32, 80, 16));
        VoxelShape openSide = Shapes.or(Block.box(0, 0, -16, 16, 1, 32),
                Block.box(0, 0, -16, 16, 80, -14), Block.box(0, 0, 30, 16, 80, 32));
        closed[0] = full;
        closed[1] = side;
        closed[2] = full;
        closed[3] = side;
        open[0] = openFull;
        open[1] = openSide;
        open[2] = openFull;
        open[3] = openSide;

        // The maw door keeps the centred shapes built above; only the bunker door goes on to
        // replace them.
        if (id.equals("maw_door")) {
            return;
        }
        // Bunker: four blocks wide in every orientation.
        closed[0] = Block.box(-48, 0, 0, 16, 48, 16);
        closed[1] = Block.box(0, 0, -48, 16, 48, 16);
        closed[2] = Block.box(0, 0, 0, 64, 48, 16);
        closed[3] = Block.box(0, 0, 0, 16, 48, 64);
        // The open bunker door keeps its one-pixel floor and a one-pixel post at the controller's
        // column only.
        open[0] = Shapes.or(Block.box(-48, 0, 0, 16, 1, 16), Block.box(15, 0, 0, 16, 48, 16));
        open[1] = Shapes.or(Block.box(0, 0, -48, 16, 1, 16), Block.box(0, 0, 15, 16, 48, 16));
        open[2] = Shapes.or(Block.box(0, 0, 0, 64, 1, 16), Block.box(0, 0, 0, 1, 48, 16));
        open[3] = Shapes.or(Block.box(0, 0, 0, 16, 1, 64), Block.box(0, 0, 0, 16, 48, 1));
    }

    VoxelShape shape(Direction direction, boolean opened) {
        // NORTH, UP and DOWN all fall to the default slot 0.
        int i = switch (direction) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
        return opened ? open[i] : closed[i];
    }

    /**
     * The shape of a single cell of the door. {@code offset} is the cell
     * relative to the controller.
     */
    VoxelShape cellShape(Direction direction, boolean opened, BlockPos offset) {
        // The bunker door has no per-cell shapes, so any cell gets the whole door shape whatever
        // its offset.
        if (this != MAW) {
            return shape(direction, opened);
        }
        // Closed: every cell is solid.
        if (!opened) {
            return Shapes.block();
        }
        // Open: the bottom row stays solid.
        if (offset.getY() == 0) {
            return Shapes.block();
        }
        // Open: the outer columns keep a thin post on their outer edge.
        if (direction == Direction.NORTH || direction == Direction.SOUTH) {
            // Facing north or south, the cell at x -1 keeps a two-pixel slab at local x 14 to 16,
            // and the cell at x +1 keeps local x 0 to 2.
            if (offset.getX() == -1) {
                return Block.box(14, 0, 0, 16, 16, 16);
            }
            if (offset.getX() == +1) {
                return Block.box(0, 0, 0, 2, 16, 16);
            }
        } else {
            if (offset.getZ() == -1) {
                return Block.box(0, 0, 14, 16, 16, 16);
            }
            if (offset.getZ() == +1) {
                return Block.box(0, 0, 0, 16, 16, 2);
            }
        }
        // The middle column is passable.
        return Shapes.empty();
    }

    /**
     * A strength of -1 stops the door being mined normally, and the resistance of 3.6 million
     * stops explosions breaking it. PushReaction.BLOCK stops pistons moving it, and the door never
     * conducts redstone.
     */
    BlockBehaviour.Properties properties() {
        return ModRegistration.block()
                .mapColor(this == MAW ? MapColor.TERRACOTTA_PINK : MapColor.DEEPSLATE)
                .sound(this == MAW ? SoundType.WOOD : SoundType.METAL)
                .strength(-1.0f, 3.6e6f)
                .noOcclusion()
                .pushReaction(PushReaction.BLOCK)
                .isRedstoneConductor((state, level, pos) -> false);
    }
}
