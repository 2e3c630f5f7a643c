// Stand-in for Minecraft's RenderType: a named RenderSetup; drawing a mesh with it does nothing.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.vertex.MeshData;

public class RenderType {
    private final String name;
    private final RenderSetup setup;

    protected RenderType(String name, RenderSetup setup) { this.name = name; this.setup = setup; }

    public static RenderType create(String name, RenderSetup setup) { return new RenderType(name, setup); }

    public String name() { return name; }
    public RenderSetup setup() { return setup; }
    public void draw(MeshData mesh) { mesh.close(); }
    @Override public String toString() { return "RenderType[" + name + ":" + setup.textures + "]"; }
}
