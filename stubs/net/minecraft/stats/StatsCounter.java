// Stand-in for Minecraft's StatsCounter: a player's stat values.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.player.Player;

public class StatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    public void increment(Player player, Stat<?> stat, int amount) {
        setValue(player, stat, (int) Math.min((long) getValue(stat) + amount, Integer.MAX_VALUE));
    }

    public void setValue(Player player, Stat<?> stat, int value) { values.put(stat, value); }

    public int getValue(Stat<?> stat) { return values.getOrDefault(stat, 0); }

    public <T> int getValue(StatType<T> type, T value) { return getValue(type.get(value)); }
}
