// Stand-in for Minecraft's ServerAdvancementManager: the advancements read from data/<ns>/advancement/**.json.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new LinkedHashMap<>();

    /**
     * Filled by hand here, while Minecraft's manager loads advancements on a data reload.
     */
    public void add(AdvancementHolder holder) { advancements.put(holder.id(), holder); }
    public AdvancementHolder get(Identifier id) { return advancements.get(id); }
    public Collection<AdvancementHolder> getAllAdvancements() { return advancements.values(); }
}
