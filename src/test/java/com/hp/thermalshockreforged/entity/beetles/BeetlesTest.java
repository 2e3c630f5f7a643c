/*
 * Runs beetle fights on fresh floors. Two tests force a random outcome by setting a config chance
 * to 1.0 or 0.0 and restore the saved value in a finally block, because config values outlast a
 * single test. The other tests check that a dormant crasher stays put beside a creative player and
 * becomes a crasher once that player is in survival, and that a crasher killed by a player drops a
 * beetle claw.
 */
package com.hp.thermalshockreforged.entity.beetles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.hp.thermalshockreforged.entity.Arena;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

/**
 * The crasher's strike and dash, the thrasher's triple strike, the dormant crasher that
 * wakes when a survival player comes close, and the crasher's loot.
 */
class BeetlesTest
{
    @Test
    void crasherStrikesOnceOrDashesByConfig()
    {
        final BlockPos pos = Arena.floor();
        // The chance is saved before any change, so finally can put it back even if an assertion
        // fails.
        final double chance = BeetleConfig.CRASHER_HEAVY_CHANCE.get();
        try
        {
            // A chance of 1.0 makes every crasher attack the heavy strike.
            BeetleConfig.CRASHER_HEAVY_CHANCE.set(1.0);
            final ServerPlayer player = TestGame.player(pos.east(3));
            final BeetleCrasherEntity crasher = Arena.spawn(BeetleContent.CRASHER.get(), pos);
            Arena.tickUntil(200, () -> player.getHealth() < 20.0F);
            assertEquals(player, crasher.getTarget());
            // One heavy strike does 8 × 1.5 = 12 damage, so 20 − 12 = 8 health remains.
            assertEquals(20.0F - 8.0F * 1.5F, player.getHealth(), 0.01F);

            // A chance of 0.0 makes the crasher dash instead. A second fresh floor keeps the first
            // crasher and player out of this fight.
            BeetleConfig.CRASHER_HEAVY_CHANCE.set(0.0);
            final BlockPos other = Arena.floor();
            TestGame.player(other.east(3));
            final BeetleCrasherEntity dasher = Arena.spawn(BeetleContent.CRASHER.get(), other);
            Arena.tickUntil(200, () -> dasher.hasEffect(AuraContent.DAMAGING_AURA));
            // The dash shows up as a damaging aura with amplifier 12 on the crasher.
            assertEquals(12, dasher.getEffect(AuraContent.DAMAGING_AURA).getAmplifier());
        }
        finally
        {
            BeetleConfig.CRASHER_HEAVY_CHANCE.set(chance);
        }
    }

    @Test
    void thrasherTripleStrikeHitsThreeTimes()
    {
        final BlockPos pos = Arena.floor();
        final double chance = BeetleConfig.THRASHER_TRIPLE_CHANCE.get();
        try
        {
            BeetleConfig.THRASHER_TRIPLE_CHANCE.set(1.0);
            final ServerPlayer player = TestGame.player(pos.east(2));
            Arena.spawn(BeetleContent.THRASHER.get(), pos);
            int hits = 0;
            float health = player.getHealth();
            // Counts each tick on which health falls below the last reading, stopping at 3 hits or
            // 200 ticks. Two hits landing in the same tick would count as one.
            for (int tick = 0; tick < 200 && hits < 3; tick++)
            {
                TestGame.server().tick(1);
                if (player.getHealth() < health)
                {
                    hits++;
                    health = player.getHealth();
                }
            }
            assertEquals(3, hits);
        }
        finally
        {
            BeetleConfig.THRASHER_TRIPLE_CHANCE.set(chance);
        }
    }

    @Test
    void dormantCrasherWakesOnlyForASurvivalPlayer()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(3));
        // Creative first, so the crasher's waking can be checked against the game mode alone.
        player.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        final DormantBeetleCrasherEntity dormant = Arena.spawn(BeetleContent.DORMANT.get(), pos);
        // Twenty ticks next to a creative player leave the dormant crasher in place.
        TestGame.server().tick(20);
        assertTrue(dormant.isAlive());
        player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        Arena.tickUntil(40, dormant::isRemoved);
        assertTrue(dormant.isRemoved());
        // The dormant entity is gone, and exactly one crasher stands within 2 blocks of where it
        // was.
        assertEquals(1, Arena.near(BeetleCrasherEntity.class, pos, 2).size());
    }

    @Test
    void aSlainCrasherDropsItsLoot()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(3));
        final BeetleCrasherEntity crasher = Arena.spawn(BeetleContent.CRASHER.get(), pos);
        // 1000 damage kills the crasher at once, and the drops are looked for without running a
        // single tick.
        crasher.hurtServer(Arena.level(), Arena.level().damageSources().playerAttack(player), 1000.0F);
        assertTrue(Arena.near(ItemEntity.class, pos, 2).stream().anyMatch(drop -> drop.getItem().is(MaterialContent.items().get("beetle_claw").get())));
    }
}
