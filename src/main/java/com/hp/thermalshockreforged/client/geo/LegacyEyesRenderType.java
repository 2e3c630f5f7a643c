package com.hp.thermalshockreforged.client.geo;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.platform.DestFactor;
import com.mojang.blaze3d.platform.SourceFactor;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

/**
 * The eyes overlay as it used to be: the texture is added onto what is behind it at full
 * brightness, so black stays invisible and bright texels glow. It tests depth but never writes
 * it, so the base model drawn in the same place is not hidden.
 */
public final class LegacyEyesRenderType {
    private static final RenderPipeline PIPELINE = RenderPipeline.builder(RenderPipelines.MATRICES_PROJECTION_SNIPPET)
            .withLocation(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "pipeline/legacy_eyes"))
            .withVertexShader("core/entity")
            .withFragmentShader("core/entity")
            .withSampler("Sampler0")
            .withVertexFormat(DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS)
            // Additive: source and destination are both taken at full weight.
            .withColorTargetState(new ColorTargetState(new BlendFunction(SourceFactor.ONE, DestFactor.ONE)))
            .withDepthStencilState(new DepthStencilState(CompareOp.LESS_THAN_OR_EQUAL, false))
            .build();

    /**
     * One render type per texture. The lightmap is left out, which is what makes the layer
     * emissive.
     */
    private static final Map<Identifier, RenderType> TYPES = new HashMap<>();

    private LegacyEyesRenderType() {
    }

    public static RenderType get(Identifier texture) {
        return TYPES.computeIfAbsent(texture, key -> RenderType.create(
                "thermal_shock_reforged_legacy_eyes",
                RenderSetup.builder(PIPELINE).withTexture("Sampler0", key).createRenderSetup()));
    }
}
