// Stand-in for Minecraft's ComponentSerialization: the Component codec (plain string, or {text|translate|keybind, with, extra, color, bold, italic}).
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Optional;

public final class ComponentSerialization {
    private ComponentSerialization() {}

    private record Parts(Optional<String> text, Optional<String> translate, Optional<String> keybind, List<Component> with,
                         List<Component> extra, Optional<Integer> color, Optional<Boolean> bold, Optional<Boolean> italic) {}

    public static final Codec<Component> CODEC = Codec.<Component>recursive(self -> {
        Codec<Parts> full = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("text").forGetter(Parts::text),
            Codec.STRING.optionalFieldOf("translate").forGetter(Parts::translate),
            Codec.STRING.optionalFieldOf("keybind").forGetter(Parts::keybind),
            self.listOf().optionalFieldOf("with", List.of()).forGetter(Parts::with),
            self.listOf().optionalFieldOf("extra", List.of()).forGetter(Parts::extra),
            Codec.INT.optionalFieldOf("color").forGetter(Parts::color),
            Codec.BOOL.optionalFieldOf("bold").forGetter(Parts::bold),
            Codec.BOOL.optionalFieldOf("italic").forGetter(Parts::italic)
        ).apply(i, Parts::new));
        Codec<Component> object = full.comapFlatMap(ComponentSerialization::build, ComponentSerialization::split);
        Codec<Component> plain = Codec.STRING.xmap(Component::literal, Component::getString);
        // Encodes every component through the object form, so a bare literal becomes an object
        // with a text field, and color goes out as an int; the game writes such a component as a
        // plain string, writes colors as a name or #RRGGBB string, and also reads a list of
        // components, which this codec rejects.
        return Codec.withAlternative(object, plain);
    });

    private static DataResult<Component> build(Parts p) {
        MutableComponent c;
        if (p.translate().isPresent()) c = Component.translatable(p.translate().get(), p.with().toArray());
        else if (p.keybind().isPresent()) c = Component.keybind(p.keybind().get());
        else if (p.text().isPresent()) c = Component.literal(p.text().get());
        else return DataResult.error(() -> "Component needs text, translate or keybind");
        Style style = Style.EMPTY.withBold(p.bold().orElse(null)).withItalic(p.italic().orElse(null));
        if (p.color().isPresent()) style = style.withColor(p.color().get());
        c.setStyle(style);
        p.extra().forEach(c::append);
        return DataResult.success(c);
    }

    private static Parts split(Component c) {
        Optional<String> text = Optional.empty(), translate = Optional.empty(), keybind = Optional.empty();
        List<Component> with = List.of();
        if (c instanceof MutableComponent m && m.isTranslatable()) {
            translate = Optional.of(m.getKey());
            with = java.util.Arrays.stream(m.getArgs()).map(a -> a instanceof Component ac ? ac : Component.literal(String.valueOf(a))).toList();
        } else if (c instanceof MutableComponent m && m.isKeybind()) keybind = Optional.of(m.getKey());
        else text = Optional.of(c.getContentsText());
        Style s = c.getStyle();
        return new Parts(text, translate, keybind, with, c.getSiblings(), Optional.ofNullable(s.getColor()).map(TextColor::getValue),
            Optional.ofNullable(s.bold()), Optional.ofNullable(s.italic()));
    }
}
