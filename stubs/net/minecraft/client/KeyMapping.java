// Stand-in for Minecraft's KeyMapping: a named key binding with down state and a queue of clicks (tests press it with setDown).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.resources.Identifier;

public class KeyMapping implements Comparable<KeyMapping> {
    private final String name;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private final Category category;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, Category category) { this(name, InputConstants.Type.KEYSYM, keyCode, category); }

    /**
     * Unlike Minecraft's constructor, this one adds the mapping to no global table of all key
     * mappings.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.defaultKey = this.key = type.getOrCreate(keyCode);
        this.category = category;
    }

    public String getName() { return name; }
    public Category getCategory() { return category; }
    public InputConstants.Key getKey() { return key; }
    public InputConstants.Key getDefaultKey() { return defaultKey; }
    public void setKey(InputConstants.Key key) { this.key = key; }
    public boolean isDown() { return isDown; }

    // A press (up -> down) also counts as one click, as the game's key handler does.
    public void setDown(boolean down) {
        if (down && !isDown) clickCount++;
        isDown = down;
    }

    public void click() { clickCount++; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public void release() { clickCount = 0; setDown(false); }

    /**
     * Orders by raw name alone, unlike Minecraft, which orders by category first and then by
     * translated name.
     */
    @Override public int compareTo(KeyMapping other) { return name.compareTo(other.name); }
    @Override public String toString() { return name + "=" + key.getValue(); }

    public record Category(Identifier id) {
        public static final Category MOVEMENT = new Category(Identifier.fromNamespaceAndPath("minecraft", "movement"));
        public static final Category MISC = new Category(Identifier.fromNamespaceAndPath("minecraft", "misc"));
        public static final Category GAMEPLAY = new Category(Identifier.fromNamespaceAndPath("minecraft", "gameplay"));
        public static final Category INVENTORY = new Category(Identifier.fromNamespaceAndPath("minecraft", "inventory"));
    }
}
