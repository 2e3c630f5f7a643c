// Stand-in for Minecraft's Screen: a titled GUI with widgets; init() builds them, clicks and keys go to its children.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.jspecify.annotations.Nullable;

public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component title;
    protected @Nullable Minecraft minecraft;
    protected Font font = Font.DEFAULT;
    public int width, height;
    protected final List<Renderable> renderables = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();
    private @Nullable GuiEventListener focused;
    private boolean isFocused;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void init() {}

    public void resize(int width, int height) {
        if (minecraft == null) throw new IllegalStateException("Screen was never opened");
        init(minecraft, width, height);
    }

    public void tick() {}
    public void removed() {}
    public boolean isPauseScreen() { return true; }
    public boolean shouldCloseOnEsc() { return true; }

    public void onClose() { if (minecraft != null) minecraft.setScreen(null); }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) { renderables.add(widget); children.add(widget); return widget; }
    protected <T extends Renderable> T addRenderableOnly(T renderable) { renderables.add(renderable); return renderable; }
    protected <T extends GuiEventListener> T addWidget(T listener) { children.add(listener); return listener; }
    protected void removeWidget(GuiEventListener listener) { children.remove(listener); if (listener instanceof Renderable r) renderables.remove(r); }
    protected void clearWidgets() { renderables.clear(); children.clear(); focused = null; }
    public List<? extends GuiEventListener> children() { return children; }
    public List<Renderable> renderables() { return renderables; }

    @Override public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractBackground(graphics, mouseX, mouseY, partialTick);
        for (Renderable renderable : List.copyOf(renderables)) renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {}

    public @Nullable GuiEventListener getFocused() { return focused; }
    public void setFocused(@Nullable GuiEventListener listener) {
        if (focused != null) focused.setFocused(false);
        focused = listener;
        if (listener != null) listener.setFocused(true);
    }
    @Override public void setFocused(boolean focused) { isFocused = focused; }
    @Override public boolean isFocused() { return isFocused; }

    // The first child under the mouse that takes the click gets it (and the focus).
    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseClicked(event, doubleClick)) {
                // This stub keeps no dragging state; Minecraft's screen also marks a left-button
                // click as the start of a drag, which its mouseDragged requires.
                setFocused(child);
                return true;
            }
        }
        return false;
    }

    @Override public boolean mouseReleased(MouseButtonEvent event) { return focused != null && focused.mouseReleased(event); }
    @Override public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) { return focused != null && focused.mouseDragged(event, dragX, dragY); }

    @Override public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling tries each child under the mouse in turn in this stub, while Minecraft's
        // screen offers it only to the first child under the mouse.
        for (GuiEventListener child : List.copyOf(children))
            if (child.isMouseOver(mouseX, mouseY) && child.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        return false;
    }

    @Override public boolean keyPressed(KeyEvent event) {
        if (event.isEscape() && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        // Only Escape is handled here; Minecraft's screen also moves focus with Tab and the arrow
        // keys when the focused child does not take the key.
        return focused != null && focused.keyPressed(event);
    }

    @Override public boolean isMouseOver(double mouseX, double mouseY) { return true; }
}
