// Stand-in for Blaze3D's SamplerCache: hands out sampler descriptions.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

public class SamplerCache {
    /**
     * Builds a fresh sampler per call, ignoring mipmaps, unlike the game's cache.
     */
    public GpuSampler getSampler(AddressMode u, AddressMode v, FilterMode min, FilterMode mag, boolean mipmaps) {
        return new GpuSampler(u, v, min, mag);
    }
}
