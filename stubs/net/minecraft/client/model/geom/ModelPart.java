// Stand-in for Minecraft's ModelPart: a baked part with cubes, children and a pose that animations change.
package net.minecraft.client.model.geom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Holds only cube bounds, pose and children; the game's ModelPart also renders its cubes and
 * applies its pose to a pose stack, which this stub cannot do.
 */
public final class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public float xScale = 1, yScale = 1, zScale = 1;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) { this.cubes = cubes; this.children = children; }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }
    public Map<String, ModelPart> children() { return children; }
    public List<Cube> cubes() { return cubes; }

    public void setPos(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
    public void setRotation(float xRot, float yRot, float zRot) { this.xRot = xRot; this.yRot = yRot; this.zRot = zRot; }
    public void loadPose(PartPose pose) { setPos(pose.x(), pose.y(), pose.z()); setRotation(pose.xRot(), pose.yRot(), pose.zRot()); xScale = yScale = zScale = 1; }
    public void setInitialPose(PartPose pose) { initialPose = pose; }
    public void resetPose() { loadPose(initialPose); }

    public List<ModelPart> getAllParts() {
        List<ModelPart> all = new ArrayList<>();
        all.add(this);
        for (ModelPart child : children.values()) all.addAll(child.getAllParts());
        return all;
    }

    public record Cube(float minX, float minY, float minZ, float sizeX, float sizeY, float sizeZ, int texU, int texV, boolean mirror) {}
}
