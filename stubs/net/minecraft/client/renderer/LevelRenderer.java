// Stand-in for Minecraft's LevelRenderer: the level's render targets (none without a GPU) and each frame's fog, weather, sky and render-stage passes.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.MoonPhase;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.jspecify.annotations.Nullable;

public class LevelRenderer {
    private final SkyRenderer skyRenderer = new SkyRenderer();
    private final WeatherEffectRenderer weatherEffectRenderer = new WeatherEffectRenderer();
    // What the last frame used and submitted, as the GPU would have it: its fog (as the listeners left it) and block models.
    private ViewportEvent.@Nullable ComputeFogColor fogColor;
    private ViewportEvent.@Nullable RenderFog fog;
    private final List<SubmittedBlock> submittedBlocks = new ArrayList<>();
    private final SubmitNodeCollector collector = new SubmitNodeCollector() {
        @Override public void submitBlockModel(PoseStack poseStack, BlockState state, int lightCoords, int overlayCoords, int outlineColor) {
            submittedBlocks.add(new SubmittedBlock(poseStack.last().copy(), state));
        }
    };

    public record SubmittedBlock(PoseStack.Pose pose, BlockState state) {}

    public @Nullable RenderTarget getParticlesTarget() { return null; }

    // One frame of the level, in the game's order: the fog colour and fog (the stand-in's own: mid grey, 8 to 192 blocks), the
    // weather is extracted, the sun and moon passes run, custom geometry is submitted, AfterOpaqueFeatures after the opaque
    // pass, AfterTranslucentParticles after the particles; nothing is drawn but what the listeners draw.
    public void renderLevel(ClientLevel level) {
        float partialTick = Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);
        fogColor = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(partialTick, 0.5F, 0.5F, 0.5F));
        fog = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(partialTick, 8.0F, 192.0F));
        weatherEffectRenderer.extractRenderState();
        skyRenderer.renderSun(1.0F, new PoseStack());
        skyRenderer.renderMoon(MoonPhase.values()[level.getMoonPhase()], 1.0F, new PoseStack());
        submittedBlocks.clear();
        NeoForge.EVENT_BUS.post(new SubmitCustomGeometryEvent(new PoseStack(), collector));
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterOpaqueFeatures(this, new PoseStack()));
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterTranslucentParticles(this, new PoseStack()));
    }

    public SkyRenderer getSkyRenderer() { return skyRenderer; }

    public WeatherEffectRenderer getWeatherEffects() { return weatherEffectRenderer; }

    public ViewportEvent.@Nullable ComputeFogColor fogColor() { return fogColor; }

    public ViewportEvent.@Nullable RenderFog fog() { return fog; }

    public List<SubmittedBlock> submittedBlocks() { return submittedBlocks; }

    public void close() { skyRenderer.close(); }
}
