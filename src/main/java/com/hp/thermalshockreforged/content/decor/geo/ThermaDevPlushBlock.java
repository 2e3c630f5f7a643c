package com.hp.thermalshockreforged.content.decor.geo;

/**
 * The plush, a plain decor block of its own kind.
 */
public final class ThermaDevPlushBlock extends GeoDecorBlock {
    ThermaDevPlushBlock() { super(GeoDecorKind.THERMA_DEV_PLUSH); }
}
