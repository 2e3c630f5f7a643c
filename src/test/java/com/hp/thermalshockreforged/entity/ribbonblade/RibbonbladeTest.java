/*
 * Checks two ribbonblade behaviours on a flat arena: its approach ends in a blink in front of the
 * player followed by a delayed blow, and a hit charges it so that a second hit while charged is
 * met with regeneration.
 */
package com.hp.thermalshockreforged.entity.ribbonblade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.Arena;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.Test;

class RibbonbladeTest
{
    @Test
    void ribbonbladeBlinksInFrontOfThePlayerAndStrikesSeventeenTicksLater()
    {
        final Arena arena = new Arena().floor(10);
        final ServerPlayer player = TestGame.player(arena.pos);
        // Yaw -90 turns the player toward +x, where the blade is spawned 7 blocks away.
        player.snapTo(player.getX(), player.getY(), player.getZ(), -90.0F, 0.0F);
        final RibbonbladeGalvaniteEntity blade = arena.spawn(RibbonbladeContent.RIBBONBLADE.get(), 7, 0, 0);
        // The 2.01 threshold leaves slack for the exact 2-block blink.
        Arena.tickUntil(100, () -> blade.distanceTo(player) < 2.01);
        // Its blow became a blink two blocks along the player's facing (+x).
        assertEquals(player.getX() + 2.0, blade.getX(), 1.0E-6);
        assertEquals(player.getZ(), blade.getZ(), 1.0E-6);
        Arena.tick(15);
        // 15 ticks after the blink the player is still unhurt; one more tick lands a 7-point blow.
        assertEquals(player.getMaxHealth(), player.getHealth());
        Arena.tick(1);
        assertEquals(player.getMaxHealth() - 7.0F, player.getHealth(), 1.0E-4F);
    }

    @Test
    void aHitChargesItAndAHitWhileChargedIsBlockedWithRegeneration()
    {
        final Arena arena = new Arena().floor(6);
        final ServerPlayer player = TestGame.player(arena.pos);
        final RibbonbladeGalvaniteEntity blade = arena.spawn(RibbonbladeContent.RIBBONBLADE.get(), 2, 0, 0);
        // With AI off only the hits change its state.
        blade.setNoAi(true);
        blade.hurtServer(arena.level, blade.damageSources().playerAttack(player), 12.0F);
        Arena.tick(4);
        assertTrue(!blade.hasEffect(StatusContent.ELECTRIFIED));
        Arena.tick(1);
        // Electrified appears on the fifth tick after the first 12-point hit, not before.
        assertTrue(blade.hasEffect(StatusContent.ELECTRIFIED));
        Arena.tick(10);
        blade.hurtServer(arena.level, blade.damageSources().playerAttack(player), 12.0F);
        // A second hit, ten ticks into the charge, gives regeneration at amplifier 5.
        assertEquals(5, blade.getEffect(MobEffects.REGENERATION).getAmplifier());
    }
}
