package com.hp.thermalshockreforged.entity.maiden;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * COMMON values for the Maiden. Attribute defaults are those of createAttributes; volley bullets
 * deal its attack damage times the multipliers.
 */
public final class MaidenConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.DoubleValue HEALTH;
    public static final ModConfigSpec.DoubleValue ARMOR;
    public static final ModConfigSpec.DoubleValue DAMAGE;
    public static final ModConfigSpec.DoubleValue SPEED;
    public static final ModConfigSpec.DoubleValue RESISTANCE;
    /** Ticks between two volleys. */
    public static final ModConfigSpec.IntValue COOLDOWN;
    /** Chance of a single volley; otherwise the Maiden fires the triple one. */
    public static final ModConfigSpec.DoubleValue SINGLE_CHANCE;
    public static final ModConfigSpec.DoubleValue SINGLE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue TRIPLE_MULTIPLIER;
    /** The last bullet of a triple volley. */
    public static final ModConfigSpec.DoubleValue LAST_MULTIPLIER;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.push("attributes");
        HEALTH = builder.defineInRange("health", 50.0, 1.0, 1024.0);
        ARMOR = builder.defineInRange("armor", 6.0, 0.0, 30.0);
        DAMAGE = builder.defineInRange("damage", 10.0, 0.0, 2048.0);
        SPEED = builder.defineInRange("speed", 0.30, 0.0, 1024.0);
        RESISTANCE = builder.defineInRange("knockbackResistance", 1.0, 0.0, 1.0);
        builder.pop();
        builder.push("volleys");
        COOLDOWN = builder.defineInRange("cooldown", 80, 0, 72000);
        SINGLE_CHANCE = builder.defineInRange("singleChance", 0.5, 0.0, 1.0);
        SINGLE_MULTIPLIER = builder.defineInRange("singleMultiplier", 1.5, 0.0, 100.0);
        TRIPLE_MULTIPLIER = builder.defineInRange("tripleMultiplier", 1.0, 0.0, 100.0);
        LAST_MULTIPLIER = builder.defineInRange("lastMultiplier", 1.5, 0.0, 100.0);
        builder.pop();
        SPEC = builder.build();
    }

    private MaidenConfig() {}
}
