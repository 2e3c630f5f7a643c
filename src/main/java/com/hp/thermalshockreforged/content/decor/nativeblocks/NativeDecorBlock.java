/*
 * Base block for the simple decorative blocks, driven by a Traits record plus an optional fixed
 * shape and a list of tooltip translation keys. Each overridden query checks one trait and falls
 * back to vanilla Block behaviour when that trait is off, false or zero. A trait can therefore
 * only add behaviour, such as letting skylight through or working as soil, and never take away
 * what the parent already returns. Subclasses pass their properties, traits, shape and keys once
 * to the constructor and may add entity or break handling of their own.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.content.BlockTooltips;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.TriState;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.BlockAndLightGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

class NativeDecorBlock extends Block implements BlockTooltips.Provider {
    private final Traits traits;
    /**
     * When null, getShape falls back to the parent's shape.
     */
    private final VoxelShape shape;
    private final List<String> descriptions;

    NativeDecorBlock(BlockBehaviour.Properties properties, Traits traits, VoxelShape shape, String... descriptions) {
        super(properties);
        this.traits = traits;
        this.shape = shape;
        // List.of builds an unmodifiable list and throws if any key is null. With no keys the list
        // is empty and no tooltip lines are added.
        this.descriptions = List.of(descriptions);
    }

    protected int getLightDampening(BlockState state) {
        // The traits decide how much light the block absorbs: 0 lets light through, and 15 blocks
        // it fully.
        return traits.opacity();
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state) {
        // A true trait forces skylight through. A false trait leaves the answer to the parent.
        return traits.skylight() || super.propagatesSkylightDown(state);
    }

    @Override
    protected VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // An empty visual shape affects only rendering queries; the collision and outline shape
        // still come from getShape.
        return traits.emptyVisual() ? Shapes.empty() : super.getVisualShape(state, level, pos, context);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape == null ? super.getShape(state, level, pos, context) : shape;
    }

    @Override
    protected boolean skipRendering(BlockState state, BlockState neighbor, Direction face) {
        // Because && binds tighter than ||, this reads (cullSame and neighbour is this block) or
        // parent result. Faces between two blocks of the same kind are skipped only when cullSame
        // is set.
        return traits.cullSame() && neighbor.is(this) || super.skipRendering(state, neighbor, face);
    }

    @Override
    public boolean shouldDisplayFluidOverlay(BlockState state, BlockAndLightGetter level, BlockPos pos, FluidState fluid) {
        return traits.overlay() || super.shouldDisplayFluidOverlay(state, level, pos, fluid);
    }

    @Override
    public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
        // A flammability of 0 means "no override", so a block cannot use the trait to report 0
        // when the parent would report more.
        return traits.flammability() == 0 ? super.getFlammability(state, level, pos, face) : traits.flammability();
    }

    @Override
    public TriState canSustainPlant(BlockState state, BlockGetter level, BlockPos pos, Direction facing, BlockState plantable) {
        // The soil trait grants plant support outright, for any plant. Without it, the parent's
        // answer applies.
        return traits.soil() ? TriState.TRUE : super.canSustainPlant(state, level, pos, facing, plantable);
    }

    @Override
    public float getEnchantPowerBonus(BlockState state, BlockGetter level, BlockPos pos) {
        // As with flammability, 0.0 means the parent value is used. For example, 2.0 adds that
        // much bonus to a nearby enchanting table.
        return traits.enchantPower() == 0.0F ? super.getEnchantPowerBonus(state, level, pos) : traits.enchantPower();
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> consumer, TooltipFlag flags) {
        // Each stored key becomes one translated tooltip line, in the order the subclass passed
        // them.
        descriptions.forEach(key -> consumer.accept(Component.translatable(key)));
    }

    /**
     * Field order matters, because subclasses build this positionally, e.g. new Traits(15, false,
     * true, false, 0.0F, 0, false, true) means opacity 15, emptyVisual and cullSame.
     */
    record Traits(
            int opacity,
            boolean skylight,
            boolean emptyVisual,
            boolean overlay,
            float enchantPower,
            int flammability,
            boolean soil,
            boolean cullSame
    ) {
    }
}
