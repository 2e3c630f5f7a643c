/*
 * Checks terrain blocks in the overworld. The set helper places a block's default state, and
 * BlockUse.useOn applies an item stack to a block as the given player would. The tests place
 * shale, cobalt, leaves and saplings, use bone meal or snow on them, and read back the blocks
 * grown above, the light emitted or the snow-covered value.
 */
package com.hp.thermalshockreforged.content.terrain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.BlockUse;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.growth.GrowthContent;
import com.hp.thermalshockreforged.content.plants.PlantContent;
import com.hp.thermalshockreforged.content.terrain.vermilli.VermilliContent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/**
 * Bone meal on grassy shale, cobalt's glow by depth, snow on leaves, and saplings growing
 * their tree through the structure feature when bone meal is used on them.
 */
class TerrainTest
{
    private static void set(final BlockPos pos, final Block block)
    {
        // UPDATE_ALL notifies neighbours. The leaves test needs this so the leaves react to snow
        // placed or removed above them.
        TestGame.server().overworld().setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
    }

    @Test
    void boneMealGrowsTheGrassOfEachShale()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(pos.south(3));
        set(pos, TerrainContent.GRASSY_SHALE.get());
        set(pos.east(2), TerrainContent.TWILIT_GRASSY_SHALE.get());
        set(pos.east(4), TerrainContent.SNOWY_SHALE.get());
        final ItemStack meal = new ItemStack(Items.BONE_MEAL, 4);
        // x takes 0, 2 and 4, one meal for each of the three shales, so the stack of four falls to
        // one.
        for (int x = 0; x <= 4; x += 2)
        {
            BlockUse.useOn(player, pos.east(x), meal);
        }
        assertTrue(level.getBlockState(pos.above()).is(TerrainContent.LOQUE_GRASS.get()));
        assertTrue(level.getBlockState(pos.east(2).above()).is(PlantContent.TWILIT_SHRUB.get()));
        // Snowy shale may grow either tall frosted grass or short loque grass, and both are
        // accepted.
        assertTrue(level.getBlockState(pos.east(4).above()).is(TerrainContent.TALL_FROSTED_GRASS.get())
                || level.getBlockState(pos.east(4).above()).is(TerrainContent.SHORT_LOQUE_GRASS.get()));
        assertEquals(1, meal.getCount());
        // Where the grass already grows, the meal is kept.
        BlockUse.useOn(player, pos.east(6), meal);
        set(pos.east(6).above(), Blocks.STONE);
        // With stone set on the grassy shale nothing can grow there. Neither the use at east 6,
        // where this test set no block, nor this one may take meal, so the count stays at 1.
        BlockUse.useOn(player, pos, meal);
        assertEquals(1, meal.getCount());
    }

    @Test
    void cobaltGlowsBrighterTheDeeperItLies()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        // Heights pair with light levels by index. y 17 gives 0 and 16 gives 5; -31 gives 5 and
        // -32 gives 15. Each neighbouring pair straddles a change in glow.
        final int[] heights = {17, 16, -31, -32};
        final int[] light = {0, 5, 5, 15};
        for (int i = 0; i < heights.length; i++)
        {
            // Each cobalt block goes one block further east, so earlier ones are not overwritten.
            // Its y comes from the table, not from the area.
            final BlockPos at = new BlockPos(pos.getX() + i, heights[i], pos.getZ());
            set(at, TerrainContent.COBALT.get());
            // The message names the height whose light level failed.
            assertEquals(light[i], level.getBlockState(at).getLightEmission(), "y " + heights[i]);
        }
    }

    @Test
    void leavesTurnSnowyUnderSnowAndBareWhenItGoes()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        set(pos, TerrainContent.OCHRE_LEAVES.get());
        set(pos.above(), Blocks.SNOW);
        // Snow placed above should switch the leaves' snow-covered value to 1 through the
        // neighbour update, and air placed above should switch it back to 0.
        assertEquals(1, level.getBlockState(pos).getValue(SnowCoveredLeaves.BLOCKSTATE));
        set(pos.above(), Blocks.AIR);
        assertEquals(0, level.getBlockState(pos).getValue(SnowCoveredLeaves.BLOCKSTATE));
    }

    @Test
    void saplingGrowsItsTreeFromTheStructureTemplateWithBoneMeal()
    {
        final BlockPos area = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(area.south(3));
        final Block ochreLog = MaterialContent.blocks().get("ochre_log").get();
        // Sapling, log and leaves; the trunk grows where the sapling stood.
        final Block[][] trees = {{VermilliContent.VERMILLION_SAPLING.get(), MaterialContent.blocks().get("vermilli_log").get(), VermilliContent.VERMILLI_LEAVES.get()},
                {GrowthContent.STARFRUIT_SEED.get(), ochreLog, TerrainContent.OCHRE_LEAVES.get()}, {GrowthContent.LUNALEMON_SEED.get(), ochreLog, TerrainContent.OCHRE_LEAVES.get()}};
        for (int i = 0; i < trees.length; i++)
        {
            // The sites are four blocks apart along the east axis.
            final BlockPos pos = area.east(4 * i);
            set(pos.below(), TerrainContent.GRASSY_SHALE.get());
            set(pos, trees[i][0]);
            // Bone meal is used again until the sapling's block has changed. The cap of 64 uses
            // keeps the loop from running without end if it never grows.
            for (int use = 0; use < 64 && level.getBlockState(pos).is(trees[i][0]); use++)
            {
                BlockUse.useOn(player, pos, new ItemStack(Items.BONE_MEAL));
            }
            // The trunk is expected at heights 0, 1 and 2 above the former sapling, with leaves at
            // height 3.
            for (int y = 0; y < 3; y++)
            {
                assertTrue(level.getBlockState(pos.above(y)).is(trees[i][1]), "log " + y + " of tree " + i);
            }
            assertTrue(level.getBlockState(pos.above(3)).is(trees[i][2]));
        }
    }
}
