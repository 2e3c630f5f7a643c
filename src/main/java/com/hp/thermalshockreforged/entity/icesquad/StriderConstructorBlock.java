package com.hp.thermalshockreforged.entity.icesquad;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/**
 * Placing this block on the server turns it straight into a rideable icidrostrider.
 */
public final class StriderConstructorBlock extends Block {

    public StriderConstructorBlock() {
        super(ModRegistration.block()
                .mapColor(MapColor.METAL)
                .sound(SoundType.METAL)
                .strength(1, 99f));
    }

    @Override
    protected void onPlace(
            final BlockState state,
            final Level level,
            final BlockPos pos,
            final BlockState oldState,
            final boolean moving
    ) {
        super.onPlace(state, level, pos, oldState, moving);
        // Only a fresh server-side placement that is still present at pos.
        if (!(level instanceof ServerLevel serverLevel)
                || oldState.is(this)
                || !level.getBlockState(pos).is(this)) {
            return;
        }
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);

        final var strider = IceSquadContent.STRIDER.get().spawn(serverLevel, pos, EntitySpawnReason.MOB_SUMMONED);
        // A strider the level does not resolve by its UUID counts as a failed spawn; the block
        // comes back as its drops instead.
        if (strider != null && serverLevel.getEntity(strider.getUUID()) == strider) {
            strider.setYRot(serverLevel.getRandom().nextFloat() * 360);
        } else {
            if (strider != null) strider.discard();
            Block.dropResources(state, serverLevel, pos);
        }
    }
}
