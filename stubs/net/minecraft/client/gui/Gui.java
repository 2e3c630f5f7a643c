// Stand-in for Minecraft's Gui (the HUD): keeps the action-bar overlay message and its remaining time.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;
import org.jspecify.annotations.Nullable;

public class Gui {
    private @Nullable Component overlayMessage;
    private int overlayMessageTime;
    private boolean animateOverlayMessageColor;

    public void setOverlayMessage(Component message, boolean animateColor) {
        overlayMessage = message;
        overlayMessageTime = 60;
        animateOverlayMessageColor = animateColor;
    }

    public @Nullable Component overlayMessage() { return overlayMessageTime > 0 ? overlayMessage : null; }

    public void tick() { if (overlayMessageTime > 0) overlayMessageTime--; }
}
