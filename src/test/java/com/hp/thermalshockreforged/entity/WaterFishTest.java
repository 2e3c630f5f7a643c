/*
 * Tests four fish types, each in its own fresh pool, and a koi on a dry floor. In water, each fish
 * must move more than 2 blocks horizontally from its start within 400 ticks and must refuse
 * drowning damage. On land, the koi must stay exactly at its spawn point through 200 ticks.
 */
package com.hp.thermalshockreforged.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.fauna.FaunaEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * The koi, the scarlet ray, the pondler and the chromefish swim about in water, lie still on
 * land, and never drown.
 */
class WaterFishTest
{
    @Test
    void fishSwimAboutInWater()
    {
        Arena.level();
        for (final EntityType<? extends PathfinderMob> type : List.of(ModEntities.CRYSTAL_KOI.get(), ModEntities.SCARLET_RAY.get(),
                ModEntities.PONDLER.get(), FaunaEntities.CHROMEFISH.get()))
        {
            final BlockPos pos = Arena.pool();
            TestGame.player(pos.above(2));
            // Three blocks below the pool's surface, which puts the fish in the middle of the
            // 6-deep water.
            final PathfinderMob fish = Arena.spawn(type, pos.below(3));
            // Seeded so the fish's wandering repeats from run to run.
            fish.getRandom().setSeed(0L);
            final Vec3 start = fish.position();
            // One tick runs before isInWater is read, so the fish's water state has been updated
            // since the spawn.
            TestGame.server().tick(1);
            assertTrue(fish.isInWater(), type.toString());
            Arena.tickUntil(400, () -> fish.position().subtract(start).horizontalDistance() > 2.0);
            assertTrue(fish.position().subtract(start).horizontalDistance() > 2.0, type.toString());
            // hurtServer returns false for drowning damage, so no fish can drown.
            assertFalse(fish.hurtServer(Arena.level(), Arena.level().damageSources().drown(), 1.0F));
        }
    }

    @Test
    void fishOnLandLieStill()
    {
        final BlockPos pos = Arena.floor();
        TestGame.player(pos.east(6));
        final CrystalKoiEntity koi = Arena.spawn(ModEntities.CRYSTAL_KOI.get(), pos);
        TestGame.server().tick(200);
        // An exact equality with the bottom centre of pos: even the smallest drift fails the test.
        assertEquals(Vec3.atBottomCenterOf(pos), koi.position());
    }
}
