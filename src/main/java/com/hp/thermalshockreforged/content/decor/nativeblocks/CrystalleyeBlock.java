/*
 * Decor block in three styles that a player cycles through by using it while holding the chisel in
 * the main hand, going from 0 to 1, from 1 to any other style, and back to 0. The style sets the
 * light level (0 for style 0, 10 otherwise) and the description key. Both use handlers call
 * chisel, which swaps in the next style's registered block and reports whether the chisel was
 * held.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.utility.UtilityContent;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

final class CrystalleyeBlock extends NativeDecorBlock {
    /**
     * Any value other than 0 or 1 is treated as the blue lamp for the description, gets light 10,
     * and chisels back to style 0.
     */
    private final int style;

    CrystalleyeBlock(int style) {
        super(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).instrument(NoteBlockInstrument.BASEDRUM)
                        .sound(SoundType.BASALT).strength(2.0F, 30.0F)
                        .lightLevel(state -> style == 0 ? 0 : 10).requiresCorrectToolForDrops(),
                new Traits(15, false, false, false, 0.0F, 0, false, false), null,
                "block.thermal_shock_reforged."
                        + (style == 0 ? "chiseled_mantlestone" : style == 1 ? "red_crystalleye_lamp" : "blue_crystalleye_lamp")
                        + ".description_0");
        this.style = style;
    }

    /**
     * Reads the main hand whichever hand triggered the use. Returns true on both sides when the
     * chisel is held, but only the server swaps the block, and the sound plays only if setBlock
     * reports a change.
     */
    private boolean chisel(BlockState state, Level level, BlockPos pos, net.minecraft.world.entity.player.Player player) {
        if (!player.getMainHandItem().is(UtilityContent.CHISEL.get())) return false;
        if (!level.isClientSide()) {
            var next = switch (style) {
                case 0 -> NativeDecorContent.RED_CRYSTALLEYE_LAMP;
                case 1 -> NativeDecorContent.BLUE_CRYSTALLEYE_LAMP;
                default -> NativeDecorContent.CHISELED_MANTLESTONE;
            };
            // withPropertiesOf copies over the state properties the two blocks share, so the
            // shared state is kept across the swap.
            if (level.setBlock(pos, next.get().withPropertiesOf(state), Block.UPDATE_ALL))
                level.playSound(null, pos, SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.NEUTRAL, 1.0F, 1.0F);
        }
        return true;
    }

    @Override
    protected net.minecraft.world.InteractionResult useItemOn(net.minecraft.world.item.ItemStack stack, BlockState state, Level level, BlockPos pos, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        // Without the chisel, the game falls through to the empty-hand handler below, which
        // repeats the check and returns PASS.
        return chisel(state, level, pos, player) ? net.minecraft.world.InteractionResult.SUCCESS : net.minecraft.world.InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    @Override
    protected net.minecraft.world.InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, net.minecraft.world.entity.player.Player player, net.minecraft.world.phys.BlockHitResult hit) {
        return chisel(state, level, pos, player) ? net.minecraft.world.InteractionResult.SUCCESS : net.minecraft.world.InteractionResult.PASS;
    }
}
