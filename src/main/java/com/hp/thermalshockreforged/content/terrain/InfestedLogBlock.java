/*
 * A wooden pillar block that turns to its placement axis and can be lit by lava. Breaking it with
 * experience drops allowed spawns one louse at its position, facing a random direction.
 */
package com.hp.thermalshockreforged.content.terrain;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.entity.infestation.InfestationEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

/**
 * A log hollowed out by the infestation. Like an infested block, breaking it lets a louse out.
 */
public final class InfestedLogBlock extends RotatedPillarBlock {
    public InfestedLogBlock() {
        super(ModRegistration.block()
                .mapColor(MapColor.COLOR_BROWN)
                .instrument(NoteBlockInstrument.BASS)
                .sound(SoundType.WOOD)
                .strength(1.0f, 1.0f)
                .ignitedByLava());
    }

    @Override
    protected void spawnAfterBreak(BlockState state, ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) {
        super.spawnAfterBreak(state, level, pos, tool, dropExperience);
        // The louse appears only when the caller asks for experience drops, and otherwise breaking
        // gives just the normal drops.
        if (dropExperience) {
            var louse = InfestationEntities.LOUSE.get().spawn(level, pos, EntitySpawnReason.TRIGGERED);
            // spawn can return null, so the yaw is set only on a real louse, and nextFloat times
            // 360 gives a yaw from 0 up to 360 degrees.
            if (louse != null) louse.setYRot(level.getRandom().nextFloat() * 360.0F);
        }
    }
}
