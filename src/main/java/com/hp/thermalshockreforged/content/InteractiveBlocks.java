/*
 * Builds doors, trapdoors, buttons and pressure plates as anonymous subclasses of the vanilla
 * classes, capturing the factory arguments for their overrides. Each factory records its
 * description keys through `BlockTooltips.keys` before returning the block, so its tooltips need
 * no further setup. The block set type goes straight to the vanilla constructor. The overrides
 * change only light dampening, flammability and, for pressure plates, how the redstone signal is
 * computed.
 */
package com.hp.thermalshockreforged.content;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;

/**
 * Door, trapdoor, button and pressure-plate blocks with configurable light dampening and
 * flammability. A negative value keeps the vanilla behaviour.
 */
public final class InteractiveBlocks {
    private InteractiveBlocks() {
    }

    /**
     * A call with no descriptions registers nothing, since `BlockTooltips.keys` skips empty lists.
     */
    public static Block door(BlockBehaviour.Properties properties, BlockSetType blockSetType, int blockedLight, int flammability, String... descriptions) {
        List<String> keys = List.of(descriptions);
        return BlockTooltips.keys(new DoorBlock(blockSetType, properties) {
            @Override
            protected int getLightDampening(BlockState state) {
                // The value applies to every state, so an open and a closed door dampen light by
                // the same amount when the value is non-negative.
                return blockedLight < 0 ? super.getLightDampening(state) : blockedLight;
            }

            @Override
            public int getFlammability(BlockState state, net.minecraft.world.level.BlockGetter world, BlockPos pos, Direction face) {
                return flammability < 0 ? super.getFlammability(state, world, pos, face) : flammability;
            }
        }, keys);
    }

    public static Block trapdoor(BlockBehaviour.Properties properties, BlockSetType blockSetType, int blockedLight, int flammability, String... descriptions) {
        List<String> keys = List.of(descriptions);
        return BlockTooltips.keys(new TrapDoorBlock(blockSetType, properties) {
            @Override
            protected int getLightDampening(BlockState state) {
                return blockedLight < 0 ? super.getLightDampening(state) : blockedLight;
            }

            @Override
            public int getFlammability(BlockState state, net.minecraft.world.level.BlockGetter world, BlockPos pos, Direction face) {
                return flammability < 0 ? super.getFlammability(state, world, pos, face) : flammability;
            }
        }, keys);
    }

    public static Block button(BlockBehaviour.Properties properties, BlockSetType blockSetType, int ticksToStayPressed, int blockedLight, int flammability, String... descriptions) {
        List<String> keys = List.of(descriptions);
        // `ticksToStayPressed` goes straight to `ButtonBlock`, which keeps the button pressed that
        // many ticks after use; 20 ticks is one second.
        return BlockTooltips.keys(new ButtonBlock(blockSetType, ticksToStayPressed, properties) {
            @Override
            protected int getLightDampening(BlockState state) {
                return blockedLight < 0 ? super.getLightDampening(state) : blockedLight;
            }

            @Override
            public int getFlammability(BlockState state, net.minecraft.world.level.BlockGetter world, BlockPos pos, Direction face) {
                return flammability < 0 ? super.getFlammability(state, world, pos, face) : flammability;
            }
        }, keys);
    }

    public static Block pressurePlate(BlockBehaviour.Properties properties, BlockSetType blockSetType, boolean mobActivated, int blockedLight, int flammability, String... descriptions) {
        List<String> keys = List.of(descriptions);
        // `mobActivated` is not passed to the parent. Only the signal override below reads it,
        // replacing the block set type's own pressure-plate sensitivity when computing the signal.
        return BlockTooltips.keys(new PressurePlateBlock(blockSetType, properties) {
            @Override
            protected int getLightDampening(BlockState state) {
                return blockedLight < 0 ? super.getLightDampening(state) : blockedLight;
            }

            @Override
            public int getFlammability(BlockState state, net.minecraft.world.level.BlockGetter world, BlockPos pos, Direction face) {
                return flammability < 0 ? super.getFlammability(state, world, pos, face) : flammability;
            }

            @Override
            protected int getSignalStrength(Level level, BlockPos pos) {
                // The output is all or nothing: 15 when at least one entity of the chosen class is
                // inside the touch box at this position, otherwise 0. With `mobActivated` true
                // only living entities count, so a dropped item leaves the plate at 0. With
                // `false` any entity, items included, powers it.
                return getEntityCount(level, TOUCH_AABB.move(pos),
                        mobActivated ? LivingEntity.class : Entity.class) > 0 ? 15 : 0;
            }
        }, keys);
    }
}
