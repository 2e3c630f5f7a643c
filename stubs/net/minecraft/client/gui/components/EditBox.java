// Stand-in for Minecraft's EditBox: a text field with a value, max length, suggestion and responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.jspecify.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private @Nullable String suggestion;
    private @Nullable Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) { super(x, y, width, height, message); this.font = font; }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value.substring(0, maxLength));
    }
    public int getMaxLength() { return maxLength; }
    public void setSuggestion(@Nullable String suggestion) { this.suggestion = suggestion; }
    public @Nullable String getSuggestion() { return suggestion; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public String getValue() { return value; }

    public void setValue(String text) {
        String clipped = text.length() > maxLength ? text.substring(0, maxLength) : text;
        // An unchanged value skips the responder in this stub; Minecraft's EditBox calls it on
        // every setValue its filter accepts, and this stub has no filter.
        if (clipped.equals(value)) return;
        value = clipped;
        if (responder != null) responder.accept(value);
    }

    public void insertText(String text) { setValue(value + text); }

    @Override public boolean keyPressed(KeyEvent event) {
        if (!isFocused() || !active) return false;
        // Only backspace edits here, always at the end, while Minecraft's box deletes at its
        // cursor.
        if (event.key() == 259) { // backspace
            if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
            return true;
        }
        return event.key() != 256;
    }

    @Override public void onClick(MouseButtonEvent event, boolean doubleClick) { setFocused(true); }

    @Override protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.text(font, value.isEmpty() && suggestion != null ? suggestion : value, getX() + 4, getY() + (height - 8) / 2, 0xFFE0E0E0, true);
    }

    @Override protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarrationElementOutput.NarratedElementType.TITLE, Component.literal(value));
    }
}
