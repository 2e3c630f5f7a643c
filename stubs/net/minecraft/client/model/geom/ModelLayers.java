// Stand-in for Minecraft's ModelLayers: vanilla model layer locations the mod names.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public final class ModelLayers {
    public static final ModelLayerLocation COD = new ModelLayerLocation(Identifier.fromNamespaceAndPath("minecraft", "cod"), "main");

    private ModelLayers() {}
}
