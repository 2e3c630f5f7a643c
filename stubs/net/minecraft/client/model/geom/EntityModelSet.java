// Stand-in for Minecraft's EntityModelSet: bakes model layers from the registered layer definitions.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.neoforged.neoforge.client.ClientRegistrations;

public class EntityModelSet {
    private final Map<ModelLayerLocation, Supplier<LayerDefinition>> layers;

    public EntityModelSet(Map<ModelLayerLocation, Supplier<LayerDefinition>> layers) { this.layers = layers; }

    public static EntityModelSet registered() { return new EntityModelSet(ClientRegistrations.LAYER_DEFINITIONS); }

    // Vanilla layers (built into the game, not registered through the event) bake to an empty part;
    // a mod layer with no registered definition fails as in the game.
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        Supplier<LayerDefinition> definition = layers.get(layer);
        if (definition != null) return definition.get().bakeRoot();
        if (layer.model().getNamespace().equals("minecraft")) return new ModelPart(List.of(), Map.of());
        throw new IllegalArgumentException("No model for layer " + layer);
    }
}
