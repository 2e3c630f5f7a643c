// Stand-in for Minecraft's FormattedText: text that can be read as a plain string.
package net.minecraft.network.chat;

public interface FormattedText {
    FormattedText EMPTY = of("");

    String getString();

    static FormattedText of(String text) { return () -> text; }
}
