// Stand-in for Minecraft's Options: the client options the mod reads, and the key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public boolean hideGui;
    private final OptionInstance<Integer> weatherRadius = new OptionInstance<>("options.weatherRadius", 10);
    public final List<KeyMapping> keyMappings = new ArrayList<>();

    public OptionInstance<Integer> weatherRadius() { return weatherRadius; }
}
