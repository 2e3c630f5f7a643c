// Stand-in for Minecraft's OutputTarget: a named render target chosen when drawing.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.util.function.Supplier;
import org.jspecify.annotations.Nullable;

public class OutputTarget {
    /**
     * Supplies a null render target in this stub, whereas Minecraft's main target supplies the
     * game's main framebuffer.
     */
    public static final OutputTarget MAIN_TARGET = new OutputTarget("main_target", () -> null);
    public static final OutputTarget WEATHER_TARGET = new OutputTarget("weather_target", () -> null);
    private final String name;
    private final Supplier<@Nullable RenderTarget> target;

    public OutputTarget(String name, Supplier<@Nullable RenderTarget> target) { this.name = name; this.target = target; }

    public String name() { return name; }
    public @Nullable RenderTarget getRenderTarget() { return target.get(); }
    @Override public String toString() { return name; }
}
