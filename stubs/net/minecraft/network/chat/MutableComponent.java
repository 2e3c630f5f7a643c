// Stand-in for Minecraft's MutableComponent: a component whose style and siblings can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private enum Kind { LITERAL, TRANSLATABLE, KEYBIND }

    private final Kind kind;
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    private MutableComponent(Kind kind, String text, Object[] args) { this.kind = kind; this.text = text; this.args = args; }

    static MutableComponent literal(String text) { return new MutableComponent(Kind.LITERAL, text, new Object[0]); }
    static MutableComponent translatable(String key, Object[] args) { return new MutableComponent(Kind.TRANSLATABLE, key, args); }
    static MutableComponent keybind(String name) { return new MutableComponent(Kind.KEYBIND, name, new Object[0]); }

    static MutableComponent copyOf(Component c, boolean deep) {
        MutableComponent out = c instanceof MutableComponent m ? new MutableComponent(m.kind, m.text, m.args) : literal(c.getContentsText());
        if (deep) { out.style = c.getStyle(); c.getSiblings().forEach(s -> out.siblings.add(s.copy())); }
        return out;
    }

    // Translation key (translatable), text (literal) or key name (keybind); and the translation arguments.
    public String getKey() { return text; }
    public Object[] getArgs() { return args; }
    public boolean isTranslatable() { return kind == Kind.TRANSLATABLE; }
    public boolean isKeybind() { return kind == Kind.KEYBIND; }

    // A translation found in the Language is formatted with the arguments (%s, %1$s, %%); otherwise the key stands.
    @Override public String getContentsText() {
        if (kind != Kind.TRANSLATABLE) return text;
        Language language = Language.getInstance();
        if (!language.has(text)) return text;
        String pattern = language.getOrDefault(text);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { out.append(c); continue; }
            // Only one digit is read before the $, so a position such as %10$s is not recognised
            // here, whereas Minecraft's translation format accepts positions of more than one
            // digit.
            char d = pattern.charAt(i + 1);
            if (d == '%') { out.append('%'); i++; }
            else if (d == 's') { out.append(arg(next++)); i++; }
            else if (Character.isDigit(d) && i + 3 < pattern.length() && pattern.charAt(i + 2) == '$' && pattern.charAt(i + 3) == 's') { out.append(arg(d - '1')); i += 3; }
            else out.append(c);
        }
        return out.toString();
    }

    private String arg(int i) {
        if (i < 0 || i >= args.length) return "";
        return args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
    }

    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }

    public MutableComponent setStyle(Style style) { this.style = style; return this; }
    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent append(String text) { return append(Component.literal(text)); }
    public MutableComponent withStyle(Style s) { style = s; return this; }
    public MutableComponent withStyle(UnaryOperator<Style> op) { style = op.apply(style); return this; }
    public MutableComponent withStyle(ChatFormatting... formats) { style = style.applyFormats(formats); return this; }
    public MutableComponent withColor(int rgb) { style = style.withColor(rgb); return this; }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && kind == m.kind && text.equals(m.text) && Arrays.equals(args, m.args) && style.equals(m.style) && siblings.equals(m.siblings);
    }
    @Override public int hashCode() { return text.hashCode() * 31 + siblings.hashCode(); }
    @Override public String toString() { return kind.name().toLowerCase() + "{" + text + (args.length > 0 ? ", args=" + Arrays.toString(args) : "") + ", siblings=" + siblings + "}"; }
}
