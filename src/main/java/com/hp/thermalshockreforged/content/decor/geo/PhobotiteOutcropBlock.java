package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.content.ModGameRules;
import com.hp.thermalshockreforged.world.AltarProgressPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Phobotite outcrop that cannot be mined until the world's altar is unlocked, while the
 * progression rule is on. Clients read the unlock from the last altar progress payload.
 */
public final class PhobotiteOutcropBlock extends GeoDecorBlock {
    PhobotiteOutcropBlock(GeoDecorKind kind) { super(kind); }

    @Override
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        if (ModGameRules.get(player.level(), ModGameRules.LOQENDIA_ENFORCE_PROGRESSION) && !AltarProgressPayload.unlocked(player.level()))
            return 0.0f;
        return super.getDestroyProgress(state, player, level, pos);
    }
}
