// Stand-in for Minecraft's SkyRenderer: the sun and moon passes bind the celestial texture and quad buffer; nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.MoonPhase;

public class SkyRenderer implements AutoCloseable {
    private static final Identifier SUN = Identifier.fromNamespaceAndPath("minecraft", "textures/environment/sun.png");
    private static final Identifier MOON = Identifier.fromNamespaceAndPath("minecraft", "textures/environment/moon_phases.png");
    private final GpuBuffer sunBuffer = new GpuBuffer(GpuBuffer.USAGE_VERTEX, 80);
    private final GpuBuffer moonBuffer = new GpuBuffer(GpuBuffer.USAGE_VERTEX, 640);
    // The pass keeps what was last bound to it, as the GPU would; nothing is drawn.
    private GpuTextureView boundTexture;
    private GpuBuffer boundBuffer;
    private final RenderPass pass = new RenderPass() {
        @Override public void bindTexture(String name, GpuTextureView texture, GpuSampler sampler) { boundTexture = texture; }
        @Override public void setVertexBuffer(int slot, GpuBuffer buffer) { boundBuffer = buffer; }
    };

    /**
     * Opacity and pose are ignored here, unlike Minecraft, which draws the sun quad with them.
     */
    public void renderSun(float opacity, PoseStack poseStack) {
        AbstractTexture texture = Minecraft.getInstance().getTextureManager().getTexture(SUN);
        pass.bindTexture("Sampler0", texture.getTextureView(), texture.getSampler());
        pass.setVertexBuffer(0, sunBuffer);
    }

    /**
     * Phase, opacity and pose are ignored here, so the whole moon buffer is bound; Minecraft draws
     * the quad for the given phase.
     */
    public void renderMoon(MoonPhase phase, float opacity, PoseStack poseStack) {
        AbstractTexture texture = Minecraft.getInstance().getTextureManager().getTexture(MOON);
        pass.bindTexture("Sampler0", texture.getTextureView(), texture.getSampler());
        pass.setVertexBuffer(0, moonBuffer);
    }

    public GpuTextureView boundTexture() { return boundTexture; }

    public GpuBuffer boundBuffer() { return boundBuffer; }

    @Override public void close() { sunBuffer.close(); moonBuffer.close(); }
}
