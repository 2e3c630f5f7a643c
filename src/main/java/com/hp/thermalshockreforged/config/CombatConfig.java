/*
 * Defines one ModConfigSpec of mob tuning values, built once in the static initializer and exposed
 * through SPEC and the typed handles below. Each mob gets its own section, so a repeated key such
 * as health or cooldown lives under a different path per mob, like forecast.health and
 * magnetite.health. A handle yields its current value through get once the config has loaded.
 * Damage entries pair with a multiplier: the attack damage sets the base, and each special attack
 * scales it.
 */
package com.hp.thermalshockreforged.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * COMMON combat values for the Forecast, Magnetite, Protoi and Spectre mobs. Attribute defaults are
 * the ones each mob's createAttributes uses; ranges follow the game's own attribute bounds.
 * Cooldowns are in ticks.
 */
public final class CombatConfig
{
    /**
     * Holds every section and value defined below. It is assigned last in the static block, after
     * all defines, so build sees the complete set.
     */
    public static final ModConfigSpec SPEC;

    /**
     * The Forecast has only health, damage and its zap timing. At defaults a zap deals 10 × 1.0 =
     * 10.
     */
    public static final ModConfigSpec.DoubleValue FORECAST_HEALTH;
    public static final ModConfigSpec.DoubleValue FORECAST_DAMAGE;
    public static final ModConfigSpec.IntValue FORECAST_COOLDOWN;
    public static final ModConfigSpec.DoubleValue FORECAST_ZAP_MULTIPLIER;

    /**
     * At defaults a Magnetite bullet deals 3 × 1.5 = 4.5. Melee and bullet knockback are separate
     * entries, so one can change without the other.
     */
    public static final ModConfigSpec.DoubleValue MAGNETITE_HEALTH;
    public static final ModConfigSpec.DoubleValue MAGNETITE_ARMOR;
    public static final ModConfigSpec.DoubleValue MAGNETITE_DAMAGE;
    public static final ModConfigSpec.DoubleValue MAGNETITE_SPEED;
    public static final ModConfigSpec.DoubleValue MAGNETITE_FOLLOW_RANGE;
    public static final ModConfigSpec.DoubleValue MAGNETITE_RESISTANCE;
    public static final ModConfigSpec.DoubleValue MAGNETITE_MELEE_KNOCKBACK;
    /**
     * Unlike every cooldown here, this entry's lower bound is 1 rather than 0.
     */
    public static final ModConfigSpec.IntValue MAGNETITE_INTERVAL;
    public static final ModConfigSpec.DoubleValue MAGNETITE_BULLET_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue MAGNETITE_BULLET_KNOCKBACK;

    /**
     * Handles for the protoiDelta section. At defaults each volley bullet deals 5 × 0.8 = 4.
     */
    public static final ModConfigSpec.DoubleValue DELTA_HEALTH;
    public static final ModConfigSpec.DoubleValue DELTA_ARMOR;
    public static final ModConfigSpec.DoubleValue DELTA_DAMAGE;
    public static final ModConfigSpec.DoubleValue DELTA_SPEED;
    public static final ModConfigSpec.DoubleValue DELTA_FOLLOW_RANGE;
    public static final ModConfigSpec.IntValue DELTA_COOLDOWN;
    public static final ModConfigSpec.DoubleValue DELTA_BULLET_MULTIPLIER;

    /**
     * Epsilon is the only mob with a flight speed beside its walking speed. Its knockback
     * resistance default of 1.0 sits at the top of the 0 to 1 range.
     */
    public static final ModConfigSpec.DoubleValue EPSILON_HEALTH;
    public static final ModConfigSpec.DoubleValue EPSILON_ARMOR;
    public static final ModConfigSpec.DoubleValue EPSILON_DAMAGE;
    public static final ModConfigSpec.DoubleValue EPSILON_SPEED;
    public static final ModConfigSpec.DoubleValue EPSILON_FLIGHT_SPEED;
    public static final ModConfigSpec.DoubleValue EPSILON_FOLLOW_RANGE;
    public static final ModConfigSpec.DoubleValue EPSILON_RESISTANCE;
    public static final ModConfigSpec.IntValue EPSILON_COOLDOWN;
    public static final ModConfigSpec.DoubleValue EPSILON_AURA_MULTIPLIER;

    /**
     * Sunbeam has no speed entry, and its knockback tops out at 2.0 where the other knockback
     * entries allow 5.0. At defaults a shot deals 20 × 1.0 = 20.
     */
    public static final ModConfigSpec.DoubleValue SUNBEAM_HEALTH;
    public static final ModConfigSpec.DoubleValue SUNBEAM_ARMOR;
    public static final ModConfigSpec.DoubleValue SUNBEAM_DAMAGE;
    public static final ModConfigSpec.DoubleValue SUNBEAM_FOLLOW_RANGE;
    public static final ModConfigSpec.IntValue SUNBEAM_COOLDOWN;
    public static final ModConfigSpec.DoubleValue SUNBEAM_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue SUNBEAM_KNOCKBACK;

    /**
     * At defaults a note deals 3 × 1.5 = 4.5, every 40 ticks.
     */
    public static final ModConfigSpec.DoubleValue SPECTRE_HEALTH;
    public static final ModConfigSpec.DoubleValue SPECTRE_ARMOR;
    public static final ModConfigSpec.DoubleValue SPECTRE_DAMAGE;
    public static final ModConfigSpec.DoubleValue SPECTRE_SPEED;
    public static final ModConfigSpec.DoubleValue SPECTRE_FOLLOW_RANGE;
    public static final ModConfigSpec.DoubleValue SPECTRE_RESISTANCE;
    public static final ModConfigSpec.DoubleValue SPECTRE_KNOCKBACK;
    public static final ModConfigSpec.IntValue SPECTRE_COOLDOWN;
    public static final ModConfigSpec.DoubleValue SPECTRE_NOTE_MULTIPLIER;

    static
    {
        // Each comment call attaches to the define right after it, and each push opens a section
        // that the matching pop closes. A missing pop would nest the next mob's keys inside the
        // previous section and change their paths.
        final ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.push("forecast");
        FORECAST_HEALTH = builder.defineInRange("health", 36.0D, 1.0D, 1024.0D);
        FORECAST_DAMAGE = builder.defineInRange("damage", 10.0D, 0.0D, 2048.0D);
        builder.comment("Ticks between two zaps.");
        // The upper bound of 72000 ticks is one hour at 20 ticks a second; every timing entry in
        // this class shares it.
        FORECAST_COOLDOWN = builder.defineInRange("cooldown", 60, 0, 72000);
        builder.comment("Zap damage is the Forecast's attack damage times this.");
        FORECAST_ZAP_MULTIPLIER = builder.defineInRange("zapMultiplier", 1.0D, 0.0D, 100.0D);
        builder.pop();

        builder.push("magnetite");
        MAGNETITE_HEALTH = builder.defineInRange("health", 35.0D, 1.0D, 1024.0D);
        MAGNETITE_ARMOR = builder.defineInRange("armor", 6.0D, 0.0D, 30.0D);
        MAGNETITE_DAMAGE = builder.defineInRange("damage", 3.0D, 0.0D, 2048.0D);
        MAGNETITE_SPEED = builder.defineInRange("speed", 0.3D, 0.0D, 1024.0D);
        MAGNETITE_FOLLOW_RANGE = builder.defineInRange("followRange", 16.0D, 0.0D, 2048.0D);
        // Knockback resistance is a fraction: 0.1 removes a tenth of incoming knockback and 1.0
        // removes all of it, so the range stops at 1.0.
        MAGNETITE_RESISTANCE = builder.defineInRange("knockbackResistance", 0.1D, 0.0D, 1.0D);
        MAGNETITE_MELEE_KNOCKBACK = builder.defineInRange("meleeKnockback", 0.1D, 0.0D, 5.0D);
        builder.comment("Ticks between two ranged shots; read when a Magnetite is created.");
        // The comment says this value is read when the Magnetite is created, so a changed interval
        // affects only Magnetites created after the change.
        MAGNETITE_INTERVAL = builder.defineInRange("interval", 80, 1, 72000);
        builder.comment("Bullet damage is the Magnetite's attack damage times this.");
        MAGNETITE_BULLET_MULTIPLIER = builder.defineInRange("bulletMultiplier", 1.5D, 0.0D, 100.0D);
        MAGNETITE_BULLET_KNOCKBACK = builder.defineInRange("bulletKnockback", 1.0D, 0.0D, 5.0D);
        builder.pop();

        builder.push("protoiDelta");
        DELTA_HEALTH = builder.defineInRange("health", 50.0D, 1.0D, 1024.0D);
        DELTA_ARMOR = builder.defineInRange("armor", 8.0D, 0.0D, 30.0D);
        DELTA_DAMAGE = builder.defineInRange("damage", 5.0D, 0.0D, 2048.0D);
        DELTA_SPEED = builder.defineInRange("speed", 0.25D, 0.0D, 1024.0D);
        DELTA_FOLLOW_RANGE = builder.defineInRange("followRange", 16.0D, 0.0D, 2048.0D);
        builder.comment("Ticks between two volleys.");
        DELTA_COOLDOWN = builder.defineInRange("cooldown", 80, 0, 72000);
        builder.comment("Each volley bullet deals the Delta's attack damage times this.");
        DELTA_BULLET_MULTIPLIER = builder.defineInRange("bulletMultiplier", 0.8D, 0.0D, 100.0D);
        builder.pop();

        builder.push("protoiEpsilon");
        EPSILON_HEALTH = builder.defineInRange("health", 20.0D, 1.0D, 1024.0D);
        EPSILON_ARMOR = builder.defineInRange("armor", 10.0D, 0.0D, 30.0D);
        EPSILON_DAMAGE = builder.defineInRange("damage", 3.0D, 0.0D, 2048.0D);
        EPSILON_SPEED = builder.defineInRange("speed", 0.3D, 0.0D, 1024.0D);
        EPSILON_FLIGHT_SPEED = builder.defineInRange("flightSpeed", 0.3D, 0.0D, 1024.0D);
        EPSILON_FOLLOW_RANGE = builder.defineInRange("followRange", 64.0D, 0.0D, 2048.0D);
        // At 1.0 an Epsilon takes no knockback at all.
        EPSILON_RESISTANCE = builder.defineInRange("knockbackResistance", 1.0D, 0.0D, 1.0D);
        builder.comment("Ticks between two attacks.");
        EPSILON_COOLDOWN = builder.defineInRange("cooldown", 60, 0, 72000);
        builder.comment("Scales the damaging aura an Epsilon applies.");
        EPSILON_AURA_MULTIPLIER = builder.defineInRange("auraMultiplier", 1.0D, 0.0D, 100.0D);
        builder.pop();

        builder.push("protoiSunbeam");
        SUNBEAM_HEALTH = builder.defineInRange("health", 100.0D, 1.0D, 1024.0D);
        SUNBEAM_ARMOR = builder.defineInRange("armor", 0.0D, 0.0D, 30.0D);
        SUNBEAM_DAMAGE = builder.defineInRange("damage", 20.0D, 0.0D, 2048.0D);
        SUNBEAM_FOLLOW_RANGE = builder.defineInRange("followRange", 16.0D, 0.0D, 2048.0D);
        builder.comment("Ticks between two shots.");
        SUNBEAM_COOLDOWN = builder.defineInRange("cooldown", 80, 0, 72000);
        builder.comment("Shot damage is the Sunbeam's attack damage times this.");
        SUNBEAM_MULTIPLIER = builder.defineInRange("multiplier", 1.0D, 0.0D, 100.0D);
        SUNBEAM_KNOCKBACK = builder.defineInRange("knockback", 1.0D, 0.0D, 2.0D);
        builder.pop();

        builder.push("spectre");
        SPECTRE_HEALTH = builder.defineInRange("health", 25.0D, 1.0D, 1024.0D);
        SPECTRE_ARMOR = builder.defineInRange("armor", 4.0D, 0.0D, 30.0D);
        SPECTRE_DAMAGE = builder.defineInRange("damage", 3.0D, 0.0D, 2048.0D);
        SPECTRE_SPEED = builder.defineInRange("speed", 0.3D, 0.0D, 1024.0D);
        SPECTRE_FOLLOW_RANGE = builder.defineInRange("followRange", 16.0D, 0.0D, 2048.0D);
        SPECTRE_RESISTANCE = builder.defineInRange("knockbackResistance", 0.1D, 0.0D, 1.0D);
        SPECTRE_KNOCKBACK = builder.defineInRange("knockback", 0.1D, 0.0D, 5.0D);
        builder.comment("Ticks between two notes.");
        SPECTRE_COOLDOWN = builder.defineInRange("cooldown", 40, 0, 72000);
        builder.comment("Note damage is the Spectre's attack damage times this.");
        SPECTRE_NOTE_MULTIPLIER = builder.defineInRange("noteMultiplier", 1.5D, 0.0D, 100.0D);
        builder.pop();

        // Built only after the last pop, so every section is closed and all values are part of the
        // spec.
        SPEC = builder.build();
    }

    /**
     * Holds only static configuration and is never instantiated.
     */
    private CombatConfig()
    {
    }
}
