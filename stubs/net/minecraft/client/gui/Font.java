// Stand-in for Minecraft's Font: measures and splits text with a fixed-advance glyph set (6 px per character, 4 px per space, formatting codes none); drawing in a batch writes one quad per glyph, nothing is shown.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font {
    public static final Font DEFAULT = new Font();
    private static final RenderType TEXT = RenderType.create("text", RenderSetup.builder(RenderPipelines.GUI_TEXTURED).createRenderSetup());
    public final int lineHeight = 9;

    public int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            // A formatting code (section sign and the code character) takes no width.
            if (cp == '\u00A7' && i + 1 < text.length()) { i += 2; continue; }
            width += advance(cp);
            i += Character.charCount(cp);
        }
        return width;
    }

    public int width(FormattedText text) { return width(text.getString()); }

    public int width(FormattedCharSequence text) { return width(toString(text)); }

    /**
     * Any code point other than a space advances 6 px and a space 4 px, so "a b" measures 6 + 4 +
     * 6 = 16; Minecraft takes each glyph's own advance from the font.
     */
    private static int advance(int codePoint) { return codePoint == ' ' ? 4 : 6; }

    private static String toString(FormattedCharSequence text) {
        StringBuilder out = new StringBuilder();
        text.accept((position, style, codePoint) -> { out.appendCodePoint(codePoint); return true; });
        return out.toString();
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int width = 0, i = 0;
        while (i < text.length()) {
            // Here a section sign and its code character each count a full advance, unlike width
            // above and Minecraft's version, which give formatting codes no width.
            int cp = text.codePointAt(i);
            if (width + advance(cp) > maxWidth) break;
            width += advance(cp);
            i += Character.charCount(cp);
        }
        return text.substring(0, i);
    }

    public FormattedText substrByWidth(FormattedText text, int maxWidth) { return FormattedText.of(plainSubstrByWidth(text.getString(), maxWidth)); }

    // Word-wraps at spaces (hard cut for a word longer than the width); newlines always break.
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            do {
                String line = plainSubstrByWidth(rest, Math.max(maxWidth, 6));
                if (line.length() < rest.length()) {
                    int space = line.lastIndexOf(' ');
                    if (space > 0) line = line.substring(0, space);
                }
                // Each line gets an empty style, so the input's colours and formatting are
                // dropped, unlike Minecraft's splitter, which keeps each part's style.
                lines.add(FormattedCharSequence.forward(line, Style.EMPTY));
                rest = rest.substring(line.length());
                if (rest.startsWith(" ")) rest = rest.substring(1);
            } while (!rest.isEmpty());
        }
        return lines;
    }

    // One quad (four vertices) per visible glyph, in the text render type of the buffers.
    public void drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffers, DisplayMode mode, int background, int packedLight) {
        // The shadow, display mode and background arguments are ignored; Minecraft also draws a
        // shadow copy and a background box when asked.
        float left = x;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (cp != ' ') {
                VertexConsumer glyphs = buffers.getBuffer(TEXT);
                for (int corner = 0; corner < 4; corner++)
                    glyphs.addVertex(pose, left + (corner == 1 || corner == 2 ? advance(cp) : 0), y + (corner >= 2 ? lineHeight : 0), 0).setColor(color).setLight(packedLight);
            }
            left += advance(cp);
        }
    }

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }
}
