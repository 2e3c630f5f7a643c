// Stand-in for Minecraft's StructureProcessor: changes each block of a template as it is placed.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

public abstract class StructureProcessor {
    public StructureTemplate.StructureBlockInfo process(LevelReader level, BlockPos origin, BlockPos pivot, StructureTemplate.StructureBlockInfo original,
                                                        StructureTemplate.StructureBlockInfo current, StructurePlaceSettings settings, StructureTemplate template) {
        return current;
    }

    protected abstract StructureProcessorType<?> getType();
}
