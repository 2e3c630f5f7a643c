// Stand-in for Minecraft's FluidModel: the still/flowing (and overlay) sprites of a fluid.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.sprite.Material;
import org.jspecify.annotations.Nullable;

public final class FluidModel {
    private FluidModel() {}

    public record Unbaked(Material stillMaterial, Material flowingMaterial, @Nullable Material overlayMaterial, @Nullable Object tint) {}
}
