/*
 * Opens a dialogue page when a decor block is used, choosing the page through page(state) on the
 * server side. The base class always answers RUSTY_RADIO, while Civilian adds VARIANT to its block
 * state and turns it into one of seven consecutive pages starting at CIVIL_3. VARIANT is declared
 * on the base class but only Civilian registers it, so only civilian states carry it.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.content.dialogue.DialogueContent;
import com.hp.thermalshockreforged.content.dialogue.DialoguePage;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A decor block that talks when used: the rusty radio, and the civilians through Civilian.
 */
public class DialogueBlock extends GeoDecorBlock {
    /**
     * The civilian's look, 0 to 6; 6 is the neon-lime sootling.
     */
    public static final IntegerProperty VARIANT = IntegerProperty.create("blockstate", 0, 6);

    public DialogueBlock(GeoDecorKind kind) { super(kind); }

    /**
     * The state is ignored here; subclasses override this to pick a page from it.
     */
    protected DialoguePage page(BlockState state) { return DialoguePage.RUSTY_RADIO; }

    /**
     * Opens the page on the server; both sides report SUCCESS so the held item is not used.
     */
    private InteractionResult talk(BlockState state, Level level, BlockPos pos, Player player) {
        if (player instanceof ServerPlayer server) DialogueContent.open(server, pos, page(state));
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
        InteractionHand hand, BlockHitResult hit) {
        // Any held item is ignored and the same page opens.
        return talk(state, level, pos, player);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return talk(state, level, pos, player);
    }

    public static final class Civilian extends DialogueBlock {
        public Civilian() {
            super(GeoDecorKind.CIVILIAN);
            // Variant 0 is the default look, which talks on CIVIL_3.
            registerDefaultState(defaultBlockState().setValue(VARIANT, 0));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            super.createBlockStateDefinition(builder);
            builder.add(VARIANT);
        }

        /**
         * Variant n talks on CIVIL_(n+3).
         */
        @Override
        protected DialoguePage page(BlockState state) {
            // Depends on the enum's declaration order: variant 4 is CIVIL_3's ordinal plus 4, the
            // constant four places later, so reordering DialoguePage changes which civilian says
            // what.
            return DialoguePage.values()[DialoguePage.CIVIL_3.ordinal() + state.getValue(VARIANT)];
        }
    }
}
