// Stand-in for Minecraft's CodModel: the cod model (a root part posed by the base model).
package net.minecraft.client.model.animal.fish;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class CodModel extends EntityModel<LivingEntityRenderState> {
    public CodModel(ModelPart root) { super(root); }
}
