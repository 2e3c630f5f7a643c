// Stand-in for Blaze3D's RenderPipeline: a named description of shaders, vertex format and blend/depth state.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

public class RenderPipeline {
    private final Identifier location;
    private final @Nullable Identifier vertexShader, fragmentShader;
    private final List<String> samplers;
    private final @Nullable VertexFormat vertexFormat;
    private final VertexFormat.@Nullable Mode vertexFormatMode;
    private final boolean cull;
    private final @Nullable ColorTargetState colorTargetState;
    private final @Nullable DepthStencilState depthStencilState;

    private RenderPipeline(Builder b) {
        location = b.location; vertexShader = b.vertexShader; fragmentShader = b.fragmentShader; samplers = List.copyOf(b.samplers);
        vertexFormat = b.vertexFormat; vertexFormatMode = b.mode; cull = b.cull; colorTargetState = b.colorTargetState; depthStencilState = b.depthStencilState;
    }

    public static Builder builder(Snippet... snippets) {
        Builder builder = new Builder();
        for (Snippet snippet : snippets) snippet.builder.copyInto(builder);
        return builder;
    }

    public Identifier getLocation() { return location; }
    public @Nullable Identifier getVertexShader() { return vertexShader; }
    public @Nullable Identifier getFragmentShader() { return fragmentShader; }
    public List<String> getSamplers() { return samplers; }
    public @Nullable VertexFormat getVertexFormat() { return vertexFormat; }
    public VertexFormat.@Nullable Mode getVertexFormatMode() { return vertexFormatMode; }
    public boolean isCull() { return cull; }
    public @Nullable ColorTargetState getColorTargetState() { return colorTargetState; }
    public @Nullable DepthStencilState getDepthStencilState() { return depthStencilState; }
    @Override public String toString() { return String.valueOf(location); }

    public record Snippet(Builder builder) {}

    public static class Builder {
        private Identifier location;
        private Identifier vertexShader, fragmentShader;
        private final List<String> samplers = new ArrayList<>();
        private VertexFormat vertexFormat;
        private VertexFormat.Mode mode;
        private boolean cull = true;
        private ColorTargetState colorTargetState;
        private DepthStencilState depthStencilState;

        void copyInto(Builder b) {
            if (location != null) b.location = location;
            if (vertexShader != null) b.vertexShader = vertexShader;
            if (fragmentShader != null) b.fragmentShader = fragmentShader;
            b.samplers.addAll(samplers);
            if (vertexFormat != null) { b.vertexFormat = vertexFormat; b.mode = mode; }
            b.cull = cull;
            if (colorTargetState != null) b.colorTargetState = colorTargetState;
            if (depthStencilState != null) b.depthStencilState = depthStencilState;
        }

        public Builder withLocation(Identifier location) { this.location = location; return this; }
        public Builder withLocation(String location) { return withLocation(id(location)); }
        public Builder withVertexShader(Identifier shader) { vertexShader = shader; return this; }
        public Builder withVertexShader(String shader) { return withVertexShader(id(shader)); }
        public Builder withFragmentShader(Identifier shader) { fragmentShader = shader; return this; }
        public Builder withFragmentShader(String shader) { return withFragmentShader(id(shader)); }
        public Builder withSampler(String sampler) { samplers.add(sampler); return this; }
        public Builder withVertexFormat(VertexFormat format, VertexFormat.Mode mode) { vertexFormat = format; this.mode = mode; return this; }
        public Builder withCull(boolean cull) { this.cull = cull; return this; }
        public Builder withColorTargetState(ColorTargetState state) { colorTargetState = state; return this; }
        public Builder withDepthStencilState(DepthStencilState state) { depthStencilState = state; return this; }

        private static Identifier id(String path) {
            int colon = path.indexOf(':');
            return colon < 0 ? Identifier.fromNamespaceAndPath("minecraft", path) : Identifier.fromNamespaceAndPath(path.substring(0, colon), path.substring(colon + 1));
        }

        public RenderPipeline build() {
            // Only a missing location fails here, while the game's builder also rejects a pipeline
            // that lacks shaders or a vertex format.
            if (location == null) throw new IllegalStateException("RenderPipeline needs a location");
            return new RenderPipeline(this);
        }
        public Snippet buildSnippet() { return new Snippet(this); }
    }
}
