/*
 * Defines a fragile, opaque block with two tooltip lines that hands its own explosion over to
 * ThermiteDetonationEntity. When an explosion destroys the block, its position is submitted on the
 * server. If the submission is refused, a warning with the position and dimension is logged.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.thermite.ThermiteDetonationEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

final class ThermiteBlock extends NativeDecorBlock {
    ThermiteBlock() {
        // Zero explosion resistance means any nearby explosion destroys it, which is what triggers
        // wasExploded. Its traits only set full light blocking.
        super(
                ModRegistration.block().mapColor(MapColor.TERRACOTTA_RED).instrument(NoteBlockInstrument.BASEDRUM)
                        .sound(SoundType.MUD_BRICKS).strength(0.3F, 0.0F).requiresCorrectToolForDrops(),
                new Traits(15, false, false, false, 0.0F, 0, false, false),
                null,
                "block.thermal_shock_reforged.thermite.description_0",
                "block.thermal_shock_reforged.thermite.description_1"
        );
    }

    @Override
    public void wasExploded(ServerLevel level, BlockPos pos, Explosion explosion) {
        // The parent handling runs first. The block's removal does not depend on whether the
        // submission below is accepted.
        super.wasExploded(level, pos, explosion);
        // submit returns false when it refuses the detonation. In that case nothing else happens
        // here apart from the warning.
        if (level instanceof ServerLevel sl && !ThermiteDetonationEntity.submit(sl, pos)) {
            ThermalShockReforged.LOGGER.warn(
                    "Thermite detonation submission was rejected: position={}, dimension={}",
                    pos,
                    sl.dimension().identifier()
            );
        }
    }
}
