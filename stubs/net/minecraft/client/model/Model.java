// Stand-in for Minecraft's Model: a root ModelPart posed from a render state.
package net.minecraft.client.model;

import java.util.List;
import net.minecraft.client.model.geom.ModelPart;

public abstract class Model<S> {
    protected final ModelPart root;
    private final List<ModelPart> allParts;

    protected Model(ModelPart root) { this.root = root; this.allParts = root.getAllParts(); }

    public final ModelPart root() { return root; }
    public final List<ModelPart> allParts() { return allParts; }
    public final void resetPose() { allParts.forEach(ModelPart::resetPose); }

    public void setupAnim(S state) { resetPose(); }
}
