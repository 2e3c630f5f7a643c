/*
 * Runs the grand blasphemer's single process on a stone floor. A bare-hand use sets PHASE 1 and
 * completes the blasphemy_2 advancement for the player. One infected core sample drops on the
 * 134th tick, and PHASE is 2 once 180 ticks have passed. A later use then neither drops another
 * item nor changes the phase.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.BlockUse;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.machines.MachineContent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/**
 * The grand blasphemer runs its one process: it yields a core sample and ends spent.
 */
class GrandBlasphemerTest
{
    @Test
    void blasphemerRunsOnceYieldingACoreSampleAndTheAdvancement()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(pos.south(3));
        // Stone fills the 5 by 5 square at pos's level, and the blasphemer then replaces its
        // centre block.
        for (final BlockPos floor : BlockPos.betweenClosed(pos.offset(-2, 0, -2), pos.offset(2, 0, 2)))
        {
            level.setBlock(floor, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        level.setBlock(pos, GeoDecorContent.block(GeoDecorKind.GRAND_BLASPHEMER).defaultBlockState(), Block.UPDATE_ALL);
        // A 5 by 5 by 5 box centred on the blasphemer, where both drop checks look.
        final AABB around = new AABB(pos).inflate(2);
        BlockUse.useOn(player, pos, ItemStack.EMPTY);
        assertEquals(1, level.getBlockState(pos).getValue(GrandBlasphemerBlock.PHASE));
        final var advancement = level.getServer().getAdvancements().get(MachineContent.id("blasphemy_2"));
        assertTrue(player.getAdvancements().getOrStartProgress(advancement).isDone());

        // No item after 133 ticks and one after the next tick pins the drop to tick 134 exactly.
        TestGame.server().tick(133);
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, around).isEmpty());
        TestGame.server().tick(1);
        assertEquals(MaterialContent.items().get("infected_core_sample").get(),
                level.getEntitiesOfClass(ItemEntity.class, around).getFirst().getItem().getItem());
        // 134 + 46 = 180 ticks after the use, the phase must read 2.
        TestGame.server().tick(46);
        assertEquals(2, level.getBlockState(pos).getValue(GrandBlasphemerBlock.PHASE));

        // Spent for good: a later use starts nothing.
        BlockUse.useOn(player, pos, ItemStack.EMPTY);
        // 140 ticks is longer than the 134 that yielded the first sample, so still finding one
        // item and PHASE 2 shows no second run began.
        TestGame.server().tick(140);
        assertEquals(2, level.getBlockState(pos).getValue(GrandBlasphemerBlock.PHASE));
        assertEquals(1, level.getEntitiesOfClass(ItemEntity.class, around).size());
    }
}
