// Stand-in for Minecraft's BlockAndLightGetter: block access plus block/sky light levels.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface BlockAndLightGetter extends BlockGetter {
    int getBrightness(LightLayer layer, BlockPos pos);

    default int getRawBrightness(BlockPos pos, int skyDarken) {
        return Math.max(getBrightness(LightLayer.BLOCK, pos), getBrightness(LightLayer.SKY, pos) - skyDarken);
    }

    default boolean canSeeSky(BlockPos pos) { return getBrightness(LightLayer.SKY, pos) >= 15; }
}
