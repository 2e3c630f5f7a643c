// Stand-in for Minecraft's FlintAndSteelItem: lights fire in the air beside the clicked face; NeoForge reports the fire as an entity placement.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        if (!level.getBlockState(pos).isAir()) return InteractionResult.FAIL;
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        BlockState fire = Blocks.FIRE.defaultBlockState();
        level.setBlock(pos, fire, Block.UPDATE_ALL_IMMEDIATE);
        // NeoForge captures the blocks an item use places and posts each as an EntityPlaceEvent; cancelling takes the fire back.
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, fire, level.getBlockState(context.getClickedPos()), context.getPlayer())).isCanceled()) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            return InteractionResult.FAIL;
        }
        return InteractionResult.SUCCESS;
    }
}
