package com.hp.thermalshockreforged.entity.icesquad;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * COMMON values for the Blizzard squad. Bastion arrays are indexed by variant, 0 for the gunner
 * and 1 for the burner. The bastions and the drop pod register their attributes from these
 * defaults.
 */
public final class BastionCombatConfig {
    private static final String[] VARIANTS = {"gunner", "burner"};
    private static final double[] DEFAULT_DAMAGE = {6.0, 8.0};
    private static final double[] DEFAULT_SPEED = {0.25, 0.22};

    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.DoubleValue[] HEALTH = new ModConfigSpec.DoubleValue[VARIANTS.length];
    public static final ModConfigSpec.DoubleValue[] ARMOR = new ModConfigSpec.DoubleValue[VARIANTS.length];
    public static final ModConfigSpec.DoubleValue[] DAMAGE = new ModConfigSpec.DoubleValue[VARIANTS.length];
    public static final ModConfigSpec.DoubleValue[] SPEED = new ModConfigSpec.DoubleValue[VARIANTS.length];
    public static final ModConfigSpec.DoubleValue[] RESISTANCE = new ModConfigSpec.DoubleValue[VARIANTS.length];
    /** Ticks between two bastion attacks. */
    public static final ModConfigSpec.IntValue COOLDOWN;
    /** Each volley shot deals the bastion's attack damage times this. */
    public static final ModConfigSpec.DoubleValue VOLLEY_MULTIPLIER;
    /** Knockback of a volley shot; shots hold it to 0.6. */
    public static final ModConfigSpec.DoubleValue KNOCKBACK;
    /** The called strike deals the bastion's attack damage times this. */
    public static final ModConfigSpec.DoubleValue STRIKE_MULTIPLIER;
    /** A thermal shock deals the bastion's attack damage times this. */
    public static final ModConfigSpec.DoubleValue SHOCK_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue POD_HEALTH;
    public static final ModConfigSpec.DoubleValue POD_ARMOR;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        for (int i = 0; i < VARIANTS.length; i++) {
            builder.push(VARIANTS[i]);
            HEALTH[i] = builder.defineInRange("health", 150.0, 1.0, 1024.0);
            ARMOR[i] = builder.defineInRange("armor", 10.0, 0.0, 30.0);
            DAMAGE[i] = builder.defineInRange("damage", DEFAULT_DAMAGE[i], 0.0, 2048.0);
            SPEED[i] = builder.defineInRange("speed", DEFAULT_SPEED[i], 0.0, 1024.0);
            RESISTANCE[i] = builder.defineInRange("knockbackResistance", 0.8, 0.0, 1.0);
            builder.pop();
        }
        builder.push("attacks");
        COOLDOWN = builder.defineInRange("cooldown", 40, 0, 72000);
        VOLLEY_MULTIPLIER = builder.defineInRange("volleyMultiplier", 0.5, 0.0, 100.0);
        KNOCKBACK = builder.defineInRange("volleyKnockback", 0.3, 0.0, 0.6);
        STRIKE_MULTIPLIER = builder.defineInRange("strikeMultiplier", 1.5, 0.0, 100.0);
        SHOCK_MULTIPLIER = builder.defineInRange("shockMultiplier", 1.0, 0.0, 100.0);
        builder.pop();
        builder.push("dropPod");
        POD_HEALTH = builder.defineInRange("health", 40.0, 1.0, 1024.0);
        POD_ARMOR = builder.defineInRange("armor", 8.0, 0.0, 30.0);
        builder.pop();
        SPEC = builder.build();
    }

    private BastionCombatConfig() {}
}
