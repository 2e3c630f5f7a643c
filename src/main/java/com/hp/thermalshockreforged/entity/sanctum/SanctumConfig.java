/*
 * Builds one config spec with three sections. errant and sanctumErrant come from the shared
 * Profile.define and differ only in their health default, while kilolyte is defined inline. The
 * static block fills the final fields once, and SPEC is built last, after every value has been
 * defined.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * COMMON values for the sanctum mobs: the two errants and the Kilolyte. Attribute defaults are
 * those of each createAttributes.
 */
public final class SanctumConfig {
    public static final ModConfigSpec SPEC;
    public static final Profile ERRANT;
    public static final Profile SANCTUM_ERRANT;
    public static final Kilolyte KILOLYTE;

    /**
     * An errant's attributes and strike: damage × strikeMultiplier − victim armour × armorFactor.
     */
    public record Profile(ModConfigSpec.DoubleValue health, ModConfigSpec.DoubleValue armor,
            ModConfigSpec.DoubleValue damage, ModConfigSpec.DoubleValue speed,
            ModConfigSpec.DoubleValue resistance, ModConfigSpec.DoubleValue knockback,
            ModConfigSpec.DoubleValue strikeMultiplier, ModConfigSpec.DoubleValue armorFactor,
            ModConfigSpec.DoubleValue strikeKnockback) {
        /**
         * Opens a section named name, defines nine values and closes it. The arguments must stay
         * in the record's component order, since each define lands in the component at the same
         * position; the resistance component is stored under the key knockbackResistance. With the
         * defaults, 6 damage × 2 − 10 armour × 0.5 gives a strike of 7.
         */
        static Profile define(ModConfigSpec.Builder builder, String name, double health) {
            builder.push(name);
            Profile profile = new Profile(
                    builder.defineInRange("health", health, 1.0D, 1024.0D),
                    builder.defineInRange("armor", 6.0D, 0.0D, 30.0D),
                    builder.defineInRange("damage", 6.0D, 0.0D, 2048.0D),
                    builder.defineInRange("speed", 0.3D, 0.0D, 1024.0D),
                    builder.defineInRange("knockbackResistance", 0.3D, 0.0D, 1.0D),
                    builder.defineInRange("knockback", 1.0D, 0.0D, 5.0D),
                    builder.defineInRange("strikeMultiplier", 2.0D, 0.0D, 100.0D),
                    builder.defineInRange("armorFactor", 0.5D, 0.0D, 10.0D),
                    builder.defineInRange("strikeKnockback", 2.0D, 0.0D, 10.0D));
            builder.pop();
            return profile;
        }
    }

    /**
     * The Kilolyte's attributes and attacks: the melee strike, and the zap ring it picks with
     * ringChance.
     */
    public record Kilolyte(ModConfigSpec.DoubleValue health, ModConfigSpec.DoubleValue armor,
            ModConfigSpec.DoubleValue damage, ModConfigSpec.DoubleValue speed,
            ModConfigSpec.DoubleValue resistance, ModConfigSpec.DoubleValue ringChance,
            ModConfigSpec.DoubleValue meleeMultiplier, ModConfigSpec.DoubleValue armorFactor,
            ModConfigSpec.DoubleValue zapMultiplier) {
    }

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // Each profile sits in its own section, so the shared key names never clash; the errant
        // starts at 62 health, the sanctum errant at 40.
        ERRANT = Profile.define(builder, "errant", 62.0D);
        SANCTUM_ERRANT = Profile.define(builder, "sanctumErrant", 40.0D);
        builder.push("kilolyte");
        // The argument order must match the Kilolyte record's components. zapMultiplier defaults
        // to 10/13, about 0.769, which times the default damage of 13 gives 10.
        KILOLYTE = new Kilolyte(
                builder.defineInRange("health", 100.0D, 1.0D, 1024.0D),
                builder.defineInRange("armor", 10.0D, 0.0D, 30.0D),
                builder.defineInRange("damage", 13.0D, 0.0D, 2048.0D),
                builder.defineInRange("speed", 0.17D, 0.0D, 1024.0D),
                builder.defineInRange("knockbackResistance", 1.0D, 0.0D, 1.0D),
                builder.defineInRange("ringChance", 0.5D, 0.0D, 1.0D),
                builder.defineInRange("meleeMultiplier", 1.0D, 0.0D, 100.0D),
                builder.defineInRange("armorFactor", 0.6D, 0.0D, 10.0D),
                builder.defineInRange("zapMultiplier", 10.0D / 13.0D, 0.0D, 100.0D));
        builder.pop();
        SPEC = builder.build();
    }

    private SanctumConfig() {}
}
