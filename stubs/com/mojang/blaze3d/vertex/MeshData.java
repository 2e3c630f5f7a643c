// Stand-in for Blaze3D's MeshData: a finished mesh (vertex count and a zeroed vertex buffer of the right size).
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

public class MeshData implements AutoCloseable {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int vertexCount;
    private final ByteBuffer vertices;

    public MeshData(VertexFormat format, VertexFormat.Mode mode, int vertexCount) {
        this.format = format; this.mode = mode; this.vertexCount = vertexCount;
        this.vertices = ByteBuffer.allocate(vertexCount * format.getVertexSize());
    }

    public ByteBuffer vertexBuffer() { return vertices; }
    public int vertexCount() { return vertexCount; }
    public VertexFormat format() { return format; }
    public VertexFormat.Mode mode() { return mode; }
    @Override public void close() {}
}
