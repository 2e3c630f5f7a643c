/*
 * Checks a boss death in two ways: a full cavebloomer kill in the shared Arena, and a bare
 * BossDeathSequence driven by hand. The first checks what the killing blow grants at once
 * (advancement, world progress), then ticks until the body is removed and sums the experience
 * orbs. The second calls endTick directly and reads the saved tag to count bursts.
 */
package com.hp.thermalshockreforged.entity.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;
import com.hp.thermalshockreforged.entity.cavebloomer.AngryCavebloomerEntity;
import com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent;
import com.hp.thermalshockreforged.world.WorldProgressData;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * A boss's death plays its burst sequence, credits the players around it, and drops its
 * experience only when the body goes.
 */
class BossDeathTest
{
    @Test
    void cavebloomerDeathCreditsPlayersAroundAndDropsLater()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer near = TestGame.player(pos.east(10));
        final AngryCavebloomerEntity boss = Arena.spawn(CavebloomerContent.ANGRY.get(), pos);
        boss.hurtServer(Arena.level(), Arena.level().damageSources().playerAttack(near), 1000.0F);
        assertTrue(boss.isDeadOrDying());
        // The advancement is read from the player ten blocks east, whose attack is the damage
        // source, and it must already be done right after the blow.
        assertTrue(near.getAdvancements().getOrStartProgress(TestGame.server().server().getAdvancements()
                .get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "cavebloomer_kill"))).isDone());
        assertTrue(WorldProgressData.get(Arena.level()).worldCrux() >= 1.0);
        // tickUntil, capped at 80, returns the ticks taken. The body must vanish exactly 60 ticks
        // after death.
        final int ticks = Arena.tickUntil(80, boss::isRemoved);
        assertEquals(60, ticks);
        // Orbs within 3 blocks of the spawn are summed by value rather than counted, because
        // vanilla experience can be split over several orbs.
        assertEquals(1000, Arena.near(ExperienceOrb.class, pos, 3).stream().mapToInt(ExperienceOrb::getValue).sum());
    }

    @Test
    void sequenceBurstsFifteenTimesFourEndTicksApartOnce()
    {
        final BossDeathSequence sequence = new BossDeathSequence();
        sequence.start(Arena.level(), Vec3.ZERO, 1.0);
        int endTicks = 0;
        // The cap of 100 makes a sequence that never finishes fail the assertion instead of
        // looping forever.
        while (sequence.pending() && endTicks < 100)
        {
            sequence.endTick(Arena.level());
            endTicks++;
        }
        // 56 is 14 gaps of 4 end ticks between fifteen bursts.
        assertEquals(56, endTicks);
        final CompoundTag saved = new CompoundTag();
        sequence.save(saved);
        // The state is nested under BossDeathSequence. Its Emitted count, read with a default of
        // 0, must be 15 once the sequence is done.
        assertEquals(15, saved.getCompound("BossDeathSequence").orElseThrow().getIntOr("Emitted", 0));
        // A second start on a sequence that already ran leaves it idle, so the bursts play only
        // once.
        sequence.start(Arena.level(), Vec3.ZERO, 1.0);
        assertFalse(sequence.pending());
    }
}
