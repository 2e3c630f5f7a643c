/*
 * Places a surge pylon and calls its random tick by hand. Frostbite lasting 1200 ticks is expected
 * on a survival player ten blocks away, and none on a creative player at the same spot or on a
 * player twenty blocks away.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.status.StatusContent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

/**
 * A surge pylon's pulse frostbites survival players within 16 blocks.
 */
class SurgePylonTest
{
    @Test
    void pulseFrostbitesNearbySurvivalPlayersOnly()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        level.setBlock(pos, GeoDecorContent.block(GeoDecorKind.SURGE_PYLON).defaultBlockState(), Block.UPDATE_ALL);
        // Near and creative stand on the same block, so only game mode tells them apart; far is
        // twenty east, past the 16-block reach.
        final ServerPlayer near = TestGame.player(pos.east(10));
        final ServerPlayer creative = TestGame.player(pos.east(10));
        creative.setGameMode(GameType.CREATIVE);
        final ServerPlayer far = TestGame.player(pos.east(20));
        // The host's random tick reaches the pylon.
        level.getBlockState(pos).randomTick(level, pos, level.getRandom());
        // 1200 ticks is the full frostbite duration expected right after one pulse.
        assertEquals(1200, near.getEffect(StatusContent.FROSTBITE).getDuration());
        assertFalse(creative.hasEffect(StatusContent.FROSTBITE));
        assertFalse(far.hasEffect(StatusContent.FROSTBITE));
    }
}
