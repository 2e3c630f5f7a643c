// Stand-in for Minecraft's BucketItem: a bucket holding a fluid; used, it pours the fluid out or takes up a source.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class BucketItem extends Item {
    private final Fluid content;

    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }

    public Fluid getFluid() { return content; }

    // The block looked at (5 blocks): a full bucket pours a source there (or beside it), an empty one takes up the source it sees.
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        Vec3 eye = player.getEyePosition();
        // Minecraft reaches as far as the player's block interaction range, not a fixed 5 blocks.
        BlockHitResult hit = level.clip(new ClipContext(eye, eye.add(player.getViewVector(1.0F).scale(5.0)), ClipContext.Block.OUTLINE,
                content == Fluids.EMPTY ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE, player));
        if (hit.getType() != HitResult.Type.BLOCK) return InteractionResult.PASS;
        BlockPos pos = hit.getBlockPos();
        ItemStack result;
        if (content == Fluids.EMPTY) {
            FluidState fluid = level.getFluidState(pos);
            // Minecraft drains any BucketPickup block, waterlogged ones too; this stub drains only
            // liquid blocks.
            if (!fluid.isSource() || !(level.getBlockState(pos).getBlock() instanceof LiquidBlock)) return InteractionResult.FAIL;
            result = new ItemStack(fluid.getType().getBucket());
            if (!level.isClientSide()) level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
        } else {
            if (!level.getBlockState(pos).canBeReplaced()) pos = pos.relative(hit.getDirection());
            if (!(content instanceof FlowingFluid flowing) || !level.getBlockState(pos).canBeReplaced()) return InteractionResult.FAIL;
            // Minecraft would waterlog a block or evaporate water in the Nether; this stub always
            // places the source block.
            if (!level.isClientSide()) level.setBlock(pos, flowing.getSource(false).createLegacyBlock(), Block.UPDATE_ALL_IMMEDIATE);
            result = new ItemStack(Items.BUCKET);
        }
        if (player.hasInfiniteMaterials()) return InteractionResult.SUCCESS;
        ItemStack held = player.getItemInHand(hand);
        held.shrink(1);
        if (held.isEmpty()) player.setItemInHand(hand, result);
        else if (!player.getInventory().add(result)) player.drop(result, false);
        return InteractionResult.SUCCESS;
    }
}
