/*
 * Builds one config spec with a section per skeletal titan kind, each holding nine range-checked
 * combat values. The static block fills slot i of every value array for section KINDS[i] and
 * assigns SPEC only after all kinds are defined. Every array therefore shares the same index, and
 * callers pick one kind's whole set of values by a single index.
 */
package com.hp.thermalshockreforged.entity.titans;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * COMMON values for the three skeletal titans. Every array is indexed by
 * SkeletalTitanEntity.Kind ordinal; defaults are those of createAttributes.
 */
public final class TitanCombatConfig {
    /**
     * Array order fixes which kind each slot means, so reordering these names changes what every
     * kind reads.
     */
    private static final String[] KINDS = {"skeletitan", "frostTitan", "mantletitan"};
    /**
     * Speed is the only default that differs by kind: frostTitan starts at 0.25, the other two at
     * 0.2.
     */
    private static final double[] DEFAULT_SPEED = {0.2, 0.25, 0.2};

    public static final ModConfigSpec SPEC;
    /**
     * Every array is sized from KINDS, so adding a name adds a slot to all nine.
     */
    public static final ModConfigSpec.DoubleValue[] HEALTH = new ModConfigSpec.DoubleValue[KINDS.length];
    public static final ModConfigSpec.DoubleValue[] ARMOR = new ModConfigSpec.DoubleValue[KINDS.length];
    public static final ModConfigSpec.DoubleValue[] DAMAGE = new ModConfigSpec.DoubleValue[KINDS.length];
    public static final ModConfigSpec.DoubleValue[] SPEED = new ModConfigSpec.DoubleValue[KINDS.length];
    public static final ModConfigSpec.DoubleValue[] FOLLOW_RANGE = new ModConfigSpec.DoubleValue[KINDS.length];
    public static final ModConfigSpec.DoubleValue[] RESISTANCE = new ModConfigSpec.DoubleValue[KINDS.length];
    public static final ModConfigSpec.DoubleValue[] KNOCKBACK = new ModConfigSpec.DoubleValue[KINDS.length];
    /** Ticks between two swings. */
    public static final ModConfigSpec.IntValue[] COOLDOWN = new ModConfigSpec.IntValue[KINDS.length];
    /** A swing deals the titan's attack damage times this. */
    public static final ModConfigSpec.DoubleValue[] SWING_MULTIPLIER = new ModConfigSpec.DoubleValue[KINDS.length];

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        for (int i = 0; i < KINDS.length; i++) {
            // Nests the following keys under the kind's name, e.g. frostTitan.speed.
            builder.push(KINDS[i]);
            HEALTH[i] = builder.defineInRange("health", 32.0, 1.0, 1024.0);
            ARMOR[i] = builder.defineInRange("armor", 6.0, 0.0, 30.0);
            DAMAGE[i] = builder.defineInRange("damage", 6.0, 0.0, 2048.0);
            SPEED[i] = builder.defineInRange("speed", DEFAULT_SPEED[i], 0.0, 1024.0);
            FOLLOW_RANGE[i] = builder.defineInRange("followRange", 32.0, 0.0, 2048.0);
            // Capped at 1.0, which stands for full knockback resistance.
            RESISTANCE[i] = builder.defineInRange("knockbackResistance", 0.2, 0.0, 1.0);
            KNOCKBACK[i] = builder.defineInRange("knockback", 0.5, 0.0, 5.0);
            // At 20 ticks a second, the default 40 is a two-second gap and the maximum 72000 is
            // one hour.
            COOLDOWN[i] = builder.defineInRange("cooldown", 40, 0, 72000);
            SWING_MULTIPLIER[i] = builder.defineInRange("swingMultiplier", 1.0, 0.0, 100.0);
            // Must pair with the push above, or the next kind's keys would nest inside this one.
            builder.pop();
        }
        SPEC = builder.build();
    }

    private TitanCombatConfig() {}
}
