// Stand-in for Minecraft's EntityRenderDispatcher: builds one renderer per entity type from the registered providers.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.client.ClientRegistrations;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    private final EntityRendererProvider.Context context = new EntityRendererProvider.Context(this, EntityModelSet.registered());

    // Builds every registered renderer (a missing layer definition or a failing constructor throws here, as on resource reload).
    public void createRenderers() {
        renderers.clear();
        ClientRegistrations.ENTITY_RENDERERS.forEach((type, provider) -> renderers.put(type, provider.create(context)));
    }

    public Map<EntityType<?>, EntityRenderer<?, ?>> getRenderers() { return renderers; }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        EntityType<?> type = entity.getType();
        EntityRenderer<?, ?> renderer = renderers.get(type);
        if (renderer == null) {
            EntityRendererProvider<?> provider = ClientRegistrations.ENTITY_RENDERERS.get(type);
            if (provider == null) throw new IllegalStateException("No renderer registered for " + type);
            renderer = provider.create(context);
            renderers.put(type, renderer);
        }
        return (EntityRenderer<? super T, ?>) renderer;
    }
}
