// Stand-in for Blaze3D's GpuDevice: creates buffer handles without a GPU.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import java.nio.ByteBuffer;
import java.util.function.Supplier;

public class GpuDevice {
    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
        return new GpuBuffer(usage, data.remaining());
    }
}
