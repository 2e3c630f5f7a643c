/*
 * Directional brimstone cake block whose right-click, with or without an item, starts a
 * consumption run for the server player through BrimstoneCakeConsumption. That run works on the
 * cake's block entity. The block supplies its own animation property with values 0 to 2 in place
 * of the one GeoDecorBlock.Directional would otherwise use.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

public final class BrimstoneCakeBlock extends GeoDecorBlock.Directional {
    /**
     * Three animation states, 0, 1 and 2, returned by animationProperty in place of the parent's
     * property.
     */
    public static final IntegerProperty CAKE_ANIMATION =
            IntegerProperty.create("animation", 0, 2);

    public BrimstoneCakeBlock() {
        super(GeoDecorKind.BRIMSTONE_CAKE);
    }

    @Override
    protected IntegerProperty animationProperty() {
        return CAKE_ANIMATION;
    }

    private void consume(final Level level, final BlockPos pos, final Player player) {
        // Consumption starts only on the server, for a server player, when the block entity here
        // is a GeoDecorBlockEntity whose kind is BRIMSTONE_CAKE. In any other case the click does
        // nothing.
        if (!(level instanceof ServerLevel world) ||
                !(player instanceof ServerPlayer serverPlayer) ||
                !(level.getBlockEntity(pos) instanceof GeoDecorBlockEntity cake) ||
                cake.kind != GeoDecorKind.BRIMSTONE_CAKE) {
            return;
        }
        BrimstoneCakeConsumption.begin(world, pos, cake, serverPlayer);
    }

    @Override
    protected InteractionResult useItemOn(
            final ItemStack stack,
            final BlockState state,
            final Level level,
            final BlockPos pos,
            final Player player,
            final InteractionHand hand,
            final BlockHitResult hit
    ) {
        consume(level, pos, player);
        // Always returns SUCCESS, even on the client or when consumption did not start, so the
        // click is consumed and never falls through to using the held item.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(
            final BlockState state,
            final Level level,
            final BlockPos pos,
            final Player player,
            final BlockHitResult hit
    ) {
        consume(level, pos, player);
        return InteractionResult.SUCCESS;
    }
}
