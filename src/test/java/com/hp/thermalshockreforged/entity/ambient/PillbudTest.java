/*
 * A pillbud spawned 7 blocks away along a walled one-block corridor must reach the player and
 * detonate within 200 ticks. It must remove itself and cost the player exactly 8 health.
 */
package com.hp.thermalshockreforged.entity.ambient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class PillbudTest
{
    @Test
    void pillbudTargetsAPlayerLeapsAndDetonates()
    {
        final Arena arena = new Arena().floor(8);
        final ServerPlayer player = TestGame.player(arena.pos);
        // Player and pillbud stand in a corridor along x; its end wall at the player's back
        // stops the pillbud's leap.
        for (int x = -2; x <= 9; x++)
        {
            for (int y = 0; y < 2; y++)
            {
                for (int z = -1; z <= 1; z++)
                {
                    // Rows z = −1 and z = 1 become side walls along the whole run, and x = −2 and
                    // x = 9 close both ends of the middle row. Everything is two blocks high,
                    // leaving the corridor open at z = 0 from x = −1 to 8.
                    if (z != 0 || x == -2 || x == 9)
                    {
                        arena.level.setBlockAndUpdate(arena.pos.offset(x, y, z), Blocks.STONE.defaultBlockState());
                    }
                }
            }
        }
        final PillbudEntity pillbud = arena.spawn(AmbientContent.PILLBUD.get(), 7, 0, 0);
        // Ticks one at a time and stops as soon as the pillbud is removed, with at most 200 ticks.
        for (int i = 0; i < 200 && !pillbud.isRemoved(); i++)
        {
            Arena.tick(1);
        }
        assertTrue(pillbud.isRemoved());
        assertEquals(player.getMaxHealth() - 8.0F, player.getHealth(), 0.01F);
    }
}
