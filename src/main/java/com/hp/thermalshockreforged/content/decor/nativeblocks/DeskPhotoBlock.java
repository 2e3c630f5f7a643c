/*
 * A thin, non-colliding, unbreakable floor plate that opens a DeskPhotoMenu whenever a player uses
 * it, with or without an item. Both use handlers go through openPhoto, which opens the menu only
 * on the server. Both return SUCCESS on each side, so the interaction is always consumed.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

final class DeskPhotoBlock extends FacingDecorBlock {
    /**
     * Box units are pixels, so this is 16 by 1 by 16: a plate one sixteenth of a block tall along
     * the bottom face.
     */
    private static final VoxelShape SHAPE = box(0.0D, 0.0D, 0.0D, 16.0D, 1.0D, 16.0D);

    DeskPhotoBlock() {
        super(ModRegistration.block().mapColor(MapColor.COLOR_BROWN).sound(SoundType.ANVIL).strength(-1.0F, 3_600_000.0F)
                        .requiresCorrectToolForDrops().noCollision().noOcclusion()
                        .pushReaction(PushReaction.BLOCK).isRedstoneConductor((state, level, pos) -> false),
                new NativeDecorBlock.Traits(0, true, true, false, 0.0F, 0, false, false), Outline.FULL);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos,
                                  net.minecraft.world.phys.shapes.CollisionContext context) {
        // Uses the same shape for every state and context, regardless of facing.
        return SHAPE;
    }

    private void openPhoto(Level level, Player player) {
        // The menu is opened only on the server, and the client shows the screen from there. The
        // provider lambda ignores the owner argument, and the title comes from the block's
        // translation key.
        if (!level.isClientSide()) {
            player.openMenu(new SimpleMenuProvider((id, inventory, owner) ->
                    new DeskPhotoMenu(id, inventory),
                    Component.translatable("block.thermal_shock_reforged.desk_photo")));
        }
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        openPhoto(level, player);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        openPhoto(level, player);
        return InteractionResult.SUCCESS;
    }

}
