/*
 * Maiden's volley chance is forced so that a volley appears soon after she spawns. The test checks
 * that the shield blocks the player's hit, that the volley leaves her stunned and open to damage,
 * and that the volley's blood bullet then hurts the player.
 */
package com.hp.thermalshockreforged.entity.maiden;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.Arena;
import com.hp.thermalshockreforged.entity.projectile.BloodBulletEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class MaidenTest
{
    @Test
    void maidenShieldsUntilHerVolleyStunsHerAndTheVolleyHitsThePlayer()
    {
        final Arena arena = new Arena().floor(12);
        final ServerPlayer player = TestGame.player(arena.pos);
        final double chance = MaidenConfig.SINGLE_CHANCE.get();
        // SINGLE_CHANCE is set to 1.0 only while spawning and waiting. The finally block restores
        // the old value even if the wait throws, so other tests see the normal config.
        MaidenConfig.SINGLE_CHANCE.set(1.0);
        final MaidenEntity maiden;
        try
        {
            maiden = arena.spawn(MaidenContent.MAIDEN.get(), 3, 0, 0);
            final AABB around = new AABB(arena.pos).inflate(12.0);
            // The loop waits up to 100 ticks for a volley within twelve blocks.
            for (int i = 0; i < 100 && arena.level.getEntitiesOfClass(MaidenVolleyEntity.class, around, e -> true).isEmpty(); i++)
            {
                Arena.tick(1);
            }
        }
        finally
        {
            MaidenConfig.SINGLE_CHANCE.set(chance);
        }
        // The player stands in the path of the volley's bullet toward -x.
        player.teleportTo(maiden.getX() - 3.0, maiden.getY(), maiden.getZ());
        player.attack(maiden);
        // While shielded, a hit leaves her at full health.
        assertEquals(maiden.getMaxHealth(), maiden.getHealth());
        // Eight ticks later she is stunned, and the same hit now lands.
        Arena.tick(8);
        assertTrue(maiden.hasEffect(StatusContent.STUNNED));
        player.attack(maiden);
        assertTrue(maiden.getHealth() < maiden.getMaxHealth());

        // The loop waits up to 80 ticks for a bullet to reach the player.
        for (int i = 0; i < 80 && player.getHealth() == player.getMaxHealth(); i++)
        {
            Arena.tick(1);
        }
        assertInstanceOf(BloodBulletEntity.class, player.getLastDamageSource().getDirectEntity());
        assertTrue(player.getHealth() < player.getMaxHealth());
    }
}
