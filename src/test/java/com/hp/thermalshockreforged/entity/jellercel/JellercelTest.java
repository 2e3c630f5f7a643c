/*
 * Builds a block of water on the floor and spawns a cerulean jellercel in it, then checks its
 * starting texture and that it is in water after a tick. A player moved onto it must take 1 damage
 * on the next tick. After a 10-damage hit, the body must linger before being removed and leaving
 * experience orbs worth 1 point in total.
 */
package com.hp.thermalshockreforged.entity.jellercel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class JellercelTest
{
    @Test
    void jellercelSwimsStingsOnTouchAndDropsExperienceWhenItsBodyGoes()
    {
        final Arena arena = new Arena().floor(8);
        final ServerPlayer player = TestGame.player(arena.pos.offset(-6, 0, 0));
        // Water fills x from 0 to 5, y from 0 to 2 and z from -2 to 2 around the arena origin, so
        // the jellercel spawned at (3, 1, 0) starts inside it.
        for (int x = 0; x < 6; x++)
        {
            for (int y = 0; y < 3; y++)
            {
                for (int z = -2; z <= 2; z++)
                {
                    arena.level.setBlockAndUpdate(arena.pos.offset(x, y, z), Blocks.WATER.defaultBlockState());
                }
            }
        }
        final JellercelEntity jelly = arena.spawn(JellercelContent.type(JellercelKind.CERULEAN), 3, 1, 0);
        assertEquals("cerulean_jellercel_black", jelly.texture());
        Arena.tick(1);
        assertTrue(jelly.isInWater());

        // Placing the player at the jellercel's position is the touch that stings for 1 on the
        // next tick.
        player.teleportTo(jelly.getX(), jelly.getY(), jelly.getZ());
        Arena.tick(1);
        assertEquals(player.getMaxHealth() - 1.0F, player.getHealth(), 1.0E-4F);

        jelly.hurtServer(arena.level, jelly.damageSources().playerAttack(player), 10.0F);
        final AABB around = new AABB(arena.pos).inflate(8.0);
        // For 18 ticks after the hit no orbs exist within 8 blocks, and by the 20th tick the body
        // is removed and orbs worth 1 in total have appeared.
        Arena.tick(18);
        assertTrue(arena.level.getEntitiesOfClass(ExperienceOrb.class, around, e -> true).isEmpty());
        Arena.tick(2);
        assertTrue(jelly.isRemoved());
        assertEquals(1, arena.level.getEntitiesOfClass(ExperienceOrb.class, around, e -> true).stream().mapToInt(ExperienceOrb::getValue).sum());
    }
}
