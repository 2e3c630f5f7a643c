// Stand-in for Minecraft's RenderSetup: pipeline, textures, lightmap and output target of a RenderType.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

public final class RenderSetup {
    public final RenderPipeline pipeline;
    public final Map<String, Identifier> textures;
    public final boolean useLightmap;
    public final boolean useOverlay;
    public final OutputTarget outputTarget;

    private RenderSetup(Builder b) {
        pipeline = b.pipeline; textures = Map.copyOf(b.textures); useLightmap = b.lightmap; useOverlay = b.overlay; outputTarget = b.target;
    }

    public static Builder builder(RenderPipeline pipeline) { return new Builder(pipeline); }

    public static final class Builder {
        private final RenderPipeline pipeline;
        private final Map<String, Identifier> textures = new LinkedHashMap<>();
        private boolean lightmap, overlay;
        private OutputTarget target = OutputTarget.MAIN_TARGET;

        private Builder(RenderPipeline pipeline) { this.pipeline = pipeline; }

        public Builder withTexture(String sampler, Identifier texture) { textures.put(sampler, texture); return this; }
        /**
         * This stub ignores the sampler supplier and keeps only the texture, whereas Minecraft
         * stores the supplier for the sampler binding.
         */
        public Builder withTexture(String sampler, Identifier texture, @Nullable Supplier<GpuSampler> samplerSupplier) { return withTexture(sampler, texture); }
        public Builder useLightmap() { lightmap = true; return this; }
        public Builder useOverlay() { overlay = true; return this; }
        public Builder setOutputTarget(OutputTarget target) { this.target = target; return this; }
        public RenderSetup createRenderSetup() { return new RenderSetup(this); }
    }
}
