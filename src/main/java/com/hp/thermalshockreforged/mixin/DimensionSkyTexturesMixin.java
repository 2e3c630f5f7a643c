/*
 * Swaps the sky renderer's sun and moon textures and vertex buffers when the client is in Loqendia
 * or the Atlas palace. Head injections on renderSun and renderMoon fetch the texture and build a
 * cached GPU vertex buffer before the redirected calls inside those methods run. Redirects on
 * bindTexture and setVertexBuffer then substitute the cached texture and buffer, or pass the
 * vanilla arguments through unchanged in any other dimension. The redirects therefore depend on
 * the head injection of the same call having filled the fields. The close injection releases the
 * cached buffers so they are built again on next use.
 */
package com.hp.thermalshockreforged.mixin;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.atlas.AtlasContent;
import com.hp.thermalshockreforged.world.LoqendiaContent;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SkyRenderer;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.MoonPhase;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SkyRenderer.class)
public abstract class DimensionSkyTexturesMixin {
    /**
     * Sun texture shared by both custom dimensions; the two phase sheets below are picked per
     * dimension in prepareMoon.
     */
    @Unique private static final Identifier THERMAL_SHOCK_REFORGED_LOQUE_SUN = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/block/loque_sun.png");
    @Unique private static final Identifier THERMAL_SHOCK_REFORGED_AQERON_PHASES = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/block/aqeron_phases.png");
    @Unique private static final Identifier THERMAL_SHOCK_REFORGED_LOQENDIA_PHASES = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/block/loqendia_phases.png");
    /**
     * GPU vertex buffers created lazily on first use in a custom dimension and kept until close;
     * null means not built yet.
     */
    @Unique private GpuBuffer thermalShockReforged$sunQuad;
    @Unique private GpuBuffer thermalShockReforged$moonPhases;
    /**
     * Textures fetched from the texture manager on every prepare call; the redirects bind these in
     * place of the vanilla sun and moon.
     */
    @Unique private AbstractTexture thermalShockReforged$sunAsset;
    @Unique private AbstractTexture thermalShockReforged$moonAsset;

    // 0 = vanilla sky, 1 = Loqendia, 2 = Atlas palace
    @Unique
    private static int thermalShockReforged$dimension() {
        ClientLevel level = Minecraft.getInstance().level;
        // With no client level loaded, the vanilla sky is kept.
        if (level == null) {
            return 0;
        }
        if (level.dimension().equals(LoqendiaContent.DIMENSION)) {
            return 1;
        }
        if (level.dimension().equals(AtlasContent.PALACE)) {
            return 2;
        }
        return 0;
    }

    /**
     * Binds the texture's own view and sampler to the named field, replacing whatever view and
     * sampler the vanilla call passed.
     */
    @Unique
    private static void thermalShockReforged$bind(RenderPass pass, String field, AbstractTexture texture) {
        pass.bindTexture(field, texture.getTextureView(), texture.getSampler());
    }

    /**
     * Runs before anything else in renderSun, so sunAsset and sunQuad are set by the time the
     * redirects below read them. The texture is fetched every frame; the quad is only built once.
     */
    @Inject(method = "renderSun", at = @At("HEAD"))
    private void thermalShockReforged$prepareSun(float opacity, PoseStack poseStack, CallbackInfo callback) {
        if (thermalShockReforged$dimension() == 0) {
            return;
        }
        thermalShockReforged$sunAsset = Minecraft.getInstance().getTextureManager()
                .getTexture(THERMAL_SHOCK_REFORGED_LOQUE_SUN);
        thermalShockReforged$prepareSunQuad();
    }

    @Inject(method = "renderMoon", at = @At("HEAD"))
    private void thermalShockReforged$prepareMoon(MoonPhase phase, float opacity,
                                                  PoseStack poseStack, CallbackInfo callback) {
        int dimension = thermalShockReforged$dimension();
        if (dimension == 0) {
            return;
        }
        // Loqendia (code 1) gets the aqeron phase sheet, and the Atlas palace (code 2) gets the
        // loqendia phase sheet.
        thermalShockReforged$moonAsset = Minecraft.getInstance().getTextureManager()
                .getTexture(dimension == 1
                        ? THERMAL_SHOCK_REFORGED_AQERON_PHASES
                        : THERMAL_SHOCK_REFORGED_LOQENDIA_PHASES);
        thermalShockReforged$prepareMoonPhases();
    }

    /**
     * Replaces the texture bind inside renderSun. In a custom dimension it binds the sun texture
     * fetched by prepareSun and drops the vanilla view and sampler.
     */
    @Redirect(method = "renderSun", at = @At(value = "INVOKE",
            target = "Lcom/mojang/blaze3d/systems/RenderPass;bindTexture(Ljava/lang/String;Lcom/mojang/blaze3d/textures/GpuTextureView;Lcom/mojang/blaze3d/textures/GpuSampler;)V"))
    private void thermalShockReforged$sunTexture(RenderPass pass, String field,
                                                 GpuTextureView texture,
                                                 GpuSampler sampler) {
        if (thermalShockReforged$dimension() == 0) {
            pass.bindTexture(field, texture, sampler);
            return;
        }
        thermalShockReforged$bind(pass, field, thermalShockReforged$sunAsset);
    }

    /**
     * Replaces the vertex buffer set inside renderSun with the cached sun quad when in a custom
     * dimension, keeping the slot index vanilla asked for.
     */
    @Redirect(method = "renderSun", at = @At(value = "INVOKE",
            target = "Lcom/mojang/blaze3d/systems/RenderPass;setVertexBuffer(ILcom/mojang/blaze3d/buffers/GpuBuffer;)V"))
    private void thermalShockReforged$sunQuad(RenderPass pass, int slot, GpuBuffer buffer) {
        if (thermalShockReforged$dimension() == 0) {
            pass.setVertexBuffer(slot, buffer);
            return;
        }
        pass.setVertexBuffer(slot, thermalShockReforged$sunQuad);
    }

    @Unique
    private void thermalShockReforged$prepareSunQuad() {
        // Built at most once; the buffer is reused every frame until close clears the field.
        if (thermalShockReforged$sunQuad != null) {
            return;
        }

        VertexFormat format = DefaultVertexFormat.POSITION_TEX;
        // Room for exactly four POSITION_TEX vertices, which is one quad.
        try (ByteBufferBuilder buffer = ByteBufferBuilder.exactlySized(format.getVertexSize() * 4)) {
            BufferBuilder builder = new BufferBuilder(buffer, VertexFormat.Mode.QUADS, format);
            // A flat two-by-two square on the y = 0 plane spanning x and z from -1 to 1, with UVs
            // covering the whole texture from (0,0) to (1,1).
            builder.addVertex(-1.0F, 0.0F, -1.0F).setUv(0.0F, 0.0F);
            builder.addVertex(1.0F, 0.0F, -1.0F).setUv(1.0F, 0.0F);
            builder.addVertex(1.0F, 0.0F, 1.0F).setUv(1.0F, 1.0F);
            builder.addVertex(-1.0F, 0.0F, 1.0F).setUv(0.0F, 1.0F);
            // The CPU-side mesh is closed when this block ends; only the GPU buffer created from
            // it is kept in the field.
            try (MeshData mesh = builder.buildOrThrow()) {
                thermalShockReforged$sunQuad = RenderSystem.getDevice().createBuffer(
                        () -> "Thermal Shock dimension sun quad",
                        GpuBuffer.USAGE_VERTEX,
                        mesh.vertexBuffer()
                );
                ThermalShockReforged.LOGGER.debug("Prepared TSR dimension sun texture and quad before opening the sky render pass");
            }
        }
    }

    /**
     * Same substitution for renderMoon: in a custom dimension, the phase sheet chosen in
     * prepareMoon is bound in place of the vanilla moon texture.
     */
    @Redirect(method = "renderMoon", at = @At(value = "INVOKE",
            target = "Lcom/mojang/blaze3d/systems/RenderPass;bindTexture(Ljava/lang/String;Lcom/mojang/blaze3d/textures/GpuTextureView;Lcom/mojang/blaze3d/textures/GpuSampler;)V"))
    private void thermalShockReforged$moonTexture(RenderPass pass, String field,
                                                  GpuTextureView texture,
                                                  GpuSampler sampler) {
        int dimension = thermalShockReforged$dimension();
        if (dimension == 0) {
            pass.bindTexture(field, texture, sampler);
            return;
        }
        thermalShockReforged$bind(pass, field, thermalShockReforged$moonAsset);
    }

    /**
     * Swaps the vanilla moon buffer for the eight-quad phase buffer in a custom dimension, keeping
     * vanilla's slot.
     */
    @Redirect(method = "renderMoon", at = @At(value = "INVOKE",
            target = "Lcom/mojang/blaze3d/systems/RenderPass;setVertexBuffer(ILcom/mojang/blaze3d/buffers/GpuBuffer;)V"))
    private void thermalShockReforged$moonPhases(RenderPass pass, int slot,
                                                 GpuBuffer buffer) {
        if (thermalShockReforged$dimension() == 0) {
            pass.setVertexBuffer(slot, buffer);
            return;
        }
        pass.setVertexBuffer(slot, thermalShockReforged$moonPhases);
    }

    @Unique
    private void thermalShockReforged$prepareMoonPhases() {
        if (thermalShockReforged$moonPhases != null) {
            return;
        }

        VertexFormat format = DefaultVertexFormat.POSITION_TEX;
        // Eight quads of four vertices each, so quad n occupies vertices 4n to 4n+3.
        try (ByteBufferBuilder buffer = ByteBufferBuilder.exactlySized(format.getVertexSize() * 4 * 8)) {
            BufferBuilder builder = new BufferBuilder(buffer, VertexFormat.Mode.QUADS, format);
            // One quad per phase, taken from a 4x2 grid of phases in the texture
            for (int index = 0; index < 8; index++) {
                // Phase index maps to column index % 4 and row index / 4, each cell a quarter wide
                // and a half tall. For example, index 5 gives column 1 and row 1, so left 0.25,
                // right 0.5, top 0.5 and bottom 1.0.
                float left = (float) (index % 4) / 4.0F;
                float top = (float) (index / 4 % 2) / 2.0F;
                float right = (float) (index % 4 + 1) / 4.0F;
                float bottom = (float) (index / 4 % 2 + 1) / 2.0F;
                // Corners take UVs in the order right-bottom, left-bottom, left-top, right-top, so
                // each phase cell is mapped rotated half a turn relative to the sun quad's UVs.
                builder.addVertex(-1.0F, 0.0F, -1.0F).setUv(right, bottom);
                builder.addVertex(1.0F, 0.0F, -1.0F).setUv(left, bottom);
                builder.addVertex(1.0F, 0.0F, 1.0F).setUv(left, top);
                builder.addVertex(-1.0F, 0.0F, 1.0F).setUv(right, top);
            }
            try (MeshData mesh = builder.buildOrThrow()) {
                thermalShockReforged$moonPhases = RenderSystem.getDevice().createBuffer(
                        () -> "Thermal Shock dimension moon phases",
                        GpuBuffer.USAGE_VERTEX,
                        mesh.vertexBuffer()
                );
                ThermalShockReforged.LOGGER.debug("Prepared TSR dimension moon texture and phase quads before opening the sky render pass");
            }
        }
    }

    /**
     * Runs first in close. It releases both GPU buffers and nulls them so a later prepare call
     * rebuilds them; the texture fields came from the texture manager and are only cleared here,
     * not closed.
     */
    @Inject(method = "close", at = @At("HEAD"))
    private void thermalShockReforged$closeSkyBuffers(CallbackInfo callback) {
        if (thermalShockReforged$sunQuad != null) {
            thermalShockReforged$sunQuad.close();
            thermalShockReforged$sunQuad = null;
        }
        if (thermalShockReforged$moonPhases != null) {
            thermalShockReforged$moonPhases.close();
            thermalShockReforged$moonPhases = null;
        }
        thermalShockReforged$sunAsset = null;
        thermalShockReforged$moonAsset = null;
    }
}
