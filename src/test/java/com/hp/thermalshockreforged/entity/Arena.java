package com.hp.thermalshockreforged.entity;

import com.hp.thermalshockreforged.TestGame;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A creature test's ground: a stone floor (or a water pool) in a fresh area, creatures spawned
 * from their types, and server ticks until something happens. The static side hands out the
 * floor's centre; an instance ({@code new Arena().floor(radius)}) keeps its area's centre and
 * spawns relative to it.
 */
public final class Arena
{
    public final BlockPos pos = TestGame.area();
    public final ServerLevel level = level();

    public static ServerLevel level()
    {
        return TestGame.server().overworld();
    }

    /**
     * A stone floor radius blocks each way under this area's centre.
     */
    public Arena floor(final int radius)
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

    /**
     * A fresh area with a stone floor 12 blocks each way under y 64; returns the floor's top centre.
     */
    public static BlockPos floor()
    {
        return new Arena().floor(12).pos;
    }

    /**
     * A fresh area with water 8 blocks each way and 6 deep from y 64 down; returns its top centre.
     */
    public static BlockPos pool()
    {
        final BlockPos pos = floor().below(6);
        for (int x = -8; x <= 8; x++)
        {
            for (int z = -8; z <= 8; z++)
            {
                for (int y = 0; y < 7; y++)
                {
                    level().setBlock(pos.offset(x, y, z), y == 0 ? Blocks.STONE.defaultBlockState() : Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        return pos.above(6);
    }

    /**
     * Spawns at pos as a mob summons another.
     */
    public static <T extends Entity> T spawn(final EntityType<T> type, final BlockPos pos)
    {
        return type.spawn(level(), pos, EntitySpawnReason.MOB_SUMMONED);
    }

    /**
     * Spawns at the offset from this area's centre as /summon does.
     */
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

    /**
     * Server ticks until done holds, at most max; returns the ticks run.
     */
    public static int tickUntil(final int max, final BooleanSupplier done)
    {
        int ticks = 0;
        while (ticks < max && !done.getAsBoolean())
        {
            TestGame.server().tick(1);
            ticks++;
        }
        return ticks;
    }

    public static <T extends Entity> List<T> near(final Class<T> type, final BlockPos pos, final double radius)
    {
        return level().getEntitiesOfClass(type, new AABB(pos).inflate(radius), e -> e.isAlive());
    }
}
