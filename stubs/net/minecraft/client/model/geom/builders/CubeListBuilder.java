// Stand-in for Minecraft's CubeListBuilder: collects the boxes of a part.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    private final List<ModelPart.Cube> cubes = new ArrayList<>();
    private int texU, texV;
    private boolean mirror;

    public static CubeListBuilder create() { return new CubeListBuilder(); }

    public CubeListBuilder texOffs(int u, int v) { texU = u; texV = v; return this; }
    public CubeListBuilder mirror() { return mirror(true); }
    public CubeListBuilder mirror(boolean mirror) { this.mirror = mirror; return this; }
    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d) { return addBox(x, y, z, w, h, d, CubeDeformation.NONE); }
    /**
     * The growth goes straight into the stored bounds, e.g. grow 0.5 turns a box at 0 of size 4
     * into one at -0.5 of size 5; the game keeps the deformation beside the size and maps the
     * texture from the ungrown size.
     */
    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, CubeDeformation grow) {
        cubes.add(new ModelPart.Cube(x - grow.growX(), y - grow.growY(), z - grow.growZ(), w + 2 * grow.growX(), h + 2 * grow.growY(), d + 2 * grow.growZ(), texU, texV, mirror));
        return this;
    }

    List<ModelPart.Cube> cubes() { return cubes; }
}
