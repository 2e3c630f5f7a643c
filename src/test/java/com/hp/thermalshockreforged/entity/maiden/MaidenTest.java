package com.hp.thermalshockreforged.entity.maiden;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.Arena;
import com.hp.thermalshockreforged.entity.projectile.BloodBulletEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/**
 * Blows at the maiden reach her hurtServer, where the mixin posts AttackAttemptEvent; mixins are
 * not applied in the stand-in, so the test posts it as the mixin does.
 */
class MaidenTest
{
    @Test
    void maidenShieldsUntilHerVolleyStunsHerAndTheVolleyHitsThePlayer()
    {
        final Arena arena = new Arena().floor(12);
        final ServerPlayer player = TestGame.player(arena.pos);
        final double chance = MaidenConfig.SINGLE_CHANCE.get();
        MaidenConfig.SINGLE_CHANCE.set(1.0);
        final MaidenEntity maiden;
        try
        {
            maiden = arena.spawn(MaidenContent.MAIDEN.get(), 3, 0, 0);
            final AABB around = new AABB(arena.pos).inflate(12.0);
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
        assertTrue(NeoForge.EVENT_BUS.post(new AttackAttemptEvent(maiden, maiden.damageSources().playerAttack(player), 5.0F)).isCanceled());
        Arena.tick(8);
        assertTrue(maiden.hasEffect(StatusContent.STUNNED));
        assertFalse(NeoForge.EVENT_BUS.post(new AttackAttemptEvent(maiden, maiden.damageSources().playerAttack(player), 5.0F)).isCanceled());

        for (int i = 0; i < 80 && player.getHealth() == player.getMaxHealth(); i++)
        {
            Arena.tick(1);
        }
        assertInstanceOf(BloodBulletEntity.class, player.getLastDamageSource().getDirectEntity());
        assertTrue(player.getHealth() < player.getMaxHealth());
    }
}
