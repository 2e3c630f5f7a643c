package com.hp.thermalshockreforged.entity.sopel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.entity.Arena;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/**
 * Sopel's blow reaches the player's hurtServer, where the mixin posts AttackAttemptEvent; mixins
 * are not applied in the stand-in, so the test posts it as the mixin does.
 */
class SopelTest
{
    @Test
    void sopelBlowShovesThePlayerAlongAnAxisOnceEveryFortyTicks()
    {
        final Arena arena = new Arena().floor(10);
        final ServerPlayer player = TestGame.player(arena.pos);
        final HighDirectorSopelEntity sopel = arena.spawn(SopelEntityContent.SOPEL.get(), 5, 0, 0);
        for (int i = 0; i < 100 && sopel.getTarget() == null; i++)
        {
            Arena.tick(1);
        }
        assertEquals(player, sopel.getTarget());
        sopel.setNoAi(true);

        player.setDeltaMovement(Vec3.ZERO);
        assertTrue(NeoForge.EVENT_BUS.post(new AttackAttemptEvent(player, sopel.damageSources().mobAttack(sopel), 3.0F)).isCanceled());
        final Vec3 shove = player.getDeltaMovement();
        assertEquals(2.0, shove.length(), 1.0E-6);
        assertEquals(2.0, Math.abs(shove.x) + Math.abs(shove.z), 1.0E-6);

        player.setDeltaMovement(Vec3.ZERO);
        NeoForge.EVENT_BUS.post(new AttackAttemptEvent(player, sopel.damageSources().mobAttack(sopel), 3.0F));
        assertEquals(Vec3.ZERO, player.getDeltaMovement());
    }
}
