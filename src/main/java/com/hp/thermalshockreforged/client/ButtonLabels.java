/*
 * Draws a translated text label on top of an image button, picking the translation key from the
 * button texture's file name. `draw` takes the part of the path after the last "imagebutton_" and
 * before ".png", and returns without drawing when the path doesn't match or no translation exists
 * for that key. A label that fits is drawn centred at normal size. A label that is too wide is
 * drawn around the button centre at a reduced scale, never below half size.
 */
package com.hp.thermalshockreforged.client;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;

public final class ButtonLabels {
    private static final String KEY = "gui.thermal_shock_reforged.button_label.";
    private static final String PREFIX = "imagebutton_";

    private static final Set<String> ACCENT = Set.of(
            "mainerrandsbuttona", "maininfobuttona", "maintabletsbuttona", "maintipbuttona",
            "maintradebuttona", "nextbuttona", "tradebuttona", "tradebuttona1");
    private static final int ACCENT_COLOR = 0xFFA5A9E7;
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int PADDING = 4;
    private static final float MIN_SCALE = 0.5f;

    private ButtonLabels() {
    }

    /**
     * Callers pass the button's texture and bounds. When `highlighted` is true the label is always
     * white.
     */
    public static void draw(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, int width, int height, boolean highlighted) {
        String path = texture.getPath();
        int index = path.lastIndexOf(PREFIX);
        if (index < 0 || !path.endsWith(".png")) {
            return;
        }
        // The final 4 drops ".png". For a path ending in "imagebutton_nextbuttona.png", `name` is
        // "nextbuttona" and the key is "gui.thermal_shock_reforged.button_label.nextbuttona".
        String name = path.substring(index + PREFIX.length(), path.length() - 4);
        String key = KEY + name;
        if (!I18n.exists(key)) {
            return;
        }

        Font font = Minecraft.getInstance().font;
        Component label = Component.translatable(key);
        // When not highlighted, only the names listed in ACCENT get the accent colour. Every other
        // label stays white.
        int color = highlighted ? TEXT_COLOR : (ACCENT.contains(name) ? ACCENT_COLOR : TEXT_COLOR);
        int available = width - PADDING * 2;
        int labelWidth = font.width(label);

        if (labelWidth <= available) {
            // The vertical offset assumes 8-pixel-tall text. The +1 rounds odd gaps up: with width
            // 60 and a label 41 wide, x is offset by (60-41+1)/2 = 10.
            graphics.text(font, label, x + (width - labelWidth + 1) / 2, y + (height - 8) / 2, color, false);
            return;
        }

        // Shrink labels that do not fit, centred on the button
        float scale = Math.max(MIN_SCALE, (float) available / (float) labelWidth);
        // With width 60 the available space is 52. An 80-wide label scales by 0.65, while a
        // 200-wide label would need 0.26 but is clamped to 0.5, so it can still spill past the
        // button edges.
        Matrix3x2fStack pose = graphics.pose();
        pose.pushMatrix();
        // Translating to the centre before scaling keeps the label centred, because the scale then
        // shrinks it toward that point rather than toward the screen origin.
        pose.translate(x + width / 2.0f, y + height / 2.0f);
        pose.scale(scale, scale);
        // Coordinates are relative to the button centre: -labelWidth/2 and -4 (half the 8-pixel
        // line height) put the label's middle on the origin.
        graphics.text(font, label, -labelWidth / 2, -4, color, false);
        pose.popMatrix();
    }
}
