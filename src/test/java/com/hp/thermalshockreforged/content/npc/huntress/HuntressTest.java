/*
 * Spawns the Huntress NPC and counts HuntressTaskEntity instances in a box two blocks around the
 * spawn. One such entity exists after a tick, and none remain ten ticks later. In between, the
 * client player uses the HuntressEntity found in the box, which opens her screen on MAIN.
 */
package com.hp.thermalshockreforged.content.npc.huntress;

import static com.hp.thermalshockreforged.content.npc.NpcTalk.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.npc.huntress.HuntressScreen;
import com.hp.thermalshockreforged.entity.huntress.HuntressContent;
import com.hp.thermalshockreforged.entity.huntress.HuntressTaskEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The Huntress NPC sets herself up once through a task that ends, and talks on a click. */
class HuntressTest
{
    @Test
    void spawnRunsOneSetupTaskAndTheClickOpensHerScreen()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = clientPlayer(pos.east(3));
        // The returned mob is not kept; both the mob and its task are found by class within the
        // box.
        spawn(HuntressContent.NPC, pos);
        final var level = TestGame.server().overworld();
        final AABB around = new AABB(pos).inflate(2);
        // One tick lets the setup task appear next to her.
        TestGame.server().tick(1);
        assertEquals(1, level.getEntitiesOfClass(HuntressTaskEntity.class, around).size());
        use(player, level.getEntitiesOfClass(HuntressEntity.class, around).getFirst());
        assertEquals(HuntressPage.MAIN, ((HuntressScreen) screen()).getMenu().page);
        // Within ten more ticks the task has removed itself.
        TestGame.server().tick(10);
        assertEquals(0, level.getEntitiesOfClass(HuntressTaskEntity.class, around).size());
    }
}
