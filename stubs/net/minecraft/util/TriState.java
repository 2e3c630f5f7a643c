// Stand-in for Minecraft's TriState: true, false or no decision (default).
package net.minecraft.util;

public enum TriState {
    TRUE, FALSE, DEFAULT;

    public boolean isTrue() { return this == TRUE; }
    public boolean isDefault() { return this == DEFAULT; }
}
