// Stand-in for Minecraft's AbstractButton: a widget that runs onPress when clicked or activated by key.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }

    public abstract void onPress(InputWithModifiers input);

    @Override public void onClick(MouseButtonEvent event, boolean doubleClick) { onPress(event); }

    @Override public boolean keyPressed(KeyEvent event) {
        if (!active || !visible || !isFocused() || !event.isConfirmation()) return false;
        // This stub plays no click sound before onPress, unlike Minecraft's button.
        onPress(event);
        return true;
    }

    @Override protected final void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractContents(graphics, mouseX, mouseY, partialTick);
    }

    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {}

    protected void defaultButtonNarrationText(NarrationElementOutput output) {
        output.add(NarrationElementOutput.NarratedElementType.TITLE, getMessage());
    }
}
