package com.hp.thermalshockreforged.content.displayutility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

/**
 * The reinforced window lets the sky through and the trident lamp lights its surroundings.
 */
class DisplayUtilityTest
{
    @Test
    void windowPassesSkyLightAndTheLampLightsAround()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        level.setBlock(pos.above(), DisplayUtilityContent.REINFORCED_WINDOW.get().defaultBlockState(), Block.UPDATE_ALL);
        assertEquals(15, level.getBrightness(LightLayer.SKY, pos));
        level.setBlock(pos.east(4), DisplayUtilityContent.TRIDENT_LAMP.get().defaultBlockState(), Block.UPDATE_ALL);
        assertEquals(13, level.getBrightness(LightLayer.BLOCK, pos.east(6)));
        // A slim post: a click beside it reaches past.
        assertEquals(5.0 / 16, level.getBlockState(pos.east(4)).getShape(level, pos.east(4)).bounds().minX, 1e-6);
    }
}
