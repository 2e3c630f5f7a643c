/*
 * Defines a bright block that boosts enchanting; when a player breaks it, the block sweeps a 7×7×7
 * area around itself. In that cube every other trapped cube is removed and every kilolyte spawner
 * becomes a live kilolyte, with a particle and a sound. The sweep runs only on the server and only
 * after the parent confirms that the block was really destroyed.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.entity.sanctum.KilolyteEntity;
import com.hp.thermalshockreforged.entity.sanctum.SanctumContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;

public final class TrappedArchiveCubeBlock extends NativeDecorBlock {
    public TrappedArchiveCubeBlock() {
        // Zero explosion resistance and full light level; the traits block light fully and add an
        // enchanting power of 2.0.
        super(
                ModRegistration.block().mapColor(MapColor.WARPED_WART_BLOCK).instrument(NoteBlockInstrument.BASEDRUM)
                        .sound(SoundType.ANCIENT_DEBRIS).strength(1.0F, 0.0F).lightLevel(state -> 15).requiresCorrectToolForDrops(),
                new Traits(15, false, false, false, 2.0F, 0, false, false),
                null
        );
    }

    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, ItemStack tool, boolean willHarvest, FluidState fluid) {
        boolean broken = super.onDestroyedByPlayer(state, level, pos, player, tool, willHarvest, fluid);
        // Client calls and failed breaks return the parent result unchanged, so no area effect
        // runs.
        if (!broken || !(level instanceof ServerLevel sl)) {
            return broken;
        }
        // Breaking one cube clears nearby cubes and turns nearby spawner blocks into kilolytes
        for (int y = -3; y <= 3; ++y) {
            for (int x = -3; x <= 3; ++x) {
                for (int z = -3; z <= 3; ++z) {
                    BlockPos currentPos = pos.offset(x, y, z);
                    BlockState currentState = sl.getBlockState(currentPos);
                    if (currentState.is(this)) {
                        // The other cubes are removed with setBlock, not through a player, so this
                        // method does not run again for them. Removing them does not chain into a
                        // wider sweep.
                        sl.setBlock(currentPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                        continue;
                    }
                    // A spawner is only turned into a kilolyte when its removal succeeds.
                    if (currentState.is(NativeDecorContent.KILOLYTE_SPAWNER.get()) && sl.setBlock(currentPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL)) {
                        // One particle is sent at the block position's integer corner coordinates,
                        // with no spread or speed.
                        sl.sendParticles(SanctumContent.TURQ_EXPLODE.get(), currentPos.getX(), currentPos.getY(), currentPos.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
                        // spawn may return null when the entity cannot be created, so the yaw is
                        // only set on success.
                        KilolyteEntity kilolyte = SanctumContent.KILOLYTE.get().spawn(sl, currentPos, EntitySpawnReason.MOB_SUMMONED);
                        if (kilolyte != null) {
                            // A random yaw between 0 and 360 degrees, so the new kilolytes do not
                            // all face the same way.
                            kilolyte.setYRot(sl.getRandom().nextFloat() * 360.0F);
                        }
                        // The sound plays at the broken cube's position, not at the spawner, once
                        // for each spawner converted.
                        sl.playSound(null, pos, BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "surge_pylon_breaks")), SoundSource.BLOCKS, 1.0F, -3.0F);
                    }
                }
            }
        }
        return broken;
    }
}
