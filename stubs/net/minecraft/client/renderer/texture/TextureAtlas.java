// Stand-in for Minecraft's TextureAtlas: the atlas locations the mod names.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class TextureAtlas extends AbstractTexture {
    public static final Identifier LOCATION_BLOCKS = Identifier.fromNamespaceAndPath("minecraft", "textures/atlas/blocks.png");
    public static final Identifier LOCATION_PARTICLES = Identifier.fromNamespaceAndPath("minecraft", "textures/atlas/particles.png");

    public TextureAtlas(Identifier location) { super(location); }
}
