// Stand-in for Minecraft's RenderTypes: the vanilla render types the mod asks for, one per texture.
package net.minecraft.client.renderer.rendertype;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();
    private static final RenderType LINES = RenderType.create("lines", RenderSetup.builder(RenderPipelines.GUI_TEXTURED).createRenderSetup());

    private RenderTypes() {}

    private static RenderType textured(String name, Identifier texture) {
        // Every entity type here shares the translucent-particle pipeline, whereas Minecraft gives
        // cutout and translucent entity types their own pipelines.
        return CACHE.computeIfAbsent(name + ":" + texture, k -> RenderType.create(name,
                RenderSetup.builder(RenderPipelines.TRANSLUCENT_PARTICLE).withTexture("Sampler0", texture).useLightmap().useOverlay().createRenderSetup()));
    }

    public static RenderType entityCutout(Identifier texture) { return textured("entity_cutout", texture); }
    public static RenderType entityTranslucent(Identifier texture) { return textured("entity_translucent", texture); }
    public static RenderType entityTranslucentCull(Identifier texture) { return textured("entity_translucent_cull", texture); }
    public static RenderType lines() { return LINES; }
}
