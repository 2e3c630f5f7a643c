// Stand-in for Blaze3D's GpuSampler: a sampler description.
package com.mojang.blaze3d.textures;

public class GpuSampler {
    private final AddressMode u, v;
    private final FilterMode min, mag;

    public GpuSampler(AddressMode u, AddressMode v, FilterMode min, FilterMode mag) { this.u = u; this.v = v; this.min = min; this.mag = mag; }

    public AddressMode getAddressModeU() { return u; }
    public AddressMode getAddressModeV() { return v; }
    public FilterMode getMinFilter() { return min; }
    public FilterMode getMagFilter() { return mag; }
}
