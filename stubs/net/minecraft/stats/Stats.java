// Stand-in for Minecraft's Stats: the stat types and custom stats the mod names.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;

public final class Stats {
    public static final StatType<Identifier> CUSTOM = new StatType<>("minecraft:custom");
    public static final Identifier DEATHS = Identifier.withDefaultNamespace("deaths");
    public static final Identifier DAMAGE_RESISTED = Identifier.withDefaultNamespace("damage_resisted");
    public static final Identifier DAMAGE_DEALT_RESISTED = Identifier.withDefaultNamespace("damage_dealt_resisted");

    private Stats() {}
}
