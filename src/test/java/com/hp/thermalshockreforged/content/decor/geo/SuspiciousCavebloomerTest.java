package com.hp.thermalshockreforged.content.decor.geo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.BlockUse;
import com.hp.thermalshockreforged.entity.cavebloomer.AngryCavebloomerEntity;
import com.hp.thermalshockreforged.entity.cavebloomer.BloomlingEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/**
 * The suspicious cavebloomer first buds four bloomlings, then, once they are gone, wakes as
 * the angry cavebloomer.
 */
class SuspiciousCavebloomerTest
{
    @Test
    void firstUseBudsFourBloomlingsAndTheNextWakesTheBossOnceTheyAreGone()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        for (final BlockPos floor : BlockPos.betweenClosed(pos.offset(-8, -1, -8), pos.offset(8, -1, 8)))
        {
            level.setBlock(floor, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        level.setBlock(pos, GeoDecorContent.block(GeoDecorKind.SUSPICIOUS_CAVEBLOOMER).defaultBlockState(), Block.UPDATE_ALL);
        final ServerPlayer player = TestGame.player(pos.south(3));
        final AABB around = new AABB(pos).inflate(16);
        BlockUse.useOn(player, pos, ItemStack.EMPTY);
        assertTrue(level.getBlockState(pos).getValue(SuspiciousCavebloomerBlock.SPAWNING));
        assertEquals(1, level.getEntitiesOfClass(BloomlingEntity.class, around).size());
        TestGame.server().tick(19);
        assertEquals(3, level.getEntitiesOfClass(BloomlingEntity.class, around).size());
        TestGame.server().tick(1);
        final List<BloomlingEntity> bloomlings = level.getEntitiesOfClass(BloomlingEntity.class, around);
        assertEquals(4, bloomlings.size());
        assertFalse(level.getBlockState(pos).getValue(SuspiciousCavebloomerBlock.SPAWNING));

        // The boss waits while bloomlings are about.
        BlockUse.useOn(player, pos, ItemStack.EMPTY);
        assertTrue(level.getEntitiesOfClass(AngryCavebloomerEntity.class, around).isEmpty());
        // The bloomlings may have hit the player by now. A second player, unhurt, walks up to each
        // and kills it; 40 ticks on, the dying bloomlings are gone and their death bursts go off,
        // the last one at its feet (one hit of 10 lands).
        final ServerPlayer hunter = TestGame.player(pos.south(3));
        for (final BloomlingEntity bloomling : bloomlings)
        {
            hunter.teleportTo(bloomling.getX(), bloomling.getY(), bloomling.getZ());
            bloomling.hurtServer(level, level.damageSources().playerAttack(hunter), 100.0F);
        }
        TestGame.server().tick(40);
        assertEquals(10.0F, hunter.getHealth(), 0.01F);
        BlockUse.useOn(hunter, pos, ItemStack.EMPTY);
        final List<AngryCavebloomerEntity> boss = level.getEntitiesOfClass(AngryCavebloomerEntity.class, around);
        assertEquals(1, boss.size());
        assertTrue(level.getBlockState(pos).isAir());
        assertTrue(hunter.getReceivedMessages().contains(Component.translatable("message.thermal_shock_reforged.cavebloomer.awoken")));
    }
}
