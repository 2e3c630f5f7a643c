/*
 * Checks the spore pod and the spore it releases, on a server run through TestGame and Arena. The
 * first test places a pod, opens it many times, then ticks until the spore reaches the player. The
 * second test checks that a spore steers toward a player in its own level and not toward one
 * standing in Loqendia. Each test builds a fresh floored arena and reads the world after fixed
 * tick counts, so the tick numbers in the assertions are part of what is checked.
 */
package com.hp.thermalshockreforged.entity.spore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.Arena;
import com.hp.thermalshockreforged.entity.spore.block.SporePodBlock;
import com.hp.thermalshockreforged.world.LoqendiaContent;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class SporeTest
{
    @Test
    void openedSporePodBurstsOnceIntoASporeThatInfectsThePlayer()
    {
        final Arena arena = new Arena().floor(8);
        final ServerPlayer player = TestGame.player(arena.pos);
        final BlockPos pod = arena.pos.offset(3, 0, 0);
        // Using the pod item on the floor block under pod places the pod at pod, which the next
        // assertion confirms.
        arena.useOn(player, new ItemStack(SporeContent.SPORE_POD_ITEM.get()), pod.below());
        assertTrue(arena.level.getBlockState(pod).is(SporeContent.SPORE_POD.get()));

        // The box reaches 8 blocks out from the arena origin, wide enough to hold the pod 3 blocks
        // east and any spore it lets out.
        final AABB around = new AABB(arena.pos).inflate(8.0);
        // Forty openings in a row, yet the count after the loop must be exactly one spore, so
        // repeated openings must not release more than one.
        for (int i = 0; i < 40; i++)
        {
            // An empty-hand use on the pod opens a chest menu, and closing it each pass lets the
            // next use open a fresh one.
            arena.useOn(player, ItemStack.EMPTY, pod);
            assertInstanceOf(ChestMenu.class, player.containerMenu);
            player.closeContainer();
        }
        assertEquals(1, arena.level.getEntitiesOfClass(BlightedSporeEntity.class, around, e -> true).size());
        // Right after the burst the pod's ANIMATION is 1; within 40 ticks it must be back to 0 and
        // the spore must have given the player INFECTED at amplifier 0.
        assertEquals(1, arena.level.getBlockState(pod).getValue(SporePodBlock.ANIMATION));

        Arena.tick(40);
        assertEquals(0, arena.level.getBlockState(pod).getValue(SporePodBlock.ANIMATION));
        assertEquals(0, player.getEffect(StatusContent.INFECTED).getAmplifier());
    }

    @Test
    void sporeFliesAtThePlayerNearItNotAtOneInAnotherDimension()
    {
        final Arena arena = new Arena().floor(8);
        TestGame.player(arena.pos);
        // The spore floats 3 east and 1 up: west of it is the player at the origin, and east of
        // it, at 4.5, is the player sent to Loqendia.
        final BlightedSporeEntity spore = arena.spawn(SporeContent.BLIGHTED_SPORE.get(), 3, 1, 0);
        // A player in Loqendia, just east of where the spore floats.
        final ServerLevel loqendia = TestGame.server().server().getLevel(LoqendiaContent.DIMENSION);
        final ServerPlayer away = TestGame.player(arena.pos);
        loqendia.setBlock(arena.pos.offset(4, -1, 0), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // The stone set just before gives the teleported player a block to stand on; the empty
        // flag set makes the coordinates absolute.
        away.teleportTo(loqendia, arena.pos.getX() + 4.5, arena.pos.getY(), arena.pos.getZ() + 0.5, Set.of(), 0.0F, 0.0F, false);
        final double x = spore.getX();
        Arena.tick(1);
        // More than half a block of westward movement in a single tick shows the spore chased the
        // player in its own level, not the closer-by-coordinates one in Loqendia.
        assertTrue(spore.getX() < x - 0.5, "spore moved to " + spore.position());
    }
}
