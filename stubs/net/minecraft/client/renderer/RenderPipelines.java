// Stand-in for Minecraft's RenderPipelines: the vanilla pipelines and snippets the mod names.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

public final class RenderPipelines {
    /**
     * Built empty here, unlike Minecraft's snippet, which declares the dynamic transforms and
     * projection uniforms.
     */
    public static final RenderPipeline.Snippet MATRICES_PROJECTION_SNIPPET = RenderPipeline.builder().buildSnippet();
    public static final RenderPipeline GUI_TEXTURED = RenderPipeline.builder(MATRICES_PROJECTION_SNIPPET).withLocation("pipeline/gui_textured")
            .withVertexShader("core/position_tex_color").withFragmentShader("core/position_tex_color").withSampler("Sampler0")
            .withVertexFormat(DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS).withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT)).build();
    public static final RenderPipeline TRANSLUCENT_PARTICLE = RenderPipeline.builder(MATRICES_PROJECTION_SNIPPET).withLocation("pipeline/translucent_particle")
            .withVertexShader("core/particle").withFragmentShader("core/particle").withSampler("Sampler0").withSampler("Sampler2")
            .withVertexFormat(DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS).withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT)).build();

    private RenderPipelines() {}
}
