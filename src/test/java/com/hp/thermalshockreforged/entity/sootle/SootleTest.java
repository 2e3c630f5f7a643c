/*
 * Places an idle sootle three blocks from a player, waits up to 100 ticks for it to be removed,
 * and checks that exactly one awake sootle is there instead. It then waits up to 200 ticks for the
 * first damage, plus three ticks so a quick second slash is counted too.
 */
package com.hp.thermalshockreforged.entity.sootle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class SootleTest
{
    @Test
    void idleSootleWakesNearAPlayerAndSlashesIt()
    {
        final Arena arena = new Arena().floor(8);
        final ServerPlayer player = TestGame.player(arena.pos);
        final SootleIdleEntity idle = arena.spawn(SootleContent.SOOTLE_IDLE.get(), 3, 0, 0);
        // The idle form's removal ends the loop early.
        for (int i = 0; i < 100 && !idle.isRemoved(); i++)
        {
            Arena.tick(1);
        }
        final List<SootleEntity> awake = arena.level.getEntitiesOfClass(SootleEntity.class, new AABB(arena.pos).inflate(8.0), e -> true);
        // Exactly one awake sootle within eight blocks.
        assertEquals(1, awake.size());

        for (int i = 0; i < 200 && player.getHealth() == player.getMaxHealth(); i++)
        {
            Arena.tick(1);
        }
        // Three extra ticks give the second slash of a pair time to land.
        Arena.tick(3);
        // Either one slash of 3 * 4/3, or two of 3 that pass the hurt cooldown.
        final float lost = player.getMaxHealth() - player.getHealth();
        assertTrue(Math.abs(lost - 4.0F) < 1.0E-4F || Math.abs(lost - 6.0F) < 1.0E-4F, "lost " + lost);
    }
}
