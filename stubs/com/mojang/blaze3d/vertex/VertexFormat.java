// Stand-in for Blaze3D's VertexFormat: a named vertex layout with its size in bytes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;
    private final int vertexSize;

    public VertexFormat(String name, int vertexSize) { this.name = name; this.vertexSize = vertexSize; }

    public int getVertexSize() { return vertexSize; }
    @Override public String toString() { return name; }

    public enum Mode { LINES, LINE_STRIP, TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN, QUADS }
}
