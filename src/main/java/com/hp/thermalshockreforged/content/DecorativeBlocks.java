/*
 * Builds decorative blocks as anonymous subclasses of the vanilla fence, fence gate, bars, slab
 * and wall classes, each capturing its factory arguments so the overrides read them on every call.
 * Every factory turns its description keys into an immutable list and passes the new block through
 * `BlockTooltips.keys`. That call records the keys for the tooltip appender and hands the block
 * back unchanged. The five factories share the same three overrides; only the vanilla parent and
 * its constructor differ.
 */
package com.hp.thermalshockreforged.content;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndLightGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.FluidState;

/**
 * Fence, gate, bars, slab and wall blocks with configurable light dampening, flammability and fluid
 * overlay. A negative light or flammability value keeps the vanilla behaviour.
 */
public final class DecorativeBlocks {
    private DecorativeBlocks() {
    }

    /**
     * `List.of` throws on a null key. Passing no descriptions registers no tooltip lines.
     */
    public static Block fence(BlockBehaviour.Properties properties, int blockedLight, int flammability, boolean fluidOverlay, String... descriptions) {
        List<String> keys = List.of(descriptions);
        return BlockTooltips.keys(new FenceBlock(properties) {
            @Override
            protected int getLightDampening(BlockState state) {
                // A non-negative value replaces the vanilla dampening for every state. For
                // example, 15 makes the fence stop all light, while -1 defers to `FenceBlock`.
                return blockedLight < 0 ? super.getLightDampening(state) : blockedLight;
            }

            @Override
            public int getFlammability(BlockState state, net.minecraft.world.level.BlockGetter world, BlockPos pos, Direction face) {
                // The same value is used for every face, and 0 counts as an override, making the
                // block non-flammable regardless of its vanilla value.
                return flammability < 0 ? super.getFlammability(state, world, pos, face) : flammability;
            }

            @Override
            public boolean shouldDisplayFluidOverlay(BlockState state, BlockAndLightGetter world, BlockPos pos, FluidState fluidState) {
                // The flag can only turn the overlay on. `false` falls through to the parent, so
                // it never hides an overlay the parent would show.
                return fluidOverlay || super.shouldDisplayFluidOverlay(state, world, pos, fluidState);
            }
        }, keys);
    }

    public static Block gate(BlockBehaviour.Properties properties, int blockedLight, int flammability, boolean fluidOverlay, String... descriptions) {
        List<String> keys = List.of(descriptions);
        // The wood type is fixed to oak, so every gate built here uses oak's gate open and close
        // sounds whatever properties are given.
        return BlockTooltips.keys(new FenceGateBlock(WoodType.OAK, properties) {
            @Override
            protected int getLightDampening(BlockState state) {
                return blockedLight < 0 ? super.getLightDampening(state) : blockedLight;
            }

            @Override
            public int getFlammability(BlockState state, net.minecraft.world.level.BlockGetter world, BlockPos pos, Direction face) {
                return flammability < 0 ? super.getFlammability(state, world, pos, face) : flammability;
            }

            @Override
            public boolean shouldDisplayFluidOverlay(BlockState state, BlockAndLightGetter world, BlockPos pos, FluidState fluidState) {
                return fluidOverlay || super.shouldDisplayFluidOverlay(state, world, pos, fluidState);
            }
        }, keys);
    }

    public static Block bars(BlockBehaviour.Properties properties, int blockedLight, int flammability, boolean fluidOverlay, String... descriptions) {
        List<String> keys = List.of(descriptions);
        // `IronBarsBlock` keeps its own connection shapes; only the three overridden queries
        // change.
        return BlockTooltips.keys(new IronBarsBlock(properties) {
            @Override
            protected int getLightDampening(BlockState state) {
                return blockedLight < 0 ? super.getLightDampening(state) : blockedLight;
            }

            @Override
            public int getFlammability(BlockState state, net.minecraft.world.level.BlockGetter world, BlockPos pos, Direction face) {
                return flammability < 0 ? super.getFlammability(state, world, pos, face) : flammability;
            }

            @Override
            public boolean shouldDisplayFluidOverlay(BlockState state, BlockAndLightGetter world, BlockPos pos, FluidState fluidState) {
                return fluidOverlay || super.shouldDisplayFluidOverlay(state, world, pos, fluidState);
            }
        }, keys);
    }

    public static Block slab(BlockBehaviour.Properties properties, int blockedLight, int flammability, boolean fluidOverlay, String... descriptions) {
        List<String> keys = List.of(descriptions);
        return BlockTooltips.keys(new SlabBlock(properties) {
            @Override
            protected int getLightDampening(BlockState state) {
                // The state argument is ignored when the value is non-negative, so bottom, top and
                // double slabs all dampen light by the same amount.
                return blockedLight < 0 ? super.getLightDampening(state) : blockedLight;
            }

            @Override
            public int getFlammability(BlockState state, net.minecraft.world.level.BlockGetter world, BlockPos pos, Direction face) {
                return flammability < 0 ? super.getFlammability(state, world, pos, face) : flammability;
            }

            @Override
            public boolean shouldDisplayFluidOverlay(BlockState state, BlockAndLightGetter world, BlockPos pos, FluidState fluidState) {
                // As with the other factories, `true` forces the overlay for every slab state,
                // including double slabs.
                return fluidOverlay || super.shouldDisplayFluidOverlay(state, world, pos, fluidState);
            }
        }, keys);
    }

    public static Block wall(BlockBehaviour.Properties properties, int blockedLight, int flammability, boolean fluidOverlay, String... descriptions) {
        List<String> keys = List.of(descriptions);
        return BlockTooltips.keys(new WallBlock(properties) {
            @Override
            protected int getLightDampening(BlockState state) {
                // A negative value leaves `WallBlock`'s own dampening, which may differ from the
                // other parents' defaults.
                return blockedLight < 0 ? super.getLightDampening(state) : blockedLight;
            }

            @Override
            public int getFlammability(BlockState state, net.minecraft.world.level.BlockGetter world, BlockPos pos, Direction face) {
                return flammability < 0 ? super.getFlammability(state, world, pos, face) : flammability;
            }

            @Override
            public boolean shouldDisplayFluidOverlay(BlockState state, BlockAndLightGetter world, BlockPos pos, FluidState fluidState) {
                // Same rule as the other factories: `true` forces the overlay, `false` leaves the
                // decision to `WallBlock`.
                return fluidOverlay || super.shouldDisplayFluidOverlay(state, world, pos, fluidState);
            }
        }, keys);
    }
}
