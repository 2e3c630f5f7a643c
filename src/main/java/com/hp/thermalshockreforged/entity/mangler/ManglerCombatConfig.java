/*
 * Builds one config spec with a mangler section and a herald section, whose values are read
 * through these public fields. Each defineInRange gives a key, a default, a minimum and a maximum,
 * and builder.comment attaches its text to the next value defined. SPEC is assigned last because
 * every value must be defined before build is called.
 */
package com.hp.thermalshockreforged.entity.mangler;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * COMMON values for the Mangler and its Herald. The Herald registers its attributes from these
 * defaults. Times are in ticks.
 */
public final class ManglerCombatConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.IntValue BOOST_COOLDOWN;
    public static final ModConfigSpec.DoubleValue HERALD_HEALTH;
    public static final ModConfigSpec.DoubleValue HERALD_ARMOR;
    public static final ModConfigSpec.DoubleValue HERALD_RESISTANCE;
    public static final ModConfigSpec.DoubleValue HERALD_KNOCKBACK;
    public static final ModConfigSpec.IntValue SUMMON_COOLDOWN;
    public static final ModConfigSpec.IntValue SUMMON_LIFETIME;
    public static final ModConfigSpec.IntValue SUMMON_CAP;
    public static final ModConfigSpec.DoubleValue SUMMON_CHANCE;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.push("mangler");
        builder.comment("Ticks between two boosts.");
        BOOST_COOLDOWN = builder.defineInRange("boostCooldown", 100, 0, 72000);
        // Closing the mangler section here puts the following keys, such as health, under herald.
        builder.pop();
        builder.push("herald");
        HERALD_HEALTH = builder.defineInRange("health", 100.0, 1.0, 1024.0);
        HERALD_ARMOR = builder.defineInRange("armor", 4.0, 0.0, 30.0);
        HERALD_RESISTANCE = builder.defineInRange("knockbackResistance", 1.0, 0.0, 1.0);
        // The default of 0 adds no knockback to the Herald's hits, while its resistance default of
        // 1.0 is the top of its range.
        HERALD_KNOCKBACK = builder.defineInRange("knockback", 0.0, 0.0, 5.0);
        builder.comment("Ticks after a summon before damage can summon again.");
        SUMMON_COOLDOWN = builder.defineInRange("summonCooldown", 100, 0, 72000);
        builder.comment("Ticks a summoned Mangler lives.");
        // Unlike the cooldowns the minimum is 1 tick, and the default of 1200 is one minute at 20
        // ticks per second.
        SUMMON_LIFETIME = builder.defineInRange("summonLifetime", 1200, 1, 72000);
        builder.comment("Summoned Manglers one Herald may have at once.");
        SUMMON_CAP = builder.defineInRange("summonCap", 3, 0, 64);
        builder.comment("Chance that damage taken off cooldown summons a Mangler.");
        SUMMON_CHANCE = builder.defineInRange("summonChance", 0.5, 0.0, 1.0);
        builder.pop();
        SPEC = builder.build();
    }

    private ManglerCombatConfig() {}
}
