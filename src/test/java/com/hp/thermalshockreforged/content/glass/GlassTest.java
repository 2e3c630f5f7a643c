/*
 * Places each glass kind one block above a row of positions and reads the sky light directly
 * beneath it. Each block is paired by index with an expected level in a parallel list. Clear kinds
 * keep 15, seaglass lowers it to 10, and the violet seaglass window lowers it to 5. The block's
 * description id is the assert message, so a failure names the block.
 */
package com.hp.thermalshockreforged.content.glass;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.glass.variants.GlassVariantsContent;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

/**
 * Clear glass passes sky light whole; seaglass and its windows tint it down.
 */
class GlassTest
{
    @Test
    void glassPassesSkyLightByItsTint()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final List<Block> glass = List.of(GlassContent.GHOSTGLASS.get(), GlassContent.LITEPRISM.get(),
                GlassVariantsContent.COBALT_LITEPRISM.get(), GlassVariantsContent.GREENHOUSE_GLASS.get(),
                GlassVariantsContent.SEAGLASS.get(), GlassVariantsContent.VIOLET_SEAGLASS_WINDOW.get());
        // These must stay in the same order and length as the glass list, since index i pairs
        // them.
        final List<Integer> light = List.of(15, 15, 15, 15, 10, 5);
        for (int i = 0; i < glass.size(); i++)
        {
            // The block goes one above east(i), and light is read at east(i), just under it.
            level.setBlock(pos.east(i).above(), glass.get(i).defaultBlockState(), Block.UPDATE_ALL);
            assertEquals(light.get(i), level.getBrightness(LightLayer.SKY, pos.east(i)), glass.get(i).getDescriptionId());
        }
    }
}
