package com.hp.thermalshockreforged.client.geo;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

/**
 * Render types the vanilla set lacks.
 */
public final class TsrRenderTypes {
    /**
     * The entity shader with translucent blending. Back-face culling stays on, so faces turned
     * away from the camera are not drawn through the front ones.
     */
    private static final RenderPipeline ENTITY_TRANSLUCENT_CULL = RenderPipeline.builder(RenderPipelines.MATRICES_PROJECTION_SNIPPET)
            .withLocation(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "pipeline/entity_translucent_cull"))
            .withVertexShader("core/entity")
            .withFragmentShader("core/entity")
            .withSampler("Sampler0")
            .withSampler("Sampler1")
            .withSampler("Sampler2")
            .withVertexFormat(DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS)
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
            .withCull(true)
            .build();

    /**
     * One render type per texture, built on first use and reused afterwards.
     */
    private static final Map<Identifier, RenderType> TRANSLUCENT_CULL = new HashMap<>();

    private TsrRenderTypes() {
    }

    public static RenderType entityTranslucentCull(Identifier texture) {
        return TRANSLUCENT_CULL.computeIfAbsent(texture, key -> RenderType.create(
                "thermal_shock_reforged_entity_translucent_cull",
                RenderSetup.builder(ENTITY_TRANSLUCENT_CULL)
                        .withTexture("Sampler0", key)
                        .useLightmap()
                        .useOverlay()
                        .createRenderSetup()));
    }
}
