// Stand-in for Minecraft's BoneMealItem: used on a bonemealable block, one bone meal is spent and the block may grow.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BoneMealItem extends Item {
    public BoneMealItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        // Minecraft would next try growing seagrass or coral in water beside the clicked face;
        // this stub just passes.
        if (!(state.getBlock() instanceof BonemealableBlock block) || !block.isValidBonemealTarget(level, pos, state)) return InteractionResult.PASS;
        if (level instanceof ServerLevel server) {
            if (block.isBonemealSuccess(level, level.getRandom(), pos, state)) block.performBonemeal(server, level.getRandom(), pos, state);
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}
