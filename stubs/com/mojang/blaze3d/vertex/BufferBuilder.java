// Stand-in for Blaze3D's BufferBuilder: counts the vertices written and builds a MeshData of them.
package com.mojang.blaze3d.vertex;

import org.jspecify.annotations.Nullable;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private int vertices;

    public BufferBuilder(ByteBufferBuilder buffer, VertexFormat.Mode mode, VertexFormat format) { this.mode = mode; this.format = format; }

    /**
     * Only the vertex count is kept, and positions, colours, UVs and normals are dropped, whereas
     * the game's builder writes them into its byte buffer.
     */
    @Override public VertexConsumer addVertex(float x, float y, float z) { vertices++; return this; }
    @Override public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
    @Override public VertexConsumer setUv(float u, float v) { return this; }
    @Override public VertexConsumer setUv1(int u, int v) { return this; }
    @Override public VertexConsumer setUv2(int u, int v) { return this; }
    @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }

    // Null when nothing was written, as with the real builder.
    public @Nullable MeshData build() {
        if (vertices == 0) return null;
        MeshData mesh = new MeshData(format, mode, vertices);
        vertices = 0;
        return mesh;
    }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) throw new IllegalStateException("BufferBuilder was empty");
        return mesh;
    }
}
