/*
 * Launches or places projectile entities in the test arena and checks what each leaves behind.
 * Each test builds its own floor through Arena.floor(), puts a player and usually a still
 * probosker on it, then advances the server with Arena.tickUntil, whose returned count is the
 * number of ticks the condition took to hold. The fire helper launches the net, grenade and green
 * orb; the bombs are spawned in place and run on their own fuse.
 */
package com.hp.thermalshockreforged.entity.projectile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;
import com.hp.thermalshockreforged.entity.ModEntities;
import com.hp.thermalshockreforged.entity.ProboskerEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * The projectiles fly, hit and leave what they leave: the magnetic bomb's blast, the net's
 * hold, the grenade's explosion and the green orb's short life.
 */
class ProjectilesTest
{
    /**
     * Places the projectile at from, aims it along to minus from at speed 1.5 with no spread, and
     * only then adds it to the level, so it enters the world already moving. Returns the same
     * instance so callers keep a typed handle.
     */
    private static <T extends Projectile> T fire(final T projectile, final Vec3 from, final Vec3 to)
    {
        projectile.setPos(from);
        final Vec3 way = to.subtract(from);
        projectile.shoot(way.x, way.y, way.z, 1.5F, 0.0F);
        Arena.level().addFreshEntity(projectile);
        return projectile;
    }

    @Test
    void magneticBombBlastsMobsAroundAfterItsFuseButSparesPlayers()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.west(2));
        final ProboskerEntity mob = Arena.spawn(ModEntities.PROBOSKER.get(), pos.east(2));
        // With AI off the probosker stays two blocks east of the bomb, keeping the blast distance
        // fixed.
        mob.setNoAi(true);
        final MagneticBombEntity bomb = Arena.spawn(ProjectileContent.MAGNETIC_BOMB.get(), pos);
        final int ticks = Arena.tickUntil(80, bomb::isRemoved);
        // The bomb is removed on tick 50; the mob loses 10 of its 16 health, and the player two
        // blocks west keeps all 20.
        assertEquals(50, ticks);
        assertEquals(6.0F, mob.getHealth(), 0.01F);
        assertEquals(20.0F, player.getHealth());

        // A second floor keeps the epsilon bomb's result apart from the first blast.
        final BlockPos other = Arena.floor();
        TestGame.player(other.west(2));
        final ProboskerEntity slowed = Arena.spawn(ModEntities.PROBOSKER.get(), other.east(2));
        slowed.setNoAi(true);
        final MagneticBombEntity epsilon = Arena.spawn(ProjectileContent.EPSILON_BOMB.get(), other);
        Arena.tickUntil(80, epsilon::isRemoved);
        // The epsilon bomb leaves the mob's 16 health untouched and applies slowness at amplifier
        // 12 instead.
        assertEquals(16.0F, slowed.getHealth());
        assertEquals(12, slowed.getEffect(MobEffects.SLOWNESS).getAmplifier());
    }

    @Test
    void netCatchesWhatItHits()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.west(4));
        final ProboskerEntity mob = Arena.spawn(ModEntities.PROBOSKER.get(), pos);
        final NetBulletEntity net = ProjectileContent.NET_BULLET.get().create(Arena.level(), EntitySpawnReason.TRIGGERED);
        // The player is set as owner before firing; the net is aimed half a block above the mob's
        // feet.
        net.setOwner(player);
        fire(net, player.getEyePosition(), mob.position().add(0, 0.5, 0));
        Arena.tickUntil(20, () -> mob.getHealth() < 16.0F);
        assertTrue(mob.getHealth() < 16.0F);
        // Once the hit has cost the mob health, slowness at amplifier 3 must be on it.
        assertEquals(3, mob.getEffect(MobEffects.SLOWNESS).getAmplifier());
    }

    @Test
    void grenadeExplodesOnTheMobItHits()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.west(8));
        final ProboskerEntity mob = Arena.spawn(ModEntities.PROBOSKER.get(), pos);
        // The grenade starts three blocks west of the mob and half a block up, giving it a short
        // straight path to the mob.
        fire(new GrenadeBulletEntity(player, Arena.level()), Vec3.atBottomCenterOf(pos.west(3)).add(0, 0.5, 0), mob.position().add(0, 0.5, 0));
        Arena.tickUntil(20, () -> !mob.isAlive());
        assertTrue(mob.isDeadOrDying());
        // The last damage source must be an explosion, which ties the kill to the grenade's blast.
        assertTrue(mob.getLastDamageSource().is(DamageTypes.EXPLOSION));
    }

    @Test
    void greenOrbFliesStraightForTwoSeconds()
    {
        // Five blocks above the floor and fired level toward a point ten blocks east, so any drop
        // would show in its height.
        final BlockPos pos = Arena.floor().above(5);
        final ServerPlayer player = TestGame.player(pos);
        final GhostglassSwordBulletEntity orb = fire(new GhostglassSwordBulletEntity(player, Arena.level()), Vec3.atCenterOf(pos),
                Vec3.atCenterOf(pos.east(10)));
        final int ticks = Arena.tickUntil(60, orb::isRemoved);
        // Removed on tick 40, two seconds at 20 ticks per second, with its height still within 2
        // blocks of the launch height.
        assertEquals(40, ticks);
        assertEquals(pos.getY() + 0.5, orb.getY(), 2.0);
    }
}
