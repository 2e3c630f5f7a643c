// Stand-in for Minecraft's BlockEntityRendererProvider: builds a block-entity renderer from a context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    BlockEntityRenderer<T, S> create(Context context);

    /**
     * This context holds only the entity dispatcher and model set; Minecraft's also supplies the
     * font, item models and other renderers.
     */
    class Context {
        private final EntityRenderDispatcher entityRenderer;
        private final EntityModelSet modelSet;

        public Context(EntityRenderDispatcher entityRenderer, EntityModelSet modelSet) { this.entityRenderer = entityRenderer; this.modelSet = modelSet; }

        public EntityRenderDispatcher entityRenderer() { return entityRenderer; }
        public EntityModelSet entityModelSet() { return modelSet; }
        public ModelPart bakeLayer(ModelLayerLocation layer) { return modelSet.bakeLayer(layer); }
    }
}
