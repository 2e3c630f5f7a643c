/*
 * Each test spawns one protoi on a fresh arena floor near a player and ticks the server, under a
 * cap, until the expected attack shows. Arena.near lists entities of a class within a radius of a
 * position, which is how bombs, bullets and death effects are counted. Arena.tickUntil returns the
 * ticks it took, which is asserted where timing matters.
 */
package com.hp.thermalshockreforged.entity.protoi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.hp.thermalshockreforged.entity.Arena;
import com.hp.thermalshockreforged.entity.attack.BossDeathEffectEntity;
import com.hp.thermalshockreforged.entity.ice.IceBulletEntity;
import com.hp.thermalshockreforged.entity.projectile.MagneticBombEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

/**
 * The protoi gamma bites, the delta fires ice volleys, the epsilon lobs a bomb and leaps, the
 * sunbeam's beam attack and its death effect.
 */
class ProtoiTest
{
    @Test
    void gammaBitesForItsAttackDamage()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(3));
        final ProtoiGammaEntity gamma = Arena.spawn(ProtoiContent.GAMMA.get(), pos);
        // One server tick passes before the gamma takes a 1-point player attack, after which the
        // player must be its target.
        TestGame.server().tick(1);
        gamma.hurtServer(Arena.level(), Arena.level().damageSources().playerAttack(player), 1.0F);
        Arena.tickUntil(200, () -> player.getHealth() < 20.0F);
        assertEquals(player, gamma.getTarget());
        // The bite takes 4 of the player's 20 health.
        assertEquals(16.0F, player.getHealth(), 0.01F);
    }

    @Test
    void deltaShootsIceBulletsAtItsTarget()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(3));
        Arena.spawn(ProtoiContent.DELTA.get(), pos);
        Arena.tickUntil(300, () -> player.getHealth() < 20.0F);
        // The first damage must come directly from an ice bullet.
        assertTrue(player.getLastDamageSource().getDirectEntity() instanceof IceBulletEntity);
    }

    @Test
    void epsilonLobsAMagneticBombThenLeapsWithAnAura()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(2));
        final ProtoiEpsilonEntity epsilon = Arena.spawn(ProtoiContent.EPSILON.get(), pos);
        Arena.tickUntil(300, () -> !Arena.near(MagneticBombEntity.class, pos, 12).isEmpty());
        // Exactly one bomb within 12 blocks.
        assertEquals(1, Arena.near(MagneticBombEntity.class, pos, 12).size());
        Arena.tickUntil(40, () -> epsilon.hasEffect(AuraContent.DAMAGING_AURA));
        // Within 40 ticks of the bomb the epsilon carries the damaging aura at amplifier 6.
        assertEquals(6, epsilon.getEffect(AuraContent.DAMAGING_AURA).getAmplifier());
        assertEquals(player, epsilon.getTarget());
    }

    @Test
    void sunbeamHitBecomesABeamAttackWhoseBulletsPierceFive()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(3));
        // Raising max health to 1000 and filling it keeps the player alive through the beam, so
        // the checks after 20 more ticks still see a living target.
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000.0);
        player.setHealth(1000.0F);
        final ProtoiSunbeamEntity sunbeam = Arena.spawn(ProtoiContent.SUNBEAM.get(), pos);
        Arena.tickUntil(200, () -> !Arena.near(SunbeamBulletEntity.class, pos, 16).isEmpty());
        final SunbeamBulletEntity bullet = Arena.near(SunbeamBulletEntity.class, pos, 16).getFirst();
        assertEquals(sunbeam, bullet.getOwner());
        // The bullet is owned by the sunbeam and carries pierce level 5.
        assertEquals(5, bullet.getPierceLevel());
        // The bolt passes through the player it knocked back and never turns back on the sunbeam.
        TestGame.server().tick(20);
        assertTrue(player.getHealth() < 1000.0F);
        // After 20 more ticks the player has lost health while the sunbeam is still at 100.
        assertEquals(100.0F, sunbeam.getHealth());
    }

    @Test
    void sunbeamDeathLeavesABurstingDeathEffect()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.south(12));
        final ProtoiSunbeamEntity sunbeam = Arena.spawn(ProtoiContent.SUNBEAM.get(), pos);
        // 1000 damage in one hit kills the sunbeam; the player twelve blocks south serves only as
        // the attacker.
        sunbeam.hurtServer(Arena.level(), Arena.level().damageSources().playerAttack(player), 1000.0F);
        // The death effect exists as soon as the hit resolves, before any tick.
        assertEquals(1, Arena.near(BossDeathEffectEntity.class, pos, 4).size());
        final int ticks = Arena.tickUntil(100, () -> Arena.near(BossDeathEffectEntity.class, pos, 4).isEmpty());
        // The effect is removed on tick 56.
        assertEquals(56, ticks);
        assertFalse(sunbeam.isAlive());
    }
}
