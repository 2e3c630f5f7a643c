// Stand-in for Minecraft's MouseButtonEvent: a mouse button event at a GUI position.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) implements InputWithModifiers {
    public MouseButtonEvent(double x, double y, int button) { this(x, y, new MouseButtonInfo(button, 0)); }

    public int button() { return buttonInfo.button(); }
    @Override public int modifiers() { return buttonInfo.modifiers(); }
}
