// Stand-in for Minecraft's BlockItem: an item that places its block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() { return block; }

    @Override public InteractionResult useOn(UseOnContext context) { return place(new BlockPlaceContext(context)); }

    // Sets the block's placement state at the context position, then tells the block and uses one item.
    public InteractionResult place(BlockPlaceContext context) {
        // Minecraft also refuses a state whose shape is blocked by entities; this stub checks only
        // that the state survives.
        if (!context.canPlace()) return InteractionResult.FAIL;
        BlockState state = getPlacementState(context);
        if (state == null) return InteractionResult.FAIL;
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState previous = level.getBlockState(pos);
        BlockState against = context.replacingClickedOnBlock() ? previous : level.getBlockState(pos.relative(context.getClickedFace().getOpposite()));
        if (!level.setBlock(pos, state, 3)) return InteractionResult.FAIL;
        Player player = context.getPlayer();
        // NeoForge: listeners may cancel the placement, which puts the old state back.
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, against, player)).isCanceled()) {
            level.setBlock(pos, previous, 3);
            return InteractionResult.FAIL;
        }
        BlockState placed = level.getBlockState(context.getClickedPos());
        // Minecraft calls setPlacedBy only when the block now there is the placed one; this stub
        // calls it on any block.
        placed.getBlock().setPlacedBy(level, context.getClickedPos(), placed, player, context.getItemInHand());
        context.getItemInHand().consume(1, player);
        return InteractionResult.SUCCESS;
    }

    protected BlockState getPlacementState(BlockPlaceContext context) {
        BlockState state = block.getStateForPlacement(context);
        return state != null && state.canSurvive(context.getLevel(), context.getClickedPos()) ? state : null;
    }
}
