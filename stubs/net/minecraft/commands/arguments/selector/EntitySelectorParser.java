// Stand-in for Minecraft's EntitySelectorParser: reads an @p/@a/@r/@s selector (no [options]).
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class EntitySelectorParser {
    private final StringReader reader;
    private final boolean allowSelectors;

    public EntitySelectorParser(StringReader reader, boolean allowSelectors) { this.reader = reader; this.allowSelectors = allowSelectors; }

    public EntitySelector parse() throws CommandSyntaxException {
        if (!allowSelectors || !reader.canRead(2) || reader.peek() != '@') throw CommandSyntaxException.at(reader, "Expected a selector");
        reader.skip();
        char kind = reader.read();
        // Only @p, @a, @r and @s parse here, whereas Minecraft also accepts @e and @n.
        if ("pars".indexOf(kind) < 0) throw CommandSyntaxException.at(reader, "Unknown selector type '@" + kind + "'");
        // Minecraft parses bracketed selector options, but this stub refuses them.
        if (reader.canRead() && reader.peek() == '[') throw CommandSyntaxException.at(reader, "Selector options are not supported");
        return new EntitySelector(kind);
    }
}
