// Stand-in for Blaze3D's Window: a fixed-size window that never opens.
package com.mojang.blaze3d.platform;

public class Window {
    public int getGuiScaledWidth() { return 427; }
    public int getGuiScaledHeight() { return 240; }
    public float getAppropriateLineWidth() { return 1.0F; }
}
