// Stand-in for Minecraft's ServerStatsCounter: a server player's stat values (kept in memory).
package net.minecraft.stats;

public class ServerStatsCounter extends StatsCounter {
    public ServerStatsCounter() {}
}
