/*
 * Defines one section per role by looping over ROLES and filling the same index of each value
 * array, then one attack section shared by both roles. Health, armor, knockback resistance and
 * knockback use one default for both roles; only damage and speed take per-role defaults from the
 * arrays below.
 */
package com.hp.thermalshockreforged.entity.monolith;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * COMMON values for the monoliths. Arrays are indexed 0 for the active monolith and 1 for the
 * dormant one, with createAttributes' numbers as defaults.
 */
public final class MonolithConfig {
    /**
     * The order here sets the array index, 0 active and 1 dormant, and every value array is sized
     * from its length, so a new role also needs an entry in both default arrays.
     */
    private static final String[] ROLES = {"active", "dormant"};
    private static final double[] DEFAULT_DAMAGE = {14.0D, 12.0D};
    /**
     * The dormant monolith defaults to zero movement speed.
     */
    private static final double[] DEFAULT_SPEED = {0.30D, 0.0D};

    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.DoubleValue[] HEALTH = new ModConfigSpec.DoubleValue[ROLES.length];
    public static final ModConfigSpec.DoubleValue[] ARMOR = new ModConfigSpec.DoubleValue[ROLES.length];
    public static final ModConfigSpec.DoubleValue[] DAMAGE = new ModConfigSpec.DoubleValue[ROLES.length];
    public static final ModConfigSpec.DoubleValue[] SPEED = new ModConfigSpec.DoubleValue[ROLES.length];
    public static final ModConfigSpec.DoubleValue[] RESISTANCE = new ModConfigSpec.DoubleValue[ROLES.length];
    public static final ModConfigSpec.DoubleValue[] KNOCKBACK = new ModConfigSpec.DoubleValue[ROLES.length];
    /** Ticks between two strikes. */
    public static final ModConfigSpec.IntValue ATTACK_COOLDOWN;
    /** A strike deals the monolith's attack damage times this. */
    public static final ModConfigSpec.DoubleValue STRIKE_MULTIPLIER;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        for (int i = 0; i < ROLES.length; i++) {
            // Each role gets its own named section, so both can reuse keys such as health without
            // clashing.
            builder.push(ROLES[i]);
            HEALTH[i] = builder.defineInRange("health", 160.0D, 1.0D, 1024.0D);
            ARMOR[i] = builder.defineInRange("armor", 16.0D, 0.0D, 30.0D);
            DAMAGE[i] = builder.defineInRange("damage", DEFAULT_DAMAGE[i], 0.0D, 2048.0D);
            SPEED[i] = builder.defineInRange("speed", DEFAULT_SPEED[i], 0.0D, 1024.0D);
            RESISTANCE[i] = builder.defineInRange("knockbackResistance", 1.0D, 0.0D, 1.0D);
            KNOCKBACK[i] = builder.defineInRange("knockback", 0.6D, 0.0D, 5.0D);
            builder.pop();
        }
        builder.push("attack");
        ATTACK_COOLDOWN = builder.defineInRange("cooldown", 60, 0, 72000);
        // With the defaults, an active monolith's strike deals 14 × 1.5 = 21 and a dormant one's
        // 12 × 1.5 = 18.
        STRIKE_MULTIPLIER = builder.defineInRange("strikeMultiplier", 1.5D, 0.0D, 100.0D);
        builder.pop();
        SPEC = builder.build();
    }

    private MonolithConfig() {}
}
