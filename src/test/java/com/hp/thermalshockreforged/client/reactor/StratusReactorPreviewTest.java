package com.hp.thermalshockreforged.client.reactor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.ClientPlay;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.reactor.ReactorContent;
import com.hp.thermalshockreforged.content.reactor.StratusReactorCoreBlock;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/**
 * Around an unbuilt Stratus reactor core near the player, every frame part missing from the
 * world is shown as a ghost block and every part gets an outline; a built core shows nothing.
 */
class StratusReactorPreviewTest
{
    @Test
    void missingFramePartsOfANearbyCoreShowAsGhosts()
    {
        final BlockPos core = TestGame.area().above(2);
        ClientPlay.player(core.east(4));
        final ServerLevel level = TestGame.server().overworld();
        level.setBlock(core, ReactorContent.CORE.get().defaultBlockState(), Block.UPDATE_ALL);
        // The steelstem cross under the core and one corner stripe are built.
        for (final BlockPos part : new BlockPos[]{core.below(), core.below().east(), core.below().west(), core.below().north(), core.below().south()})
        {
            level.setBlock(part, block("steelstem_block"), Block.UPDATE_ALL);
        }
        level.setBlock(core.offset(1, -1, 1), block("bordered_hazard_stripes"), Block.UPDATE_ALL);
        ClientPlay.tick(5);

        final Map<BlockPos, String> ghosts = ghosts();
        assertEquals(12, ghosts.size());
        assertEquals("bordered_hazard_stripes", ghosts.get(core.offset(-1, -1, 1)));
        assertEquals("dark_frostrock_block", ghosts.get(core.offset(1, 0, -1)));
        assertEquals("dark_frostrock_block", ghosts.get(core.above()));
        assertEquals("dark_frostrock_block", ghosts.get(core.offset(0, 1, 1)));
        // Every one of the 18 parts is outlined: 12 edges, 2 vertices each.
        assertEquals(18 * 24, outlineVertices());

        // A core that is built (state 1) is left alone at the next scan.
        level.setBlock(core, ReactorContent.CORE.get().defaultBlockState().setValue(StratusReactorCoreBlock.BLOCKSTATE, 1), Block.UPDATE_ALL);
        ClientPlay.tick(5);
        assertEquals(0, ghosts().size());
        assertEquals(0, outlineVertices());
    }

    @Test
    void coresFartherThan32BlocksShowNothing()
    {
        final BlockPos core = TestGame.area().above(2);
        ClientPlay.player(core.east(33));
        TestGame.server().overworld().setBlock(core, ReactorContent.CORE.get().defaultBlockState(), Block.UPDATE_ALL);
        ClientPlay.tick(5);
        assertEquals(0, ghosts().size());
        ClientPlay.player(core.east(31));
        ClientPlay.tick(5);
        assertEquals(18, ghosts().size());
    }

    /** The ghost blocks the last client frame submitted, by position, as their block ids. */
    private static Map<BlockPos, String> ghosts()
    {
        final Vec3 camera = Minecraft.getInstance().gameRenderer.getMainCamera().position();
        final Map<BlockPos, String> ghosts = new HashMap<>();
        for (final LevelRenderer.SubmittedBlock block : Minecraft.getInstance().levelRenderer.submittedBlocks())
        {
            final Vector3f at = block.pose().pose().getTranslation(new Vector3f());
            ghosts.put(BlockPos.containing(at.x + camera.x + 0.5, at.y + camera.y + 0.5, at.z + camera.z + 0.5),
                    BuiltInRegistries.BLOCK.getKey(block.state().getBlock()).getPath());
        }
        return ghosts;
    }

    /** The outline vertices the frame of one client tick draws. */
    private static int outlineVertices()
    {
        return ClientPlay.drawn("lines", Minecraft.getInstance()::tick);
    }

    private static BlockState block(final String id)
    {
        return MaterialContent.blocks().get(id).get().defaultBlockState();
    }
}
