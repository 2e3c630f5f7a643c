// Stand-in for Minecraft's InputWithModifiers: an input event carrying modifier-key flags.
package net.minecraft.client.input;

public interface InputWithModifiers {
    int MODIFIER_SHIFT = 1, MODIFIER_CONTROL = 2, MODIFIER_ALT = 4;

    int modifiers();

    default boolean hasShiftDown() { return (modifiers() & MODIFIER_SHIFT) != 0; }
    default boolean hasControlDown() { return (modifiers() & MODIFIER_CONTROL) != 0; }
    default boolean hasAltDown() { return (modifiers() & MODIFIER_ALT) != 0; }
}
