/*
 * Checks three ecosystem creatures, each on a new Arena floor: an egg block that hatches into a
 * chilloo which then eats dull leaves, a raincatcher that targets and hurts a nearby player, and a
 * springling dropped from 20 blocks up. Time advances through the static Arena.tick and tickUntil.
 * Results are read from block states, entity lists and health.
 */
package com.hp.thermalshockreforged.entity.ecosystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;
import com.hp.thermalshockreforged.entity.Arena;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class EcosystemTest
{
    @Test
    void chillooEggHatchesAfterThreeHundredStepsAndTheChillooEatsDullLeaves()
    {
        final Arena arena = new Arena().floor(8);
        TestGame.player(arena.pos.offset(0, 0, 6));
        // A pen keeps the hatchling near the leaves.
        for (int x = -4; x <= 4; x++)
        {
            for (int z = -4; z <= 4; z++)
            {
                // A Chebyshev distance of 4 picks the ring of a 9 by 9 square. That makes a wall
                // two blocks high around the egg and the leaves, which sit at ±2.
                if (Math.max(Math.abs(x), Math.abs(z)) == 4)
                {
                    arena.level.setBlockAndUpdate(arena.pos.offset(x, 0, z), Blocks.STONE.defaultBlockState());
                    arena.level.setBlockAndUpdate(arena.pos.offset(x, 1, z), Blocks.STONE.defaultBlockState());
                }
            }
        }
        final BlockPos egg = arena.pos.offset(2, 0, 0);
        arena.level.setBlockAndUpdate(egg, EcosystemContent.CHILLOO_EGG.get().defaultBlockState());
        final BlockPos leaves = arena.pos.offset(-2, 0, 0);
        arena.level.setBlockAndUpdate(leaves, TerrainContent.DULL_LEAVES.get().defaultBlockState());

        // 20 × 299 ticks is one second short of 300 seconds at 20 ticks each. The egg must still
        // be there, so it cannot hatch early.
        Arena.tick(20 * 299);
        assertTrue(arena.level.getBlockState(egg).is(EcosystemContent.CHILLOO_EGG.get()));
        // One more second passes the 300-second mark. The egg block is then air, and one chilloo
        // stands within 4 blocks of it.
        Arena.tick(20);
        assertTrue(arena.level.getBlockState(egg).isAir());
        assertEquals(1, arena.level.getEntitiesOfClass(ChillooEntity.class, new AABB(egg).inflate(4.0), e -> true).size());

        // Ticks one at a time, for at most 4800 ticks, and stops as soon as the leaves change, so
        // the check below sees the eaten state.
        for (int i = 0; i < 4800 && arena.level.getBlockState(leaves).is(TerrainContent.DULL_LEAVES.get()); i++)
        {
            Arena.tick(1);
        }
        assertFalse(arena.level.getBlockState(leaves).is(TerrainContent.DULL_LEAVES.get()));
    }

    @Test
    void raincatcherHitsThePlayerItSees()
    {
        final Arena arena = new Arena().floor(8);
        final ServerPlayer player = TestGame.player(arena.pos);
        // The raincatcher spawns four blocks east. After 80 ticks it must have taken the player as
        // its target and dealt some damage.
        final RaincatcherEntity raincatcher = arena.spawn(EcosystemContent.RAINCATCHER.get(), 4, 0, 0);
        Arena.tick(80);
        assertEquals(player, raincatcher.getTarget());
        assertTrue(player.getHealth() < player.getMaxHealth());
    }

    @Test
    void springlingTakesNoFallDamage()
    {
        final Arena arena = new Arena().floor(8);
        TestGame.player(arena.pos);
        final SpringlingEntity springling = arena.spawn(EcosystemContent.SPRINGLING.get(), 0, 20, 0);
        // Waits up to 100 ticks for the springling to land. Its health of 2.0 after landing shows
        // the 20-block fall did nothing.
        for (int i = 0; i < 100 && !springling.onGround(); i++)
        {
            Arena.tick(1);
        }
        assertTrue(springling.onGround());
        assertEquals(2.0F, springling.getHealth());
        // A direct fall-damage hit is refused too: hurtServer returns false.
        assertFalse(springling.hurtServer(arena.level, springling.damageSources().fall(), 1.0F));
    }
}
