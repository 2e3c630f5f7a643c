/*
 * Drives two weather utility blocks through a simulated right click and then checks the world and
 * the player's advancements. use builds a block hit on the block's top face with an empty stack,
 * so only the block's own use handling runs, and done reads whether a player has completed the
 * advancement with a given id. The purifier test puts blocks just inside and just outside its
 * 15-block reach and ticks one second. The rain drum test sets a clear sky before and after,
 * because the overworld is shared with every other test.
 */
package com.hp.thermalshockreforged.content.weatherutility;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.plants.PlantContent;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * The purifier purifies the ground within 15 blocks and goes; the rain drum calls the rain
 * under a clear sky.
 */
class WeatherUtilityTest
{
    /**
     * Passes ItemStack.EMPTY in the main hand, so the click is an empty-handed use of the block at
     * pos, aimed at the centre point of its top face.
     */
    private static void use(final ServerPlayer player, final BlockPos pos)
    {
        player.gameMode.useItemOn(player, player.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    private static boolean done(final ServerPlayer player, final String id)
    {
        final AdvancementHolder advancement = player.level().getServer().getAdvancements().get(WeatherUtilityContent.id(id));
        // getOrStartProgress creates an empty progress record when the player has none, so an
        // advancement that was never granted reads as not done instead of missing.
        return player.getAdvancements().getOrStartProgress(advancement).isDone();
    }

    @Test
    void thePurifierPurifiesItsSphereThenGoes()
    {
        final ServerLevel level = TestGame.server().overworld();
        // Raised 16 blocks so that the block 15 below it, at the bottom edge of the sphere, lands
        // one block above the area's own position.
        final BlockPos pos = TestGame.area().above(16);
        level.setBlock(pos, WeatherUtilityContent.PURIFIER.get().defaultBlockState(), Block.UPDATE_ALL);
        // Distances from the purifier: permafrost is exactly 15 straight down, on the edge; grass
        // is 3 east, well inside; beyond is 15 east and 1 up, so sqrt(225 + 1) ≈ 15.03, just
        // outside.
        final BlockPos permafrost = pos.below(15), grass = pos.east(3), beyond = pos.east(15).above(1);
        level.setBlock(permafrost, MaterialContent.blocks().get("permafrost").get().defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(beyond, MaterialContent.blocks().get("permafrost").get().defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(grass, TerrainContent.LOQUE_GRASS.get().defaultBlockState(), Block.UPDATE_ALL);
        final ServerPlayer player = TestGame.player(pos.west(2));

        use(player, pos);
        // The advancement is checked straight after the click, before any tick runs.
        assertTrue(done(player, "purifier_get"));
        // One second of ticks gives the purifier time to convert the sphere and remove itself
        // before the checks below.
        TestGame.server().tick(20);

        assertTrue(level.getBlockState(permafrost).is(MaterialContent.blocks().get("soapstone").get()));
        assertTrue(level.getBlockState(grass).is(PlantContent.PURIFIED_LOQUE_GRASS.get()));
        assertTrue(level.getBlockState(beyond).is(MaterialContent.blocks().get("permafrost").get()));
        assertTrue(level.getBlockState(pos).isAir());
    }

    @Test
    void theRainDrumCallsRainOnlyUnderAClearSky()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos pos = TestGame.area();
        level.setBlock(pos, WeatherUtilityContent.RAIN_DRUM.get().defaultBlockState(), Block.UPDATE_ALL);
        final ServerPlayer first = TestGame.player(pos.west(2)), second = TestGame.player(pos.east(2));
        // Clear for 6000 ticks, no rain time, not raining and not thundering, so the first drum
        // use starts from a clear sky.
        level.setWeatherParameters(6000, 0, false, false);
        try
        {
            use(first, pos);
            assertTrue(level.isRaining());
            assertTrue(done(first, "rain_drum_get"));
            // By now it is already raining, so the second player's use must not earn the
            // advancement.
            use(second, pos);
            assertFalse(done(second, "rain_drum_get"));
        }
        finally
        {
            // Restores the clear sky even if an assertion failed, so rain does not carry over into
            // other tests.
            level.setWeatherParameters(6000, 0, false, false);
        }
    }
}
