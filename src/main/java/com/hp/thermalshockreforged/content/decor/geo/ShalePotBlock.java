/*
 * A decorative pot block with a three-value variant state. When a player breaks it on the server,
 * it has a small chance to release a skullscor mob where it stood. The constructor sets the
 * default variant to 0. The state definition adds the variant alongside whatever the parent class
 * registers.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.entity.pots.PotContent;
import com.hp.thermalshockreforged.entity.pots.SkullscorEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;

public final class ShalePotBlock extends GeoDecorBlock {
    /**
     * The variant runs from 0 to 2 inclusive and is stored under the property name "blockstate".
     */
    public static final IntegerProperty VARIANT = IntegerProperty.create("blockstate", 0, 2);

    public ShalePotBlock() {
        super(GeoDecorKind.SHALE_POT);
        registerDefaultState(defaultBlockState().setValue(VARIANT, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent's properties must still be registered, or the parent's own setValue calls on
        // this block's states would fail.
        super.createBlockStateDefinition(builder);
        builder.add(VARIANT);
    }

    @Override
    public boolean onDestroyedByPlayer(
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            ItemStack toolStack,
            boolean harvest,
            FluidState fluid
    ) {
        boolean removed = super.onDestroyedByPlayer(state, level, pos, player, toolStack, harvest, fluid);
        // A skullscor spawns only when all of these hold: the removal succeeded, the code is on
        // the server, and the position no longer holds this block. It also needs nextDouble, drawn
        // from 0 up to but not including 1, to fall below 0.025. That is about one break in forty.
        if (removed
                && level instanceof ServerLevel server
                && !server.getBlockState(pos).is(this)
                && server.getRandom().nextDouble() < 0.025) {
            SkullscorEntity skullscor = PotContent.SKULLSCOR.get().spawn(
                    server,
                    pos,
                    EntitySpawnReason.MOB_SUMMONED
            );
            // spawn can return null when the spawn fails. Zeroing the velocity keeps the mob at
            // the pot's position instead of letting it drift.
            if (skullscor != null) {
                skullscor.setDeltaMovement(0, 0, 0);
            }
        }
        return removed;
    }
}
