/*
 * Defines one ModConfigSpec of four on/off switches in a single loqendia section, built in the
 * static initializer. Each BooleanValue handle yields its current setting through get.
 */
package com.hp.thermalshockreforged.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * SERVER world rules, kept per world and loaded with the server. Every rule is on by default.
 */
public final class WorldRulesConfig
{
    /**
     * Assigned after the pop, so the section is closed before build.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue FIRE_EXTINGUISHES;
    public static final ModConfigSpec.BooleanValue MAGMA_FREEZES_UNDERWATER;
    public static final ModConfigSpec.BooleanValue DROP_HEART_CRYSTALS;
    public static final ModConfigSpec.BooleanValue PYLON_CORES_EXPLODE;

    static
    {
        final ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // Each comment call labels the define right after it, so a comment must stay directly
        // above its define.
        builder.push("loqendia");
        builder.comment("Fire in Loqendia goes out unless the block below sustains it.");
        FIRE_EXTINGUISHES = builder.define("loqendiaFireExtinguishes", true);
        builder.comment("Magma blocks in Loqendia with water above turn to netherrack.");
        MAGMA_FREEZES_UNDERWATER = builder.define("loqendiaMagmaFreezesUnderwater", true);
        builder.comment("Loot tables gated on loqendiaDropHeartCrystals drop heart crystals.");
        DROP_HEART_CRYSTALS = builder.define("loqendiaDropHeartCrystals", true);
        builder.comment("A pylon core activated off its ring, or on a locked altar, explodes.");
        // Unlike the other three keys, this one has no loqendia prefix, though it still sits in
        // the loqendia section.
        PYLON_CORES_EXPLODE = builder.define("pylonCoresExplode", true);
        builder.pop();
        SPEC = builder.build();
    }

    private WorldRulesConfig()
    {
    }
}
