// Stand-in for Minecraft's I18n: client-side translation lookups through the current language.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public final class I18n {
    private I18n() {}

    public static boolean exists(String key) { return Language.getInstance().has(key); }
    public static String get(String key, Object... args) { return String.format(Language.getInstance().getOrDefault(key), args); }
}
