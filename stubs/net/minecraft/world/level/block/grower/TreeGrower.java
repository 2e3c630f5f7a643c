// Stand-in for Minecraft's TreeGrower: the configured feature a sapling grows into.
package net.minecraft.world.level.block.grower;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public final class TreeGrower {
    private final String name;
    private final Optional<ResourceKey<ConfiguredFeature<?, ?>>> megaTree, tree, flowers;

    public TreeGrower(String name, Optional<ResourceKey<ConfiguredFeature<?, ?>>> megaTree, Optional<ResourceKey<ConfiguredFeature<?, ?>>> tree,
                      Optional<ResourceKey<ConfiguredFeature<?, ?>>> flowers) {
        this.name = name;
        this.megaTree = megaTree;
        this.tree = tree;
        this.flowers = flowers;
    }

    public String name() { return name; }

    // Places the tree feature in place of the sapling; the sapling is put back when the feature does not place.
    public boolean growTree(ServerLevel level, ChunkGenerator generator, BlockPos pos, BlockState state, RandomSource random) {
        // Unlike Minecraft, only the plain tree feature is tried: there is no 2x2 mega tree,
        // flower variant or secondary chance.
        Optional<ConfiguredFeature<?, ?>> feature = tree.flatMap(key -> level.registryAccess().lookupOrThrow(Registries.CONFIGURED_FEATURE).getOptional(key));
        if (feature.isEmpty()) return false;
        level.setBlock(pos, level.getFluidState(pos).createLegacyBlock(), Block.UPDATE_NONE);
        if (feature.get().place(level, generator, random, pos)) return true;
        level.setBlock(pos, state, Block.UPDATE_NONE);
        return false;
    }
}
