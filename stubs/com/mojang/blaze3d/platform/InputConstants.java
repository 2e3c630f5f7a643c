// Stand-in for Blaze3D's InputConstants: key codes and the typed key of an input.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_SPACE = 32;

    private InputConstants() {}

    public enum Type { KEYSYM, SCANCODE, MOUSE;
        public Key getOrCreate(int value) { return new Key(this, value); }
    }

    public record Key(Type type, int value) {
        public Type getType() { return type; }
        public int getValue() { return value; }
    }
}
