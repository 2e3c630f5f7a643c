// Stand-in for Minecraft's GuiGraphicsExtractor: collects GUI draw calls for a frame (here: the text drawn, the tooltip request and the pose/scissor stacks are kept).
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<ScreenRectangle> scissors = new ArrayDeque<>();
    private final int width, height;
    private @Nullable List<Component> tooltip;
    private final List<Text> texts = new ArrayList<>();

    // One piece of text drawn this frame, at its position in the current pose's coordinates.
    public record Text(String text, int x, int y, int color) {}

    public GuiGraphicsExtractor(int width, int height) { this.width = width; this.height = height; }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public Matrix3x2fStack pose() { return pose; }

    // The tooltip the GUI would show this frame (for tests); null when none was set.
    public @Nullable List<Component> tooltip() { return tooltip; }

    // The text drawn this frame, in order (for tests).
    public List<Text> texts() { return texts; }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) { tooltip = List.of(text); }
    public void setTooltipForNextFrame(Font font, List<Component> lines, Optional<TooltipComponent> image, int x, int y) { tooltip = List.copyOf(lines); }
    /**
     * Only the hover name is kept in this stub, while Minecraft's graphics show the item's full
     * tooltip lines and its tooltip image.
     */
    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) { tooltip = List.of(stack.getHoverName()); }

    /**
     * The rectangle is pushed as given in this stub; Minecraft's graphics first map it through the
     * current pose and intersect it with the enclosing scissor.
     */
    public void enableScissor(int x0, int y0, int x1, int y1) { scissors.push(new ScreenRectangle(x0, y0, x1 - x0, y1 - y0)); }
    public void disableScissor() { scissors.pop(); }

    /**
     * The blit, fill, entity and item calls draw and record nothing in this stub, unlike
     * Minecraft, which submits each of them to the frame's render state.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {}
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight, int color) {}
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int uWidth, int vHeight, int textureWidth, int textureHeight) {}
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int uWidth, int vHeight, int textureWidth, int textureHeight, int color) {}
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {}
    public void fill(int x0, int y0, int x1, int y1, int color) {}
    public void text(Font font, String text, int x, int y, int color, boolean shadow) { texts.add(new Text(text, x, y, color)); }
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) { text(font, text.getString(), x, y, color, shadow); }
    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        StringBuilder out = new StringBuilder();
        text.accept((position, style, codePoint) -> { out.appendCodePoint(codePoint); return true; });
        text(font, out.toString(), x, y, color, shadow);
    }
    public void centeredText(Font font, Component text, int x, int y, int color) { text(font, text, x - font.width(text) / 2, y, color, false); }
    public void entity(EntityRenderState state, float scale, Vector3f translation, Quaternionf rotation, @Nullable Quaternionf cameraRotation, int x0, int y0, int x1, int y1) {}
    public void item(ItemStack stack, int x, int y) {}
    public void fakeItem(ItemStack stack, int x, int y) {}
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {}
    public void itemDecorations(Font font, ItemStack stack, int x, int y, @Nullable String count) {}
}
