/*
 * Builds one NeoForge config spec in a static block: four mob attribute defaults in an
 * "attributes" section, and the strike multiplier, the knockback and three cooldowns in an
 * "attacks" section. Each public field is the handle for reading one value, and SPEC is the
 * finished spec.
 */
package com.hp.thermalshockreforged.entity.ribbonblade;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * COMMON values for the Ribbonblade Galvanite. Attribute defaults are those of attributes(); a
 * strike deals its attack damage times MULTIPLIER, with KNOCKBACK (the attribute's 0.8).
 * Cooldowns are in ticks.
 */
public final class RibbonbladeConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.DoubleValue HEALTH;
    public static final ModConfigSpec.DoubleValue ARMOR;
    public static final ModConfigSpec.DoubleValue DAMAGE;
    public static final ModConfigSpec.DoubleValue SPEED;
    public static final ModConfigSpec.DoubleValue MULTIPLIER;
    public static final ModConfigSpec.DoubleValue KNOCKBACK;
    public static final ModConfigSpec.IntValue TAUNT_COOLDOWN;
    public static final ModConfigSpec.IntValue STRIKE_COOLDOWN;
    public static final ModConfigSpec.IntValue BLOCK_COOLDOWN;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // push and pop nest keys, so this value is stored as attributes.health; every push needs
        // its pop before the next section opens.
        builder.push("attributes");
        HEALTH = builder.defineInRange("health", 40.0D, 1.0D, 1024.0D);
        ARMOR = builder.defineInRange("armor", 10.0D, 0.0D, 30.0D);
        DAMAGE = builder.defineInRange("damage", 7.0D, 0.0D, 2048.0D);
        SPEED = builder.defineInRange("speed", 0.0D, 0.0D, 1024.0D);
        builder.pop();
        builder.push("attacks");
        MULTIPLIER = builder.defineInRange("strikeMultiplier", 1.0D, 0.0D, 100.0D);
        KNOCKBACK = builder.defineInRange("strikeKnockback", 0.8D, 0.0D, 5.0D);
        // Cooldowns range up to 72000 ticks, one hour at 20 ticks per second.
        TAUNT_COOLDOWN = builder.defineInRange("tauntCooldown", 40, 0, 72000);
        STRIKE_COOLDOWN = builder.defineInRange("strikeCooldown", 60, 0, 72000);
        BLOCK_COOLDOWN = builder.defineInRange("blockCooldown", 40, 0, 72000);
        builder.pop();
        SPEC = builder.build();
    }

    /**
     * No instances; only the static fields are used.
     */
    private RibbonbladeConfig() {}
}
