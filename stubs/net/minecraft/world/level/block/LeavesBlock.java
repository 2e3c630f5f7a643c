// Stand-in for Minecraft's LeavesBlock: leaves with a falling-leaf particle chance (no decay here).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike vanilla leaves, it has no distance, persistent or waterlogged property and drips no rain.
 */
public abstract class LeavesBlock extends Block {
    protected final float leafParticleChance;

    public LeavesBlock(float leafParticleChance, BlockBehaviour.Properties properties) {
        super(properties);
        this.leafParticleChance = leafParticleChance;
    }

    public abstract MapCodec<? extends LeavesBlock> codec();
    protected abstract void spawnFallingLeavesParticle(Level level, BlockPos pos, RandomSource random);

    @Override public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (random.nextFloat() < leafParticleChance) spawnFallingLeavesParticle(level, pos, random);
    }
}
