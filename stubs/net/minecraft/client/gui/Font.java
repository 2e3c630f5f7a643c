// Stand-in for Minecraft's Font: measures and splits text with a fixed-advance glyph set (6 px per character, 4 px per space); draws nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font {
    public static final Font DEFAULT = new Font();
    public final int lineHeight = 9;

    public int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            width += advance(cp);
            i += Character.charCount(cp);
        }
        return width;
    }

    public int width(FormattedText text) { return width(text.getString()); }

    public int width(FormattedCharSequence text) { return width(toString(text)); }

    private static int advance(int codePoint) { return codePoint == ' ' ? 4 : 6; }

    private static String toString(FormattedCharSequence text) {
        StringBuilder out = new StringBuilder();
        text.accept((position, style, codePoint) -> { out.appendCodePoint(codePoint); return true; });
        return out.toString();
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int width = 0, i = 0;
        while (i < text.length()) {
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
                lines.add(FormattedCharSequence.forward(line, Style.EMPTY));
                rest = rest.substring(line.length());
                if (rest.startsWith(" ")) rest = rest.substring(1);
            } while (!rest.isEmpty());
        }
        return lines;
    }

    public void drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffers, DisplayMode mode, int background, int packedLight) {}

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }
}
