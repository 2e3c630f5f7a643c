// Stand-in for Minecraft's LevelChunk: a chunk of a live level.
package net.minecraft.world.level.chunk;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level.getMinY(), level.getHeight());
        this.level = level;
    }

    public Level getLevel() { return level; }
    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }

    // Highest y in the local column (x, z in 0..15) whose state counts for the heightmap type, or minY - 1.
    public int getHeight(Heightmap.Types type, int x, int z) {
        int wx = (chunkPos.x << 4) + x, wz = (chunkPos.z << 4) + z;
        for (int y = getHighestFilledY(); y >= minY; y--) {
            if (sections[getSectionIndex(y)].hasOnlyAir()) { y = minY + (getSectionIndex(y) << 4); continue; }
            if (type.isOpaque().test(getBlockState(new BlockPos(wx, y, wz)))) return y;
        }
        return minY - 1;
    }

    // Block light reaching pos from sources in this chunk within the given Manhattan range.
    public int brightestSourceNear(BlockPos pos, int range) {
        int best = 0;
        for (int i = 0; i < sections.length; i++) {
            LevelChunkSection s = sections[i];
            int sy = minY + (i << 4);
            if (!s.hasLightSources() || sy > pos.getY() + range || sy + 15 < pos.getY() - range) continue;
            for (int y = 0; y < 16; y++) for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) {
                int e = s.getBlockState(x, y, z).getLightEmission();
                if (e <= best) continue;
                int d = Math.abs((chunkPos.x << 4) + x - pos.getX()) + Math.abs(sy + y - pos.getY()) + Math.abs((chunkPos.z << 4) + z - pos.getZ());
                if (e - d > best) best = e - d;
            }
        }
        return best;
    }
}
