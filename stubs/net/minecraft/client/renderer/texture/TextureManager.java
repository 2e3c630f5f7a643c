// Stand-in for Minecraft's TextureManager: one texture object per location, made on first request.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    public AbstractTexture getTexture(Identifier location) { return textures.computeIfAbsent(location, AbstractTexture::new); }
}
