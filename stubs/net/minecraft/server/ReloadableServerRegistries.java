// Stand-in for Minecraft's ReloadableServerRegistries: the loot tables read from data/<ns>/loot_table/**.json.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    public static class Holder {
        private final Map<ResourceKey<LootTable>, LootTable> lootTables = new HashMap<>();

        /**
         * Filled by hand here, while Minecraft's holder reads its loot tables from reloaded
         * registries.
         */
        public void addLootTable(ResourceKey<LootTable> key, LootTable table) { lootTables.put(key, table); }
        // A missing table rolls nothing.
        public LootTable getLootTable(ResourceKey<LootTable> key) { return lootTables.getOrDefault(key, LootTable.EMPTY); }
        public java.util.Set<ResourceKey<LootTable>> getKeys() { return lootTables.keySet(); }
    }
}
