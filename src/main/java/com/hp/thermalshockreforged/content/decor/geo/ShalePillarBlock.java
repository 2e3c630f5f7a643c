package com.hp.thermalshockreforged.content.decor.geo;

/**
 * The eight three-block-tall shale pillar statues, which share one model and differ in texture.
 */
public final class ShalePillarBlock extends GeoDecorBlock {
    ShalePillarBlock(GeoDecorKind kind) { super(kind); }
}
