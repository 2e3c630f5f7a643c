// Stand-in for Minecraft's KeyEvent: a key press (GLFW key code, scancode, modifiers).
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) implements InputWithModifiers {
    public boolean isEscape() { return key == 256; }
    public boolean isConfirmation() { return key == 257 || key == 32 || key == 335; }
}
