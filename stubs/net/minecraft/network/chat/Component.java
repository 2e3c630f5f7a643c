// Stand-in for Minecraft's Component: a piece of styled text (literal, translatable or keybind) with siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component extends FormattedText {
    Style getStyle();
    List<Component> getSiblings();
    // This component's own text, without siblings.
    String getContentsText();

    @Override default String getString() {
        StringBuilder out = new StringBuilder(getContentsText());
        for (Component sibling : getSiblings()) out.append(sibling.getString());
        return out.toString();
    }
    default MutableComponent copy() { return MutableComponent.copyOf(this, true); }

    static MutableComponent literal(String text) { return MutableComponent.literal(text); }
    static MutableComponent empty() { return MutableComponent.literal(""); }
    static MutableComponent translatable(String key) { return MutableComponent.translatable(key, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return MutableComponent.translatable(key, args); }
    static MutableComponent keybind(String name) { return MutableComponent.keybind(name); }
}
