/*
 * A stateless block whose behaviour comes entirely from the properties handed to its superclass.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * The plain machine block the hologram monitor is built on, lit like the monitor.
 */
public final class HologramConstructorBlock extends Block {
    public HologramConstructorBlock() {
        // Hardness 1 but blast resistance 999; every state gives light level 15, it drops only
        // with the correct tool, and pistons cannot push it.
        super(ModRegistration.block()
                .mapColor(MapColor.METAL)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.LODESTONE)
                .strength(1.0f, 999.0f)
                .lightLevel(state -> 15)
                .requiresCorrectToolForDrops()
                .pushReaction(PushReaction.BLOCK));
    }
}
