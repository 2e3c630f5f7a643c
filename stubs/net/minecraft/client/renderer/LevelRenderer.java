// Stand-in for Minecraft's LevelRenderer: the level's render targets (none without a GPU).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import org.jspecify.annotations.Nullable;

public class LevelRenderer {
    public @Nullable RenderTarget getParticlesTarget() { return null; }
}
