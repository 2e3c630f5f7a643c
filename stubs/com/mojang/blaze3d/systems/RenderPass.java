// Stand-in for Blaze3D's RenderPass: a draw pass that binds and draws nothing.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

public interface RenderPass extends AutoCloseable {
    void bindTexture(String name, GpuTextureView texture, GpuSampler sampler);
    void setVertexBuffer(int slot, GpuBuffer buffer);
    @Override default void close() {}
}
