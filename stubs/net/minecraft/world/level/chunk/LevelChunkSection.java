// Stand-in for Minecraft's LevelChunkSection: the 16x16x16 block states of one chunk section.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private BlockState[] states; // null while all air
    private int nonEmpty, randomTicking, lightSources;

    private static int index(int x, int y, int z) { return (y & 15) << 8 | (z & 15) << 4 | x & 15; }

    public BlockState getBlockState(int x, int y, int z) {
        if (states == null) return Blocks.AIR.defaultBlockState();
        BlockState s = states[index(x, y, z)];
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        if (states == null) {
            if (state.isAir()) return Blocks.AIR.defaultBlockState();
            states = new BlockState[4096];
        }
        int i = index(x, y, z);
        BlockState old = states[i] == null ? Blocks.AIR.defaultBlockState() : states[i];
        states[i] = state;
        count(old, -1);
        count(state, 1);
        return old;
    }

    private void count(BlockState s, int d) {
        if (!s.isAir()) nonEmpty += d;
        if (s.isRandomlyTicking()) randomTicking += d;
        if (s.getLightEmission() > 0) lightSources += d;
    }

    public boolean hasOnlyAir() { return nonEmpty == 0; }
    public boolean isRandomlyTicking() { return randomTicking > 0; }
    public boolean hasLightSources() { return lightSources > 0; }

    /**
     * This stub tests every stored state, so its answer is exact; Minecraft's section checks its
     * palette, which can still list states no longer placed, so it may answer true anyway.
     */
    public boolean maybeHas(Predicate<BlockState> predicate) {
        if (states == null) return predicate.test(Blocks.AIR.defaultBlockState());
        for (BlockState s : states) if (predicate.test(s == null ? Blocks.AIR.defaultBlockState() : s)) return true;
        return false;
    }
}
