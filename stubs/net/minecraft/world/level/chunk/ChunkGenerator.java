// Stand-in for Minecraft's ChunkGenerator: the stand-in levels generate nothing (chunks start as air).
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;

public class ChunkGenerator {
    // No structures are ever generated here, so none is found.
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures, BlockPos pos, int radius, boolean skipKnown) {
        return null;
    }

    public int getSeaLevel() { return 63; }
    public int getMinY() { return -64; }
    public int getGenDepth() { return 384; }
}
