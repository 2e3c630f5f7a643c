// Stand-in for Minecraft's ModelLayerLocation: the id + layer name a layer definition is registered under.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public record ModelLayerLocation(Identifier model, String layer) {
    @Override public String toString() { return model + "#" + layer; }
}
