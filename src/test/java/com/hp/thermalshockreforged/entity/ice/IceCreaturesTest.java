/*
 * Runs five ice creature scenarios on the floor from Arena.floor(), each placing a player at a set
 * distance and ticking until a hit, a state change or a count is reached. Random outcomes are
 * pinned by seeding the player's or the creature's random with 0. The one config chance that is
 * forced is restored in a finally block. These keep the exact damage, timing and counts asserted
 * repeatable.
 */
package com.hp.thermalshockreforged.entity.ice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.Test;

/**
 * The frostilyte soldier's combo, the cryomancer's bolts, the icidrone's burst, the novazerk's
 * slam, and the drone a cryomancer leaves when it dies.
 */
class IceCreaturesTest
{
    @Test
    void soldierComboStrikesTwice()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(2));
        // One hit on a player in five throws 2 damage back at the ice creature, by the player's random; landing
        // in the soldier's parry between the strikes, it knocks the soldier out of reach of the second.
        player.getRandom().setSeed(0L);
        final IceCreatureEntity soldier = Arena.spawn(IceContent.FROSTILYTE_SOLDIER.get(), pos);
        // Each soldier strike takes 7.2. The first hit is awaited for up to 200 ticks and the
        // second for up to 40 more, leaving 20 - 14.4 = 5.6.
        Arena.tickUntil(200, () -> player.getHealth() < 20.0F);
        assertEquals(20.0F - 7.2F, player.getHealth(), 0.01F);
        // The target is checked after the first hit, once the soldier has locked on to the player.
        assertEquals(player, soldier.getTarget());
        Arena.tickUntil(40, () -> player.getHealth() < 12.0F);
        assertEquals(20.0F - 2 * 7.2F, player.getHealth(), 0.01F);
    }

    @Test
    void cryomancerShootsIceBoltsFromRange()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(4));
        final IceCreatureEntity cryomancer = Arena.spawn(IceContent.FROSTILYTE_CRYOMANCER.get(), pos);
        // A bolt has up to 300 ticks to land from 4 blocks away. Its direct entity must be the
        // bolt, and the entity credited must be the cryomancer.
        Arena.tickUntil(300, () -> player.getHealth() < 20.0F);
        assertTrue(player.getLastDamageSource().getDirectEntity() instanceof IceBulletEntity);
        assertEquals(cryomancer, player.getLastDamageSource().getEntity());
    }

    @Test
    void icidroneFiresThreeBoltsAfterCharging()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(6));
        final IceCreatureEntity drone = Arena.spawn(IceContent.ICIDRONE.get(), pos);
        // Its random decides whether it strolls off, out of its follow range, before it looks for a target.
        drone.getRandom().setSeed(0L);
        // The texture name switches to icidrone_charged once the charge is complete, and that
        // switch is the signal of charging read here.
        Arena.tickUntil(200, () -> "icidrone_charged".equals(drone.texture()));
        assertEquals("icidrone_charged", drone.texture());
        // tickUntil returns the number of ticks taken. The bolts must appear exactly 19 ticks
        // after the charge, with all three within 3 blocks of the drone at once.
        final int ticks = Arena.tickUntil(40, () -> !Arena.near(IceBulletEntity.class, drone.blockPosition(), 3).isEmpty());
        assertEquals(19, ticks);
        assertEquals(3, Arena.near(IceBulletEntity.class, drone.blockPosition(), 3).size());
    }

    @Test
    void novazerkSlamLaunchesAndHurts()
    {
        final BlockPos pos = Arena.floor();
        final double chance = IceCombatConfig.ZERK_ALT_CHANCE.get();
        final ServerPlayer player = TestGame.player(pos.east(2));
        try
        {
            // Forcing the alternative move chance to 1 makes the zerk use its slam.
            IceCombatConfig.ZERK_ALT_CHANCE.set(1.0);
            Arena.spawn(IceContent.ICIDROZERK.get(), pos);
            Arena.tickUntil(200, () -> player.hasEffect(MobEffects.SLOWNESS));
            // The slam first puts Slowness at amplifier 5 on the player.
            assertEquals(5, player.getEffect(MobEffects.SLOWNESS).getAmplifier());
            float before = player.getHealth();
            // Steps one server tick at a time, for up to 20 ticks, recording the health before
            // each tick until the last damage is of the ERRANT type. The value in before is
            // therefore the health just ahead of the slam's hit.
            for (int tick = 0; tick < 20 && !player.getLastDamageSource().is(SoldierComboEntity.ERRANT); tick++)
            {
                before = player.getHealth();
                TestGame.server().tick(1);
            }
            assertTrue(player.getLastDamageSource().is(SoldierComboEntity.ERRANT));
            assertTrue(player.getHealth() < before);
            // The slam also throws the player upward with a vertical speed of 1.5.
            assertEquals(1.5, player.getDeltaMovement().y, 1.0E-6);
        }
        finally
        {
            IceCombatConfig.ZERK_ALT_CHANCE.set(chance);
        }
    }

    @Test
    void cryomancerLeavesADroneAndTheIceDropSometimesASecond()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.south(10));
        // Twelve cryomancers are killed in a 6 by 2 grid with 4-block spacing, x from -10 to 10
        // and 4 or 8 blocks north, so each one's drones are counted apart from the others'.
        int most = 0;
        for (int i = 0; i < 12; i++)
        {
            final BlockPos at = pos.east(4 * (i % 6) - 10).north(4 + 4 * (i / 6));
            final IceCreatureEntity cryomancer = Arena.spawn(IceContent.FROSTILYTE_CRYOMANCER.get(), at);
            // A single 100-damage player attack is dealt, and the drones are counted straight
            // after, within 0.9 of the spot.
            cryomancer.hurtServer(Arena.level(), Arena.level().damageSources().playerAttack(player), 100.0F);
            final long drones = Arena.near(IceCreatureEntity.class, at, 0.9).stream().filter(e -> e.getType() == IceContent.ICIDRONE.get()).count();
            assertTrue(drones >= 1);
            most = Math.max(most, (int) drones);
        }
        // Every death leaves at least one drone and at least one of the twelve leaves two, since
        // the second drone is chanced.
        assertEquals(2, most);
    }
}
