package com.hp.thermalshockreforged.entity;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * The probosker runs off when hurt, and floats up out of deep water.
 */
class ProboskerTest
{
    @Test
    void hurtProboskerRunsOff()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east());
        final ProboskerEntity probosker = Arena.spawn(ModEntities.PROBOSKER.get(), pos);
        probosker.hurtServer(Arena.level(), Arena.level().damageSources().playerAttack(player), 2.0F);
        // It runs to random spots up to 5 blocks off, one after another; the first may lie close by.
        for (int tick = 0; tick < 40 && probosker.position().subtract(Vec3.atBottomCenterOf(pos)).horizontalDistance() <= 1.5; tick++)
        {
            TestGame.server().tick(1);
        }
        assertTrue(probosker.position().subtract(Vec3.atBottomCenterOf(pos)).horizontalDistance() > 1.5, "moved to " + probosker.position());
    }

    @Test
    void proboskerFloatsUpInWater()
    {
        final BlockPos top = Arena.pool();
        TestGame.player(top.above(2));
        final ProboskerEntity probosker = Arena.spawn(ModEntities.PROBOSKER.get(), top.below(5));
        TestGame.server().tick(100);
        assertTrue(probosker.getY() > top.getY() - 2, "y " + probosker.getY());
    }
}
