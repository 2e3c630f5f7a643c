/*
 * Tests the maw and bunker doors, both placed by their items. placeDoor sets stone at a floor,
 * uses the door item on it and returns the cell above, which holds the controller state. blocks
 * tests whether a point, relative to that cell, lies in any box of its shape. The maw tests cover
 * its frame parts, opening and closing from other cells, failed placement when a frame cell is
 * taken, and the whole frame clearing when one part goes. The bunker test covers its swinging
 * shape and its item slots.
 */
package com.hp.thermalshockreforged.content.doors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.BlockUse;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

/**
 * The maw door fills a three-by-five frame and opens from any cell; the bunker door swings
 * and holds items.
 */
class SpecialDoorsTest
{
    private static BlockPos placeDoor(final ServerPlayer player, final BlockPos floor, final DoorKind kind)
    {
        player.level().setBlock(floor, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // The players stand three blocks south of the floor, and the maw test expects the door
        // placed this way to face north.
        BlockUse.useOn(player, floor, new ItemStack(SpecialDoorsContent.item(kind)));
        return floor.above();
    }

    private static boolean blocks(final ServerLevel level, final BlockPos door, final double x, final double y, final double z)
    {
        // Shape boxes are in the block's own coordinates, so x of -2.5 lies two and a half blocks
        // west of the door cell. anyMatch is used because the shape can be several boxes.
        return level.getBlockState(door).getShape(level, door).toAabbs().stream().anyMatch(box -> box.contains(x, y, z));
    }

    @Test
    void mawDoorFillsItsFrameAndOpensFromAnyCell()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(pos.south(3));
        final BlockPos door = placeDoor(player, pos, DoorKind.MAW);
        assertEquals(Direction.NORTH, level.getBlockState(door).getValue(SpecialDoorBlock.FACING));
        // offset reads a part's place in the frame from its state. The top-right part reports (1,
        // 4, 0), so the frame spans x from -1 to 1 and y from 0 to 4 above the controller.
        assertEquals(new BlockPos(1, 4, 0), MawDoorPartBlock.offset(level.getBlockState(door.offset(1, 4, 0))));
        assertTrue(level.getBlockState(door.offset(-1, 0, 0)).is(SpecialDoorsContent.mawPart()));

        // An empty-hand use on an upper left part acts on the controller, setting BLOCKSTATE to 1.
        // ANIMATION becomes 1 here and 2 after the later close.
        BlockUse.useOn(player, door.offset(-1, 3, 0), ItemStack.EMPTY);
        assertEquals(1, level.getBlockState(door).getValue(SpecialDoorBlock.BLOCKSTATE));
        assertEquals(1, level.getBlockState(door).getValue(SpecialDoorBlock.ANIMATION));
        // Open, the middle column lets walkers through and the side posts stay thin.
        assertTrue(level.getBlockState(door.above(2)).getCollisionShape(level, door.above(2)).isEmpty());
        // When open, the right post is two sixteenths of a block thick, measured as maxX within
        // its own cell.
        assertEquals(2.0 / 16, level.getBlockState(door.offset(1, 2, 0)).getShape(level, door.offset(1, 2, 0)).bounds().maxX, 1e-6);
        BlockUse.useOn(player, door.above(4), ItemStack.EMPTY);
        assertEquals(0, level.getBlockState(door).getValue(SpecialDoorBlock.BLOCKSTATE));
        assertEquals(2, level.getBlockState(door).getValue(SpecialDoorBlock.ANIMATION));
    }

    @Test
    void mawDoorNeedsItsWholeFrameAndGoesWithAnyCell()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(pos.south(3));
        // This stone is cell (1, 4, 0) of a door placed on pos, its top-right frame cell. With it
        // taken, the item use returns FAIL and leaves the cell above the floor empty.
        level.setBlock(pos.offset(1, 5, 0), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        assertEquals(InteractionResult.FAIL, BlockUse.useOn(player, pos, new ItemStack(SpecialDoorsContent.item(DoorKind.MAW))));
        assertTrue(level.getBlockState(pos.above()).isAir());

        final BlockPos door = placeDoor(player, pos.east(5), DoorKind.MAW);
        // Removing one middle-right part must clear all fifteen cells, three wide and five tall,
        // including the controller.
        level.setBlock(door.offset(1, 2, 0), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        for (int y = 0; y < 5; y++)
        {
            for (int x = -1; x <= 1; x++)
            {
                assertTrue(level.getBlockState(door.offset(x, y, 0)).isAir(), "cell " + x + ", " + y);
            }
        }
    }

    @Test
    void bunkerDoorSwingsAndKeepsItsSlots()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(pos.south(3));
        final BlockPos door = placeDoor(player, pos, DoorKind.BUNKER);
        // Closed, it fills four blocks toward the west of its controller; open, only its frame stays.
        assertTrue(blocks(level, door, -2.5, 1.5, 0.5));
        BlockUse.useOn(player, door, new ItemStack(Items.STICK));
        assertEquals(1, level.getBlockState(door).getValue(SpecialDoorBlock.BLOCKSTATE));
        // Open, the point at height 1.5 is free while the one at 0.03 still collides, so a low
        // part of the frame remains.
        assertTrue(!blocks(level, door, -2.5, 1.5, 0.5) && blocks(level, door, -2.5, 0.03, 0.5));

        // Slots are fetched from the west side. Three sticks go into slot 0, and after the commit
        // slot 0 reports all three.
        final var slots = level.getCapability(Capabilities.Item.BLOCK, door, Direction.WEST);
        try (Transaction transaction = Transaction.openRoot())
        {
            assertEquals(3, slots.insert(0, ItemResource.of(new ItemStack(Items.STICK)), 3, transaction));
            transaction.commit();
        }
        assertEquals(3, slots.getAmountAsInt(0));
    }
}
