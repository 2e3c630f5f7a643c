// Stand-in for Minecraft's SpawnPlacementTypes: on ground, in water, anywhere.
package net.minecraft.world.entity;

import net.minecraft.tags.FluidTags;

public interface SpawnPlacementTypes {
    SpawnPlacementType NO_RESTRICTIONS = (level, pos, type) -> true;
    /**
     * Minecraft also requires the position inside the world border and tests conductors and valid
     * spawn blocks rather than blocksMotion.
     */
    SpawnPlacementType IN_WATER = (level, pos, type) -> level.getFluidState(pos).is(FluidTags.WATER) && !level.getBlockState(pos.above()).blocksMotion();
    SpawnPlacementType ON_GROUND = (level, pos, type) -> level.getBlockState(pos.below()).blocksMotion()
            && !level.getBlockState(pos).blocksMotion() && !level.getBlockState(pos.above()).blocksMotion() && level.getFluidState(pos).isEmpty();
}
