// Stand-in for NeoForge's CommonHooks: crop growth hooks (no crop growth listeners exist in this build).
package net.neoforged.neoforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class CommonHooks {
    private CommonHooks() {}

    // Whether a crop may grow this time; with no listener to veto or force it, the block's own answer stands.
    public static boolean canCropGrow(Level level, BlockPos pos, BlockState state, boolean def) { return def; }

    public static void fireCropGrowPost(Level level, BlockPos pos, BlockState state) {}
}
