/*
 * Sapling whose tree grower is built from two strings, a grower name and a configured feature
 * path, both in the mod namespace. Only the normal-tree feature is supplied, so the mega-tree and
 * flowering-tree slots stay empty. Random ticks are enabled because SaplingBlock advances growth
 * on them. It is not offset in its block, and fire treats it like the terrain grasses.
 */
package com.hp.thermalshockreforged.content.terrain;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class ThermalSaplingBlock extends SaplingBlock {
    public ThermalSaplingBlock(final String name, final String feature) {
        // For OCHRE_SAPLING this gives the grower name thermal_shock_reforged:ochre and the
        // feature key thermal_shock_reforged:loque_birch_tree. A different name or feature string
        // changes both keys.
        super(
                new TreeGrower(
                        "thermal_shock_reforged:" + name,
                        Optional.empty(),
                        Optional.of(ResourceKey.create(
                                Registries.CONFIGURED_FEATURE,
                                Identifier.fromNamespaceAndPath(
                                        "thermal_shock_reforged",
                                        feature
                                )
                        )),
                        Optional.empty()
                ),
                ModRegistration.block()
                        .mapColor(MapColor.PLANT)
                        .randomTicks()
                        .sound(SoundType.GRASS)
                        .instabreak()
                        .noCollision()
                        .offsetType(BlockBehaviour.OffsetType.NONE)
                        .pushReaction(PushReaction.DESTROY)
        );
    }

    /**
     * Flammability 100 and spread speed 60 are the same pair TerrainFlowerBlock uses, so saplings
     * burn as readily as the grasses.
     */
    @Override
    public int getFlammability(
            final BlockState state,
            final BlockGetter level,
            final BlockPos pos,
            final Direction face
    ) {
        return 100;
    }

    @Override
    public int getFireSpreadSpeed(
            final BlockState state,
            final BlockGetter level,
            final BlockPos pos,
            final Direction face
    ) {
        return 60;
    }
}
