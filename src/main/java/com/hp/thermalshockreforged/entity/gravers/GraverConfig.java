package com.hp.thermalshockreforged.entity.gravers;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * COMMON values for the graver family. Arrays are indexed by GraverFamilyEntity.variant(): 0
 * graver, 1 neon lime graver, 2 assimilator, 3 assimilated graver, 4 razoraptor. The DEFAULT_
 * arrays are what createAttributes registers and what the spec starts from.
 */
public final class GraverConfig {
    private static final String[] VARIANTS = {"graver", "neonLimeGraver", "assimilator", "assimilatedGraver", "razoraptor"};

    public static final double[] DEFAULT_HEALTH = {20.0D, 20.0D, 16.0D, 24.0D, 60.0D};
    public static final double[] DEFAULT_ARMOR = {2.0D, 2.0D, 0.0D, 4.0D, 6.0D};
    public static final double[] DEFAULT_DAMAGE = {3.0D, 3.0D, 2.0D, 4.0D, 6.0D};
    public static final double[] DEFAULT_SPEED = {0.25D, 0.25D, 0.3D, 0.25D, 0.3D};

    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.DoubleValue[] HEALTH = new ModConfigSpec.DoubleValue[VARIANTS.length];
    public static final ModConfigSpec.DoubleValue[] ARMOR = new ModConfigSpec.DoubleValue[VARIANTS.length];
    public static final ModConfigSpec.DoubleValue[] DAMAGE = new ModConfigSpec.DoubleValue[VARIANTS.length];
    public static final ModConfigSpec.DoubleValue[] SPEED = new ModConfigSpec.DoubleValue[VARIANTS.length];
    /** Chance that a fresh graver turns into a neon lime graver. */
    public static final ModConfigSpec.DoubleValue RARE_CHANCE;
    /** Experience a neon lime graver drops. */
    public static final ModConfigSpec.IntValue RARE_EXPERIENCE;
    /** Chance that a razoraptor guards instead of striking. */
    public static final ModConfigSpec.DoubleValue GUARD_CHANCE;
    /** Ticks between two razoraptor attacks. */
    public static final ModConfigSpec.IntValue COOLDOWN;
    /** A razoraptor strike deals its attack damage times this. */
    public static final ModConfigSpec.DoubleValue STRIKE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue STRIKE_KNOCKBACK;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        for (int i = 0; i < VARIANTS.length; i++) {
            builder.push(VARIANTS[i]);
            HEALTH[i] = builder.defineInRange("health", DEFAULT_HEALTH[i], 1.0D, 1024.0D);
            ARMOR[i] = builder.defineInRange("armor", DEFAULT_ARMOR[i], 0.0D, 30.0D);
            DAMAGE[i] = builder.defineInRange("damage", DEFAULT_DAMAGE[i], 0.0D, 2048.0D);
            SPEED[i] = builder.defineInRange("speed", DEFAULT_SPEED[i], 0.0D, 1024.0D);
            builder.pop();
        }
        builder.push("rare");
        RARE_CHANCE = builder.defineInRange("chance", 0.00001D, 0.0D, 1.0D);
        RARE_EXPERIENCE = builder.defineInRange("experience", 50, 0, 10000);
        builder.pop();
        builder.push("razoraptorAttack");
        GUARD_CHANCE = builder.defineInRange("guardChance", 0.25D, 0.0D, 1.0D);
        COOLDOWN = builder.defineInRange("cooldown", 40, 0, 72000);
        STRIKE_MULTIPLIER = builder.defineInRange("strikeMultiplier", 1.5D, 0.0D, 100.0D);
        STRIKE_KNOCKBACK = builder.defineInRange("strikeKnockback", 1.0D, 0.0D, 2.0D);
        builder.pop();
        SPEC = builder.build();
    }

    private GraverConfig() {}
}
