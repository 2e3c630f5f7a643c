// Stand-in for Minecraft's AbstractTexture: a texture with a (GPU-less) view and sampler.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;
import net.minecraft.resources.Identifier;

public class AbstractTexture implements AutoCloseable {
    private final Identifier location;
    private final GpuTextureView view = new GpuTextureView();
    private final GpuSampler sampler = new GpuSampler(AddressMode.REPEAT, AddressMode.REPEAT, FilterMode.NEAREST, FilterMode.NEAREST);

    public AbstractTexture(Identifier location) { this.location = location; }

    public Identifier location() { return location; }
    public GpuTextureView getTextureView() { return view; }
    public GpuSampler getSampler() { return sampler; }
    /**
     * Frees nothing in this stub, whereas Minecraft's close releases the GPU texture.
     */
    @Override public void close() {}
}
