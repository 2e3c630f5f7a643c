// Stand-in for NeoForge's IClientBlockExtensions: a block's own hit/destroy particle hooks.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.ClientRegistrations;

public interface IClientBlockExtensions {
    IClientBlockExtensions DEFAULT = new IClientBlockExtensions() {};

    static IClientBlockExtensions of(Block block) { return ClientRegistrations.BLOCK_EXTENSIONS.getOrDefault(block, DEFAULT); }

    // True means the block handled its particles and the default ones are skipped.
    default boolean addHitEffects(BlockState state, Level level, HitResult target, ParticleEngine manager) { return false; }
    default boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine manager) { return false; }
}
