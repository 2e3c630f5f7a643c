// Stand-in for Minecraft's ChunkAccess: a 16-wide column of sections with its block entities.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ChunkAccess {
    protected final ChunkPos chunkPos;
    protected final int minY, height;
    protected final LevelChunkSection[] sections;
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    protected ChunkAccess(ChunkPos pos, int minY, int height) {
        this.chunkPos = pos;
        this.minY = minY;
        this.height = height;
        this.sections = new LevelChunkSection[height >> 4];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    }

    public ChunkPos getPos() { return chunkPos; }
    public int getMinY() { return minY; }
    public int getHeight() { return height; }
    public int getMaxY() { return minY + height - 1; }
    public LevelChunkSection[] getSections() { return sections; }
    public int getSectionIndex(int y) { return (y >> 4) - (minY >> 4); }
    public LevelChunkSection getSection(int index) { return sections[index]; }
    /**
     * A live view of the map, unlike Minecraft, where this method returns a new set that also
     * includes pending block entities.
     */
    public Set<BlockPos> getBlockEntitiesPos() { return blockEntities.keySet(); }

    public BlockState getBlockState(BlockPos pos) {
        int i = getSectionIndex(pos.getY());
        if (i < 0 || i >= sections.length) return net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
        return sections[i].getBlockState(pos.getX(), pos.getY(), pos.getZ());
    }

    // Returns the previous state, or null when the state did not change.
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        // Only the section changes here, while Minecraft's LevelChunk also updates heightmaps and
        // adds or removes block entities.
        int i = getSectionIndex(pos.getY());
        if (i < 0 || i >= sections.length) return null;
        BlockState old = sections[i].getBlockState(pos.getX(), pos.getY(), pos.getZ());
        if (old == state) return null;
        sections[i].setBlockState(pos.getX(), pos.getY(), pos.getZ(), state);
        return old;
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public void putBlockEntity(BlockEntity be) { blockEntities.put(be.getBlockPos(), be); }
    public BlockEntity removeBlockEntityAt(BlockPos pos) { return blockEntities.remove(pos); }

    // Highest y holding a non-air block in any section, or minY - 1.
    public int getHighestFilledY() {
        for (int i = sections.length - 1; i >= 0; i--) if (!sections[i].hasOnlyAir()) return minY + (i << 4) + 15;
        return minY - 1;
    }
}
