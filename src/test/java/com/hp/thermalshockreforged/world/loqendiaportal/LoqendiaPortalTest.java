/*
 * Tests for the Loqendia portal, using two helpers: one builds an obsidian frame around a given
 * interior, the other strikes flint and steel on the top face of the block under an interior cell.
 * The first test lights a frame running west, stands a survival player in it, pins the wait at 80
 * ticks, checks the exit portal built on arrival and rides it back. The second lights a frame
 * running south and breaks one frame block to clear the whole portal. The third shows a one-wide
 * interior keeps plain fire.
 */
package com.hp.thermalshockreforged.world.loqendiaportal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.world.LoqendiaContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * Flint and steel inside an empty obsidian frame lights a Loqendia portal; standing in it
 * takes a player to Loqendia, where an exit portal is built, and that portal leads back.
 */
class LoqendiaPortalTest
{
    /** An obsidian frame around an interior running from pos toward along, width by height. */
    static void frame(final ServerLevel level, final BlockPos pos, final Direction along, final int width, final int height)
    {
        // x runs from -1 to width and y from -1 to height, one past each side of the interior; a
        // cell gets obsidian when x or y sits on an edge value, corners included. For width 2,
        // height 3 that is 4 by 5 = 20 cells minus the 2 by 3 interior, 14 blocks.
        for (int x = -1; x <= width; x++)
        {
            for (int y = -1; y <= height; y++)
            {
                if (x == -1 || x == width || y == -1 || y == height)
                {
                    // relative moves across the frame, x = -1 being one step against along;
                    // above(y) moves up it.
                    level.setBlock(pos.relative(along, x).above(y), Blocks.OBSIDIAN.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
    }

    static void light(final ServerPlayer player, final BlockPos inside)
    {
        // The stack is put in the main hand so the held item matches the stack passed to
        // useItemOn.
        final ItemStack flint = new ItemStack(Items.FLINT_AND_STEEL);
        player.setItemInHand(InteractionHand.MAIN_HAND, flint);
        // The hit is on the top face of the block below the interior cell, as a click on the
        // frame's bottom, so the flint acts on the cell itself.
        player.gameMode.useItemOn(player, player.level(), flint, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(inside.below()), Direction.UP, inside.below(), false));
    }

    @Test
    void aLitFrameTakesAPlayerToLoqendiaAndItsExitPortalBringsItBack()
    {
        final ServerLevel overworld = TestGame.server().overworld();
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.south(3));
        frame(overworld, pos, Direction.WEST, 2, 3);
        light(player, pos);
        // Interior of width 2 westward and height 3: the pos column must be portal, and the
        // pos.west() column must carry axis X, the axis a westward frame runs along.
        for (int y = 0; y < 3; y++)
        {
            assertTrue(overworld.getBlockState(pos.above(y)).is(LoqendiaContent.PORTAL.get()));
            assertEquals(Direction.Axis.X, overworld.getBlockState(pos.west().above(y)).getValue(LoqendiaPortalBlock.AXIS));
        }

        // A survival player waits 80 ticks in the portal.
        player.teleportTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        // Still in the overworld at tick 79 and in Loqendia at tick 80: the wait is exactly 80
        // ticks.
        TestGame.server().tick(79);
        assertEquals(Level.OVERWORLD, player.level().dimension());
        TestGame.server().tick(1);
        assertEquals(LoqendiaContent.DIMENSION, player.level().dimension());
        final ServerLevel loqendia = (ServerLevel) player.level();
        final BlockPos arrival = player.blockPosition();
        // The arrival block must itself be portal, showing an exit portal was built where the
        // player landed.
        assertTrue(loqendia.getBlockState(arrival).is(LoqendiaContent.PORTAL.get()), "arrived at " + arrival);

        // Out of the exit portal and back in once the portal cooldown is over.
        player.teleportTo(arrival.getX() + 0.5, arrival.getY(), arrival.getZ() + 3.5);
        // Fifteen ticks three blocks south of the portal, then 85 inside: more than the 80-tick
        // wait, the extra ticks covering what is left of the portal cooldown.
        TestGame.server().tick(15);
        player.teleportTo(arrival.getX() + 0.5, arrival.getY(), arrival.getZ() + 0.5);
        TestGame.server().tick(85);
        assertEquals(Level.OVERWORLD, player.level().dimension());
        // The return also lands in an overworld portal block.
        assertTrue(overworld.getBlockState(player.blockPosition()).is(LoqendiaContent.PORTAL.get()), "back at " + player.blockPosition());
    }

    @Test
    void aFrameAlongZLightsAlongZAndGoesOutWhenBroken()
    {
        final ServerLevel overworld = TestGame.server().overworld();
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(3));
        // Interior three wide southward and four high, cells z 0 to 2 and y 0 to 3; the flint
        // strikes the middle bottom cell.
        frame(overworld, pos, Direction.SOUTH, 3, 4);
        light(player, pos.south());
        // The top far cell carrying axis Z shows the fire filled the whole 3 by 4 interior.
        assertEquals(Direction.Axis.Z, overworld.getBlockState(pos.south(2).above(3)).getValue(LoqendiaPortalBlock.AXIS));

        // pos.south(3) is the frame's far side (x equal to width) and above(2) a middle block of
        // it; removing it must clear all 12 interior cells checked below.
        overworld.setBlock(pos.south(3).above(2), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        for (int z = 0; z < 3; z++)
        {
            for (int y = 0; y < 4; y++)
            {
                assertTrue(overworld.getBlockState(pos.south(z).above(y)).isAir(), "portal left at " + z + ", " + y);
            }
        }
    }

    @Test
    void aFrameOneBlockWideKeepsItsFire()
    {
        final ServerLevel overworld = TestGame.server().overworld();
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.south(3));
        // With width 1 the interior is a single column; the fire stays at pos and the cell above
        // it stays air, so no portal forms.
        frame(overworld, pos, Direction.WEST, 1, 3);
        light(player, pos);
        assertTrue(overworld.getBlockState(pos).is(Blocks.FIRE));
        assertTrue(overworld.getBlockState(pos.above()).isAir());
    }
}
