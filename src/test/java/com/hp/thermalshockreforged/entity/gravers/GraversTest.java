/*
 * Holds four scenario tests for the graver family. A graver finds and bites a nearby player. An
 * assimilator that kills a weakened graver turns into an assimilated graver. A razoraptor either
 * delivers its hit through a delayed strike entity or parries, depending on the guard chance. The
 * two razoraptor tests change the shared GUARD_CHANCE setting and restore it in a finally block,
 * so a failing wait cannot leave the changed value for other tests.
 */
package com.hp.thermalshockreforged.entity.gravers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.Arena;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class GraversTest
{
    @Test
    void graverBitesThePlayerItSees()
    {
        final Arena arena = new Arena().floor(8);
        final ServerPlayer player = TestGame.player(arena.pos);
        final GraverEntity graver = arena.spawn(GraverContent.GRAVER.get(), 4, 0, 0);
        // Ticks until the first damage or for 200 ticks, whichever comes first, and the bite must
        // take exactly 3 health.
        for (int i = 0; i < 200 && player.getHealth() == player.getMaxHealth(); i++)
        {
            Arena.tick(1);
        }
        assertEquals(player, graver.getTarget());
        assertEquals(player.getMaxHealth() - 3.0F, player.getHealth(), 1.0E-4F);
    }

    @Test
    void assimilatorThatKillsAGraverBecomesAnAssimilatedGraver()
    {
        final Arena arena = new Arena().floor(10);
        // A creative player looks on without becoming a target.
        TestGame.player(arena.pos.offset(-6, 0, 0)).setGameMode(GameType.CREATIVE);
        final GraverEntity graver = arena.spawn(GraverContent.GRAVER.get(), 3, 0, 0);
        // With its AI off the graver stays put and cannot fight back. At 1 health, one hit from
        // the assimilator kills it.
        graver.setNoAi(true);
        graver.setHealth(1.0F);
        final AssimilatorEntity assimilator = arena.spawn(GraverContent.ASSIMILATOR.get(), 5, 0, 0);
        // The loop ends once the assimilator is removed. The count of exactly one assimilated
        // graver within 8 blocks then shows that a single replacement appeared.
        for (int i = 0; i < 200 && !assimilator.isRemoved(); i++)
        {
            Arena.tick(1);
        }
        assertTrue(graver.isDeadOrDying());
        assertTrue(assimilator.isRemoved());
        assertEquals(1, arena.level.getEntitiesOfClass(AssimilatedGraverEntity.class, new AABB(arena.pos).inflate(8.0), e -> true).size());
    }

    @Test
    void razoraptorStrikeLandsTenTicksAfterItsHit()
    {
        final Arena arena = new Arena().floor(8);
        final ServerPlayer player = TestGame.player(arena.pos);
        // The strike's infection hurts 1 on a roll of the player's random (0.5% a tick), which could fall in the 9 ticks read.
        player.getRandom().setSeed(0L);
        final AABB around = new AABB(arena.pos).inflate(8.0);
        final double guard = GraverConfig.GUARD_CHANCE.get();
        // A guard chance of 0 rules out the parry, so the razoraptor must strike.
        GraverConfig.GUARD_CHANCE.set(0.0);
        try
        {
            arena.spawn(GraverContent.RAZORAPTOR.get(), 2, 0, 0);
            Arena.tickUntil(100, () -> !arena.level.getEntitiesOfClass(RazoraptorStrikeEntity.class, around, e -> true).isEmpty());
        }
        finally
        {
            // The setting is restored as soon as the strike entity appears, before the damage
            // timing is read.
            GraverConfig.GUARD_CHANCE.set(guard);
        }
        // Counting the tick on which the strike appeared as the first, the blow falls on the
        // tenth: 8 more ticks leave the player whole, and the 9th hurts.
        Arena.tick(8);
        assertEquals(player.getMaxHealth(), player.getHealth());
        Arena.tick(1);
        // 6 attack damage times the strike multiplier 1.5, against no armour.
        assertEquals(player.getMaxHealth() - 9.0F, player.getHealth(), 1.0E-4F);
    }

    @Test
    void guardingRazoraptorParriesInsteadOfStriking()
    {
        final Arena arena = new Arena().floor(8);
        final ServerPlayer player = TestGame.player(arena.pos);
        final RazoraptorEntity razoraptor = arena.spawn(GraverContent.RAZORAPTOR.get(), 2, 0, 0);
        final double guard = GraverConfig.GUARD_CHANCE.get();
        // A guard chance of 1 forces the parry path.
        GraverConfig.GUARD_CHANCE.set(1.0);
        try
        {
            Arena.tickUntil(100, () -> razoraptor.hasEffect(StatusContent.PARRYING));
        }
        finally
        {
            GraverConfig.GUARD_CHANCE.set(guard);
        }
        // The parry shows as PARRYING at amplifier 1 on the razoraptor itself. No strike entity
        // may exist, and 10 more ticks must leave the player unhurt.
        assertEquals(1, razoraptor.getEffect(StatusContent.PARRYING).getAmplifier());
        assertTrue(arena.level.getEntitiesOfClass(RazoraptorStrikeEntity.class, new AABB(arena.pos).inflate(8.0), e -> true).isEmpty());
        Arena.tick(10);
        assertEquals(player.getMaxHealth(), player.getHealth());
    }
}
