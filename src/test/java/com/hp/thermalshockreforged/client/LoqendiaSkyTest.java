/*
 * Moves the client's player into Loqendia on the server and ticks once so the client follows. It
 * then reads the level renderer's weather radius and the sky's bound texture and buffer. Then it
 * moves the player back and checks the vanilla values return. A radius of 4 against the home value
 * of 10 is the two-fifths shrink, and the moon buffer is compared by identity to show it was
 * swapped. The finally block always returns the player home, because the client's player is shared
 * with later tests.
 */
package com.hp.thermalshockreforged.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.world.LoqendiaContent;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * The client mixins in a frame: in Loqendia the weather radius shrinks to two fifths and the sky
 * binds Loqendia's own sun and moon; back home the frame is vanilla again.
 */
class LoqendiaSkyTest
{
    /**
     * Returns the texture view registered under the parsed id. The test compares it with what the
     * sky renderer has bound.
     */
    private static Object texture(final String path)
    {
        return Minecraft.getInstance().getTextureManager().getTexture(Identifier.parse(path)).getTextureView();
    }

    @Test
    void loqendiaFramesShrinkTheWeatherAndSwapTheSky()
    {
        final ServerPlayer player = ClientPlay.player(TestGame.area());
        final ServerLevel home = player.level();
        final Vec3 at = player.position();
        final LevelRenderer renderer = Minecraft.getInstance().levelRenderer;
        // The player keeps its position and only changes level. An empty relative set means the
        // coordinates are absolute.
        player.teleportTo(TestGame.server().server().getLevel(LoqendiaContent.DIMENSION), at.x, at.y, at.z, Set.of(), 0.0F, 0.0F, false);
        try
        {
            // One combined server and client tick is needed before the client renderer reflects
            // the new dimension.
            ClientPlay.tick(1);
            assertEquals(4, renderer.getWeatherEffects().radius());
            assertEquals(texture("thermal_shock_reforged:textures/block/aqeron_phases.png"), renderer.getSkyRenderer().boundTexture());
            // The Loqendia buffer is kept so it can be compared by identity after returning home.
            final Object loqendiaMoon = renderer.getSkyRenderer().boundBuffer();
            player.teleportTo(home, at.x, at.y, at.z, Set.of(), 0.0F, 0.0F, false);
            ClientPlay.tick(1);
            // Back home, the radius of 10 is the value that Loqendia's 4 is two fifths of.
            assertEquals(10, renderer.getWeatherEffects().radius());
            assertEquals(texture("minecraft:textures/environment/moon_phases.png"), renderer.getSkyRenderer().boundTexture());
            assertNotSame(loqendiaMoon, renderer.getSkyRenderer().boundBuffer());
        }
        finally
        {
            // Runs even when an assertion fails before the return trip, so the next test does not
            // start in Loqendia.
            player.teleportTo(home, at.x, at.y, at.z, Set.of(), 0.0F, 0.0F, false);
        }
    }
}
