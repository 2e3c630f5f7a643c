// Stand-in for Minecraft's EntityRendererProvider: builds an entity renderer from a context that bakes model layers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /**
     * This context holds only the dispatcher and model set; Minecraft's also supplies the font and
     * item models.
     */
    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final EntityModelSet modelSet;

        public Context(EntityRenderDispatcher dispatcher, EntityModelSet modelSet) { this.dispatcher = dispatcher; this.modelSet = modelSet; }

        public EntityRenderDispatcher getEntityRenderDispatcher() { return dispatcher; }
        public EntityModelSet getModelSet() { return modelSet; }
        public ModelPart bakeLayer(ModelLayerLocation layer) { return modelSet.bakeLayer(layer); }
    }
}
