package com.hp.thermalshockreforged.content.vilebathblocks;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

/**
 * Machine that breathes a low fog over its top. The fog is drawn on the client only.
 */
final class FogMachineBlock extends Block {
    FogMachineBlock() {
        super(ModRegistration.block()
                .mapColor(MapColor.METAL)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.METAL)
                .strength(1.5F, 6.0F)
                .requiresCorrectToolForDrops());
    }

    @Override
    public void animateTick(final BlockState state, final Level level, final BlockPos pos, final RandomSource random) {
        // Three puffs a tick, spread over the top face and rolling slowly outwards.
        for (int i = 0; i < 3; i++) {
            level.addParticle(ParticleTypes.CAMPFIRE_COSY_SMOKE, pos.getX() + random.nextDouble(), pos.getY() + 1.05, pos.getZ() + random.nextDouble(),
                    (random.nextDouble() - 0.5) * 0.05, 0.005, (random.nextDouble() - 0.5) * 0.05);
        }
    }
}
