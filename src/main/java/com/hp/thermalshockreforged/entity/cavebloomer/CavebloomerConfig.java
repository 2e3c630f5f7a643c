/*
 * Builds one COMMON spec for the boss when the class loads, in four sections: attributes, aura,
 * summons and attacks. Each value is bounded by defineInRange, and every final field is assigned
 * before the spec is built at the end.
 */
package com.hp.thermalshockreforged.entity.cavebloomer;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * COMMON values for the angry Cavebloomer boss. Attribute defaults are those of createAttributes;
 * the attack values multiply the boss's attack damage.
 */
public final class CavebloomerConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.DoubleValue HEALTH;
    public static final ModConfigSpec.DoubleValue ARMOR;
    public static final ModConfigSpec.DoubleValue DAMAGE;
    public static final ModConfigSpec.DoubleValue SPEED;
    public static final ModConfigSpec.DoubleValue RESISTANCE;
    public static final ModConfigSpec.DoubleValue KNOCKBACK;
    public static final ModConfigSpec.DoubleValue AURA_HEALTH_FRACTION;
    public static final ModConfigSpec.DoubleValue AURA_MULTIPLIER;
    public static final ModConfigSpec.IntValue SUMMON_LIFETIME;
    public static final ModConfigSpec.IntValue SUMMON_CAP;
    public static final ModConfigSpec.DoubleValue RAPID_DIRECT;
    public static final ModConfigSpec.DoubleValue RING_DIRECT;
    public static final ModConfigSpec.DoubleValue MORTAR_IMPACT;
    public static final ModConfigSpec.DoubleValue POISON_IMPACT;
    public static final ModConfigSpec.DoubleValue SLAM_DIRECT;
    public static final ModConfigSpec.DoubleValue SLAM_BLOCKED;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.push("attributes");
        HEALTH = builder.defineInRange("health", 325.0, 1.0, 1024.0);
        ARMOR = builder.defineInRange("armor", 10.0, 0.0, 30.0);
        DAMAGE = builder.defineInRange("damage", 7.0, 0.0, 2048.0);
        SPEED = builder.defineInRange("speed", 0.2, 0.0, 1024.0);
        RESISTANCE = builder.defineInRange("knockbackResistance", 0.2, 0.0, 1.0);
        KNOCKBACK = builder.defineInRange("knockback", 0.6, 0.0, 5.0);
        builder.pop();
        builder.push("aura");
        builder.comment("Below this fraction of its maximum health the boss carries a damaging aura.");
        // At the defaults the aura starts below 0.5 × 325 = 162.5 health.
        AURA_HEALTH_FRACTION = builder.defineInRange("healthFraction", 0.5, 0.0, 1.0);
        AURA_MULTIPLIER = builder.defineInRange("multiplier", 1.0, 0.0, 100.0);
        builder.pop();
        builder.push("summons");
        builder.comment("Ticks a summoned bloomling lives.");
        // The 600-tick default is 30 seconds at 20 ticks a second.
        SUMMON_LIFETIME = builder.defineInRange("lifetime", 600, 1, 72000);
        builder.comment("Summons the boss may have at once; one wave needs five.");
        // A minimum of 5 keeps the cap from ever dropping below one full wave.
        SUMMON_CAP = builder.defineInRange("cap", 5, 5, 64);
        builder.pop();
        builder.push("attacks");
        // These multiply the damage value: at the default 7, rapid and ring hits deal 4.2, a slam
        // deals 10.5 direct and 3.5 when blocked.
        RAPID_DIRECT = builder.defineInRange("rapidDirect", 0.6, 0.0, 100.0);
        RING_DIRECT = builder.defineInRange("ringDirect", 0.6, 0.0, 100.0);
        MORTAR_IMPACT = builder.defineInRange("mortarImpact", 1.0, 0.0, 100.0);
        POISON_IMPACT = builder.defineInRange("poisonImpact", 0.6, 0.0, 100.0);
        SLAM_DIRECT = builder.defineInRange("slamDirect", 1.5, 0.0, 100.0);
        SLAM_BLOCKED = builder.defineInRange("slamBlocked", 0.5, 0.0, 100.0);
        builder.pop();
        // Built last, after every section has been pushed and popped.
        SPEC = builder.build();
    }

    private CavebloomerConfig() {}
}
