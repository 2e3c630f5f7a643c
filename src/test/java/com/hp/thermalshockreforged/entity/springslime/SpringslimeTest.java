/*
 * Exercises the compressed springslime as a drawn throwable, fired through the player's real game
 * mode on a floored arena. A shot fired either by release or by holding the use to its end spends
 * one of two items and lands a single SpringslimeEntity. That spring launches a player who stands
 * on it and is removed a fixed number of ticks later. A third test puts a wall in the shot's path
 * and checks that the spring stays on the shooter's side.
 */
package com.hp.thermalshockreforged.entity.springslime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class SpringslimeTest
{
    @Test
    void shotSpringslimeLandsAsASpringThatLaunchesAPlayerAndFades()
    {
        final Arena arena = new Arena().floor(12);
        final ServerPlayer player = TestGame.player(arena.pos);
        // Two items, so a shot leaves one behind; a count of 1 afterward shows exactly one was
        // spent.
        final ItemStack slime = new ItemStack(SpringslimeContent.COMPRESSED.get(), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, slime);
        // A pitch of 60 degrees aims downward, so the shot lands inside the 12-block floor.
        player.setXRot(60.0F);
        player.gameMode.useItem(player, arena.level, slime, InteractionHand.MAIN_HAND);
        // Releasing in the same tick the use began still fires, as the drop from 2 to 1 shows.
        player.releaseUsingItem();
        assertEquals(1, slime.getCount());
        // The player steps back, clear of where the spring lands.
        player.teleportTo(arena.pos.getX() - 7.5, arena.pos.getY(), arena.pos.getZ() + 0.5);
        Arena.tick(20);
        // Inflating by 12 covers the whole floor, so a spring landing anywhere on it is counted.
        final List<SpringslimeEntity> springs = arena.level.getEntitiesOfClass(SpringslimeEntity.class, new AABB(arena.pos).inflate(12.0), e -> true);
        assertEquals(1, springs.size());
        final SpringslimeEntity spring = springs.get(0);

        // The player is put right on the spring, and one tick later its upward speed must be above
        // 1.0.
        player.teleportTo(spring.getX(), spring.getY(), spring.getZ());
        Arena.tick(1);
        assertTrue(player.getDeltaMovement().y > 1.0, "launch " + player.getDeltaMovement());
        // The spring is alive 19 ticks after the player stepped on it and removed on the 20th, so
        // the fade timing is exact to the tick.
        Arena.tick(18);
        assertTrue(spring.isAlive());
        Arena.tick(1);
        assertTrue(spring.isRemoved());
    }

    @Test
    void aDrawHeldToTheEndStillFires()
    {
        final Arena arena = new Arena().floor(12);
        final ServerPlayer player = TestGame.player(arena.pos);
        final ItemStack slime = new ItemStack(SpringslimeContent.COMPRESSED.get(), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, slime);
        player.setXRot(60.0F);
        player.gameMode.useItem(player, arena.level, slime, InteractionHand.MAIN_HAND);
        // Held past the 5-tick draw: the use runs out with no release.
        Arena.tick(12);
        // With no release call the use ran out within 12 ticks and still spent one item and put
        // one spring in the world.
        assertEquals(1, slime.getCount());
        assertEquals(1, arena.level.getEntitiesOfClass(SpringslimeEntity.class, new AABB(arena.pos).inflate(12.0), e -> true).size());
    }

    @Test
    void aShotIntoAWallLandsItsSpringOnTheShootersSide()
    {
        final Arena arena = new Arena().floor(12);
        // A wall three blocks south of the player, three wide and three high.
        for (int x = -1; x <= 1; x++)
        {
            for (int y = 0; y < 3; y++)
            {
                // The stone sits at z+3, across x from -1 to 1 and heights 0 to 2, which is in
                // front of a player with zero yaw, who faces south (+z).
                arena.level.setBlock(arena.pos.offset(x, y, 3), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        final ServerPlayer player = TestGame.player(arena.pos);
        final ItemStack slime = new ItemStack(SpringslimeContent.COMPRESSED.get(), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, slime);
        // No pitch is set here, so the shot flies level into the wall's face.
        player.gameMode.useItem(player, arena.level, slime, InteractionHand.MAIN_HAND);
        player.releaseUsingItem();
        Arena.tick(20);
        final List<SpringslimeEntity> springs = arena.level.getEntitiesOfClass(SpringslimeEntity.class, new AABB(arena.pos).inflate(12.0), e -> true);
        assertEquals(1, springs.size());
        // A z below the wall's z means the spring came to rest on the player's side, neither
        // inside the wall nor past it.
        assertTrue(springs.get(0).getZ() < arena.pos.getZ() + 3, "spring at " + springs.get(0).position());
    }
}
