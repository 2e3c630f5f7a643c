package com.hp.thermalshockreforged.entity;

import com.hp.thermalshockreforged.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * A test's own corner of the started game: a stone floor, the test's player and mobs spawned
 * from their types there, as /summon spawns them.
 */
public final class MobArena
{
    public final BlockPos pos = TestGame.area();
    public final ServerLevel level = TestGame.server().overworld();

    public MobArena floor(final int radius)
    {
        for (int x = -radius; x <= radius; x++)
        {
            for (int z = -radius; z <= radius; z++)
            {
                level.setBlock(pos.offset(x, -1, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        return this;
    }

    public <T extends Entity> T spawn(final EntityType<T> type, final int dx, final int dy, final int dz)
    {
        return type.spawn(level, pos.offset(dx, dy, dz), EntitySpawnReason.COMMAND);
    }

    /**
     * The player uses the stack on the top face of the block at on, as a right click does.
     */
    public InteractionResult useOn(final ServerPlayer player, final ItemStack stack, final BlockPos on)
    {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        final BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(on).add(0.0, 0.5, 0.0), Direction.UP, on, false);
        return player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND, hit);
    }

    public static void tick(final int ticks)
    {
        TestGame.server().tick(ticks);
    }
}
