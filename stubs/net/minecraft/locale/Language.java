// Stand-in for Minecraft's Language: translation lookup (no lang files ship, so it is empty unless injected).
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public abstract class Language {
    /**
     * Starts with no translations, unlike the game, whose default instance loads its bundled
     * English language file.
     */
    private static volatile Language instance = of(Map.of());

    public static Language getInstance() { return instance; }
    public static void inject(Language language) { instance = language; }

    public static Language of(Map<String, String> translations) {
        Map<String, String> copy = new HashMap<>(translations);
        return new Language() {
            @Override public String getOrDefault(String key, String fallback) { return copy.getOrDefault(key, fallback); }
            @Override public boolean has(String key) { return copy.containsKey(key); }
        };
    }

    public abstract String getOrDefault(String key, String fallback);
    public abstract boolean has(String key);

    public String getOrDefault(String key) { return getOrDefault(key, key); }
    public FormattedCharSequence getVisualOrder(FormattedText text) { return FormattedCharSequence.forward(text.getString(), Style.EMPTY); }
}
