/*
 * Tests the huntress boss's melee choices and her boss bar. engage forces the triple-hit chance
 * and spawns her at a chosen x offset. It ticks until her melee goal acts, then restores the
 * chance, so each test starts at the chosen move. A chance of 1 at 3.5 blocks gives the triple
 * hit, a chance of 0 at 5 blocks gives the slam, and a chance of 1 at 2 blocks gives the roll
 * back. The last test reads her private bossInfo field by reflection to watch a player join and
 * leave the bar.
 */
package com.hp.thermalshockreforged.entity.huntress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;

import java.lang.reflect.Field;
import java.util.Collection;

import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class HuntressBossTest
{
    /**
     * Returns the boss at the tick her melee goal first acts, or after 100 ticks if it never does,
     * with TRIPLE_CHANCE back at its earlier value either way.
     */
    private static HuntressBossEntity engage(final Arena arena, final ServerPlayer player, final double tripleChance, final double dx)
    {
        final double chance = HuntressConfig.TRIPLE_CHANCE.get();
        HuntressConfig.TRIPLE_CHANCE.set(tripleChance);
        try
        {
            final HuntressBossEntity boss = arena.spawn(HuntressContent.BOSS.get(), 0, 0, 0);
            // snapTo puts her at the arena block's centre moved by dx along x, so dx sets her x
            // distance from the arena origin where the player stands.
            boss.snapTo(arena.pos.getX() + 0.5 + dx, arena.pos.getY(), arena.pos.getZ() + 0.5);
            // Until her melee goal acts: a task is submitted, or she rolls back.
            final AABB around = new AABB(arena.pos).inflate(12.0);
            // An upward speed of at least 0.5 marks the roll back, and any task entity within 12
            // blocks marks one of the other moves.
            for (int i = 0; i < 100 && boss.getDeltaMovement().y < 0.5
                    && arena.level.getEntitiesOfClass(HuntressTaskEntity.class, around, e -> true).isEmpty(); i++)
            {
                Arena.tick(1);
            }
            return boss;
        }
        finally
        {
            HuntressConfig.TRIPLE_CHANCE.set(chance);
        }
    }

    @Test
    void tripleHitDashesAtThePlayerAndStrikesForItsAttackDamage()
    {
        final Arena arena = new Arena().floor(12);
        final ServerPlayer player = TestGame.player(arena.pos);
        final HuntressBossEntity boss = engage(arena, player, 1.0, 3.5);
        assertEquals(player, boss.getTarget());
        // The triple hit lands 11 ticks after engage returns: 10 ticks leave the player whole, and
        // the 11th takes her 8 attack damage.
        Arena.tick(10);
        assertEquals(player.getMaxHealth(), player.getHealth());
        Arena.tick(1);
        assertEquals(player.getMaxHealth() - 8.0F, player.getHealth(), 1.0E-4F);
    }

    @Test
    void slamFallsOnThePlayerAndThrowsItUp()
    {
        final Arena arena = new Arena().floor(12);
        final ServerPlayer player = TestGame.player(arena.pos);
        final HuntressBossEntity boss = engage(arena, player, 0.0, 5);
        // No gravity marks the rise that opens the slam, and after 23 ticks she must be more than
        // six blocks above the floor.
        assertTrue(boss.isNoGravity());
        Arena.tick(23);
        assertTrue(boss.getY() > arena.pos.getY() + 6.0, "not above at " + boss.getY());
        // Counting from engage, 42 ticks leave the player whole and the 43rd brings the slam.
        Arena.tick(19);
        assertEquals(player.getMaxHealth(), player.getHealth());
        Arena.tick(1);
        // 8 attack damage times the slam multiplier 1.5.
        assertEquals(player.getMaxHealth() - 12.0F, player.getHealth(), 1.0E-4F);
    }

    @Test
    void aPlayerTooCloseMakesHerRollBack()
    {
        final Arena arena = new Arena().floor(12);
        final ServerPlayer player = TestGame.player(arena.pos);
        final HuntressBossEntity boss = engage(arena, player, 1.0, 2);
        // An upward speed of about 1, within 0.2, is the roll back, and the player is still unhurt
        // 30 ticks later.
        assertEquals(1.0, boss.getDeltaMovement().y, 0.2);
        Arena.tick(30);
        assertEquals(player.getMaxHealth(), player.getHealth());
    }

    @Test
    void aPlayerInHerLevelIsOnHerBossBarUntilItLeaves() throws ReflectiveOperationException
    {
        final Arena arena = new Arena().floor(12);
        final HuntressBossEntity boss = arena.spawn(HuntressContent.BOSS.get(), 0, 0, 0);
        final ServerPlayer player = TestGame.player(arena.pos);
        // bossInfo is private, so setAccessible opens it to the test.
        final Field bar = HuntressBossEntity.class.getDeclaredField("bossInfo");
        bar.setAccessible(true);
        // The same collection is checked before and after the removal, so the test relies on it
        // showing the change.
        final Collection<ServerPlayer> players = ((ServerBossEvent) bar.get(boss)).getPlayers();
        assertTrue(players.contains(player));
        // Removing the player from the server's player list must also take the player off her bar.
        TestGame.server().server().getPlayerList().remove(player);
        assertFalse(players.contains(player));
    }
}
