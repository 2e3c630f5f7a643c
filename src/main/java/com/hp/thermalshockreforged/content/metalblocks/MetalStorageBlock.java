/*
 * Builds a metal storage block from the map colour it is given. Every instance has the iron
 * xylophone note, the metal sound, hardness 5 and blast resistance 6, and drops only when mined
 * with the correct tool.
 */
package com.hp.thermalshockreforged.content.metalblocks;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

/**
 * A block of stored metal. Only the map colour differs between metals.
 */
public final class MetalStorageBlock extends Block {
  public MetalStorageBlock(MapColor color) {
    super(ModRegistration.block()
        .mapColor(color)
        .instrument(NoteBlockInstrument.IRON_XYLOPHONE)
        .sound(SoundType.METAL)
        .strength(5.0f, 6.0f)
        .requiresCorrectToolForDrops());
  }
}
