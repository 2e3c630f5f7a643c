// Stand-in for Minecraft's RenderType: a named RenderSetup; drawing a mesh with it only notes the mesh (type and vertex count).
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.vertex.MeshData;
import java.util.ArrayList;
import java.util.List;

public class RenderType {
    private final String name;
    private final RenderSetup setup;

    protected RenderType(String name, RenderSetup setup) { this.name = name; this.setup = setup; }

    public static RenderType create(String name, RenderSetup setup) { return new RenderType(name, setup); }

    public String name() { return name; }
    public RenderSetup setup() { return setup; }
    // The meshes drawn so far, oldest first (the last 4096), for tests that look at what a frame drew.
    private static final List<Drawn> DRAWN = new ArrayList<>();

    public record Drawn(RenderType type, int vertices) {}

    public static synchronized List<Drawn> drawn() { return List.copyOf(DRAWN); }

    public void draw(MeshData mesh) {
        synchronized (RenderType.class) {
            if (DRAWN.size() == 4096) DRAWN.removeFirst();
            DRAWN.add(new Drawn(this, mesh.vertexCount()));
        }
        mesh.close();
    }
    @Override public String toString() { return "RenderType[" + name + ":" + setup.textures + "]"; }
}
