package com.hp.thermalshockreforged.content.growth;

/**
 * Each kind has a seed block, id + "_seed", that matures on a planter. Sparkler seeds grow into a
 * placed structure, the others into the block registered under the id.
 */
public enum GrowthKind {
    SPARKLER("sparkler"),
    GEL_BULB("gel_bulb"),
    VISI_BULB("visi_bulb");

    public final String id;

    GrowthKind(final String id) { this.id = id; }
}
