/*
 * Stands a spire bloom on stone and then clears the stone with setBlock. The bloom is expected
 * gone at once, with exactly one spire bulb dropped nearby.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/**
 * A spire bloom collapses into its loot once the block under it goes.
 */
class SpireBloomTest
{
    @Test
    void bloomCollapsesIntoItsLootWhenItsSupportGoes()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(pos.above(), GeoDecorContent.block(GeoDecorKind.SPIRE_BLOOM).defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(level.getBlockState(pos.above()).is(GeoDecorContent.block(GeoDecorKind.SPIRE_BLOOM)));

        // The support is cleared with setBlock rather than mined, and no tick is run, so the
        // neighbour update from UPDATE_ALL alone must break the bloom.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(level.getBlockState(pos.above()).isAir());
        // Exact list equality: one spire bulb and no other item within two blocks.
        assertEquals(List.of(MaterialContent.items().get("spire_bulb").get()), level.getEntitiesOfClass(ItemEntity.class,
                new AABB(pos).inflate(2)).stream().map(item -> item.getItem().getItem()).toList());
    }
}
