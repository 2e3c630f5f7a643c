/*
 * A metal block with constant light level 10 that owns a CentrifugeBlockEntity and opens
 * CentrifugeMenu for server players who right-click it, with or without an item. Block events are
 * passed on to the block entity, and removal updates neighbouring blocks through the container
 * helper. Its tooltip shows one fixed description line.
 */
package com.hp.thermalshockreforged.content.centrifuge;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.BlockTooltips;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public final class CentrifugeBlock extends Block implements EntityBlock, BlockTooltips.Provider {
    public CentrifugeBlock() {
        // Hardness 2 and blast resistance 20; the light function ignores state, so every state
        // glows at 10.
        super(ModRegistration.block().mapColor(MapColor.METAL)
            .sound(SoundType.METAL).strength(2F, 20F).lightLevel(state -> 10));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        // Replaces the inherited tooltip entirely, since super is not called.
        tooltip.accept(Component.translatable("block.thermal_shock_reforged.centrifuge.description_0"));
    }

    /**
     * Reports the maximum dampening of 15 for every state.
     */
    protected int getLightDampening(BlockState state) {
        return 15;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hitResult) {
        // Only the server opens the menu, and open makes its own range and block checks; its
        // boolean result is ignored and SUCCESS is returned on both sides.
        if (player instanceof ServerPlayer server) {
            // Any held item opens the menu too, so the click never falls through to using or
            // placing the item.
            CentrifugeMenu.open(server, pos);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        if (player instanceof ServerPlayer server) {
            CentrifugeMenu.open(server, pos);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // Null when there is no block entity or it is of another type.
        return level.getBlockEntity(pos) instanceof CentrifugeBlockEntity entity ? entity : null;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CentrifugeBlockEntity(pos, state);
    }

    @Override
    protected boolean triggerEvent(BlockState state, Level level, BlockPos pos, int id, int parameter) {
        // The result depends only on the block entity, and is false when it is missing.
        super.triggerEvent(state, level, pos, id, parameter);
        BlockEntity entity = level.getBlockEntity(pos);
        return entity != null && entity.triggerEvent(id, parameter);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moving) {
        // Only notifies neighbours after removal; nothing here drops the stored items.
        Containers.updateNeighboursAfterDestroy(state, level, pos);
    }
}
