// Stand-in for Blaze3D's GpuBuffer: a GPU buffer handle that holds nothing.
package com.mojang.blaze3d.buffers;

public class GpuBuffer implements AutoCloseable {
    public static final int USAGE_VERTEX = 32;
    private final int usage;
    private final int size;
    private boolean closed;

    public GpuBuffer(int usage, int size) { this.usage = usage; this.size = size; }

    public int usage() { return usage; }
    public int size() { return size; }
    public boolean isClosed() { return closed; }
    @Override public void close() { closed = true; }
}
