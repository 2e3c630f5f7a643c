/*
 * Decides whether the block below a growth block is acceptable ground by matching its registry
 * path, within this mod's namespace, against one of two fixed name sets, and breaks a mature plant
 * whose ground fails.
 */
package com.hp.thermalshockreforged.content.growth;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Soil validation for growth blocks. */
final class GrowthSoil {
    private static final Set<String> MATURE = Set.of("purified_grassy_shale", "grassy_shale", "snowy_shale", "planter_pot", "planter_box");
    private static final Set<String> SPARKLER = Set.of("vermillion_sparkler_stem", "vermillion_sparkler_top_1", "vermillion_sparkler_top_2", "vermillion_sparkler_top_3", "grassy_shale", "snowy_shale", "planter_pot", "planter_box");
    /**
     * The sparkler set includes its own stem and tops, so parts can stack, but leaves out purified
     * grassy shale; a block from any other namespace is rejected.
     */
    static boolean accepts(final Level level, final BlockPos pos, final boolean sparkler) {
        final Identifier id = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos.below()).getBlock());
        return id.getNamespace().equals("thermal_shock_reforged")
                && (sparkler ? SPARKLER : MATURE).contains(id.getPath());
    }
    /**
     * Server only; resources are dropped by hand only when destroyBlock succeeded and the block
     * really changed.
     */
    static void checkMature(final Level level, final BlockPos pos) {
        if (!level.isClientSide() && !accepts(level, pos, false)) {
            final BlockState state = level.getBlockState(pos);
            if (level.destroyBlock(pos, false) && !level.getBlockState(pos).is(state.getBlock()))
                Block.dropResources(state, level, pos, null);
        }
    }
}
