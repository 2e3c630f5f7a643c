package com.hp.thermalshockreforged.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A player's right click on a block, as the client sends it: the stack goes to the main hand and
 * the server's game mode uses it on the top face of the block.
 */
public final class BlockUse
{
    private BlockUse()
    {
    }

    public static InteractionResult useOn(final ServerPlayer player, final BlockPos pos, final ItemStack stack)
    {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player.gameMode.useItemOn(player, player.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** How many of the item the player carries. */
    public static int carried(final Player player, final Item item)
    {
        return player.getInventory().getNonEquipmentItems().stream().filter(stack -> stack.is(item)).mapToInt(ItemStack::getCount).sum();
    }
}
