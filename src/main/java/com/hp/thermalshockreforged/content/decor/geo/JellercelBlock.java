package com.hp.thermalshockreforged.content.decor.geo;

/**
 * Waterloggable jellercel cell. The large jellercel extends it with its seven collision cells.
 */
public class JellercelBlock extends GeoDecorBlock.Waterlogged {
    public JellercelBlock(GeoDecorKind kind) { super(kind); }
}
