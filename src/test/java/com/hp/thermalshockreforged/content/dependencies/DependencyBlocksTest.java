/*
 * Checks that pure muck and the cobalt block, each set one block above a measured cell, leave zero
 * sky light in that cell. It also checks that cobalt emits no light and that the pure muck item's
 * tooltip includes its first description line.
 */
package com.hp.thermalshockreforged.content.dependencies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

/**
 * Pure muck and the cobalt block shut out all light; pure muck describes itself.
 */
class DependencyBlocksTest
{
    @Test
    void muckAndCobaltShutOutTheSkyAndMuckDescribesItself()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        // Each block sits directly above the cell whose brightness is read, so zero sky light
        // there means the block passes none through.
        level.setBlock(pos.above(), DependencyBlocks.PURE_MUCK.get().defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(pos.east().above(), DependencyBlocks.COBALT_BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
        assertEquals(0, level.getBrightness(LightLayer.SKY, pos));
        assertEquals(0, level.getBrightness(LightLayer.SKY, pos.east()));
        assertEquals(0, level.getBlockState(pos.east().above()).getLightEmission());
        // The tooltip is built with an empty context, no player and the normal flag. It is then
        // compared against a translatable component by key, not against translated text.
        assertTrue(new ItemStack(DependencyBlocks.PURE_MUCK.get()).getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL)
                .contains(Component.translatable("block.thermal_shock_reforged.pure_muck.description_0")));
    }
}
