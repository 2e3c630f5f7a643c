// Stand-in for Minecraft's ScreenPosition: a GUI position.
package net.minecraft.client.gui.navigation;

public record ScreenPosition(int x, int y) {
}
