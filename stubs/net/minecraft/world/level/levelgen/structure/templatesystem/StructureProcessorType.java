// Stand-in for Minecraft's StructureProcessorType: the codec of a processor kind.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.MapCodec;

@FunctionalInterface
public interface StructureProcessorType<P extends StructureProcessor> {
    MapCodec<P> codec();
}
