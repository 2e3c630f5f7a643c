// Stand-in for Minecraft's LevelRenderer: the level's render targets (none without a GPU) and each frame's weather and sky passes.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.MoonPhase;
import org.jspecify.annotations.Nullable;

public class LevelRenderer {
    private final SkyRenderer skyRenderer = new SkyRenderer();
    private final WeatherEffectRenderer weatherEffectRenderer = new WeatherEffectRenderer();

    public @Nullable RenderTarget getParticlesTarget() { return null; }

    // One frame of the level: the weather is extracted and the sun and moon passes run; nothing is drawn.
    public void renderLevel(ClientLevel level) {
        weatherEffectRenderer.extractRenderState();
        skyRenderer.renderSun(1.0F, new PoseStack());
        skyRenderer.renderMoon(MoonPhase.values()[level.getMoonPhase()], 1.0F, new PoseStack());
    }

    public SkyRenderer getSkyRenderer() { return skyRenderer; }

    public WeatherEffectRenderer getWeatherEffects() { return weatherEffectRenderer; }

    public void close() { skyRenderer.close(); }
}
