/*
 * Structure processor that schedules a zero-delay block tick for each template block whose state
 * carries a fluid, and returns the block info unchanged. It places nothing itself; the tick is a
 * side effect on the level. Blocks are skipped when the level cannot schedule ticks, when world
 * generation is working on another chunk, or when the position is outside the chunk's height
 * range. It is a stateless singleton, so its codec has no fields and its type comes from
 * LoqendiaContent.WATERLOGGING_FIX.
 */
package com.hp.thermalshockreforged.world;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public final class WaterloggingFixProcessor extends StructureProcessor {
    /**
     * Holds no state, so one shared instance serves every structure.
     */
    public static final WaterloggingFixProcessor INSTANCE = new WaterloggingFixProcessor();
    /**
     * A unit codec writes no fields, and decoding any entry of this type returns INSTANCE.
     */
    public static final MapCodec<WaterloggingFixProcessor> CODEC = MapCodec.unit(() -> INSTANCE);

    private WaterloggingFixProcessor() {
    }

    @Override
    public StructureTemplate.StructureBlockInfo process(
            LevelReader level,
            BlockPos origin,
            BlockPos pivot,
            StructureTemplate.StructureBlockInfo original,
            StructureTemplate.StructureBlockInfo current,
            StructurePlaceSettings settings,
            StructureTemplate template
    ) {
        // Dry blocks pass straight through, as do readers that cannot schedule ticks.
        if (current.state().getFluidState().isEmpty() || !(level instanceof LevelAccessor accessor)) {
            return current;
        }
        // During world generation, only positions in the chunk being generated get a fluid tick.
        if (level instanceof WorldGenRegion region && !region.getCenter().equals(ChunkPos.containing(current.pos()))) {
            return current;
        }
        // The height bounds come from the chunk that contains the position.
        ChunkAccess chunk = level.getChunk(current.pos());
        int y = current.pos().getY();
        // Positions below the chunk's minimum Y or above its maximum Y get no tick.
        if (y < chunk.getMinY() || y > chunk.getMaxY()) {
            return current;
        }
        // Delay 0 queues the tick for the next round of block ticks; the block info itself is
        // returned unmodified.
        accessor.scheduleTick(current.pos(), current.state().getBlock(), 0);
        return current;
    }

    @Override
    protected StructureProcessorType<?> getType() {
        // Links this processor to its registered type, which the codec needs when processor lists
        // are saved or loaded.
        return LoqendiaContent.WATERLOGGING_FIX.get();
    }
}
