/*
 * A stair block whose blast resistance, random ticking, light dampening, flammability and fire
 * spread are fixed per instance, and which supplies its own tooltip lines. Because it implements
 * `BlockTooltips.Provider`, the shared tooltip appender calls `appendHoverText` for its item. Its
 * keys live on the instance rather than in the static key map. For the three integer settings a
 * negative value defers to `StairBlock`, while blast resistance and random ticking always come
 * from the constructor.
 */
package com.hp.thermalshockreforged.content;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class MaterialStairBlock extends StairBlock implements BlockTooltips.Provider {
    /**
     * Immutable copy of the constructor's keys. `List.of` throws if any key is null.
     */
    private final List<String> descriptions;
    private final float blastResistance;
    private final boolean randomTicks;
    private final int blockedLight;
    private final int flammability;
    private final int fireSpread;

    public MaterialStairBlock(
            BlockBehaviour.Properties properties,
            float blastResistance,
            boolean randomTicks,
            int blockedLight,
            int flammability,
            int fireSpread,
            String... descriptions
    ) {
        super(Blocks.AIR.defaultBlockState(), properties);
        this.descriptions = List.of(descriptions);
        this.blastResistance = blastResistance;
        this.randomTicks = randomTicks;
        this.blockedLight = blockedLight;
        this.flammability = flammability;
        this.fireSpread = fireSpread;
    }

    @Override
    public float getExplosionResistance() {
        // Replaces the resistance given in the properties with the constructor value.
        return blastResistance;
    }

    @Override
    public boolean isRandomlyTicking(BlockState state) {
        // Overrides the properties' random-tick setting for every state, so `true` gives the stair
        // random ticks and `false` removes them.
        return randomTicks;
    }

    @Override
    protected int getLightDampening(BlockState state) {
        // A negative value defers to `StairBlock`'s dampening. For example, -1 keeps vanilla,
        // while 0 lets all light through.
        return blockedLight < 0 ? super.getLightDampening(state) : blockedLight;
    }

    @Override
    public int getFlammability(BlockState state, BlockGetter world, BlockPos pos, Direction face) {
        return flammability < 0 ? super.getFlammability(state, world, pos, face) : flammability;
    }

    @Override
    public int getFireSpreadSpeed(BlockState state, BlockGetter world, BlockPos pos, Direction face) {
        // A negative value leaves `StairBlock`'s own spread speed. Zero or more replaces it on
        // every face.
        return fireSpread < 0 ? super.getFireSpreadSpeed(state, world, pos, face) : fireSpread;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> tooltipAdder, TooltipFlag flag) {
        // Lines are emitted in constructor order, each as a translatable component; the stack,
        // context and flag do not change them.
        descriptions.forEach(key -> tooltipAdder.accept(Component.translatable(key)));
    }
}
