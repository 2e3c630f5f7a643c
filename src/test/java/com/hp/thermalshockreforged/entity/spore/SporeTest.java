package com.hp.thermalshockreforged.entity.spore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.Arena;
import com.hp.thermalshockreforged.entity.spore.block.SporePodBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class SporeTest
{
    @Test
    void openedSporePodBurstsOnceIntoASporeThatInfectsThePlayer()
    {
        final Arena arena = new Arena().floor(8);
        final ServerPlayer player = TestGame.player(arena.pos);
        final BlockPos pod = arena.pos.offset(3, 0, 0);
        arena.useOn(player, new ItemStack(SporeContent.SPORE_POD_ITEM.get()), pod.below());
        assertTrue(arena.level.getBlockState(pod).is(SporeContent.SPORE_POD.get()));

        final AABB around = new AABB(arena.pos).inflate(8.0);
        for (int i = 0; i < 40; i++)
        {
            arena.useOn(player, ItemStack.EMPTY, pod);
            assertInstanceOf(ChestMenu.class, player.containerMenu);
            player.closeContainer();
        }
        assertEquals(1, arena.level.getEntitiesOfClass(BlightedSporeEntity.class, around, e -> true).size());
        assertEquals(1, arena.level.getBlockState(pod).getValue(SporePodBlock.ANIMATION));

        Arena.tick(40);
        assertEquals(0, arena.level.getBlockState(pod).getValue(SporePodBlock.ANIMATION));
        assertEquals(0, player.getEffect(StatusContent.INFECTED).getAmplifier());
    }
}
