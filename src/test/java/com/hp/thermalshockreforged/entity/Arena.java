package com.hp.thermalshockreforged.entity;

import com.hp.thermalshockreforged.TestGame;

import java.util.List;
import java.util.function.BooleanSupplier;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * A creature test's ground: a stone floor (or a water pool) in a fresh area, creatures spawned
 * from their types as /summon does, and server ticks until something happens.
 */
public final class Arena
{
    private Arena()
    {
    }

    public static ServerLevel level()
    {
        return TestGame.server().overworld();
    }

    /**
     * A fresh area with a stone floor 12 blocks each way under y 64; returns the floor's top centre.
     */
    public static BlockPos floor()
    {
        final BlockPos pos = TestGame.area();
        for (int x = -12; x <= 12; x++)
        {
            for (int z = -12; z <= 12; z++)
            {
                level().setBlock(pos.offset(x, -1, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        return pos;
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

    public static <T extends Entity> T spawn(final EntityType<T> type, final BlockPos pos)
    {
        return type.spawn(level(), pos, EntitySpawnReason.MOB_SUMMONED);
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

    /**
     * While open, every hit first posts AttackAttemptEvent and is refused when it is cancelled, as
     * the mod's mixins do at the head of hurtServer (the stand-in does not apply mixins).
     */
    public static AttackHooks attackHooks()
    {
        final AttackHooks hooks = new AttackHooks();
        NeoForge.EVENT_BUS.register(hooks);
        return hooks;
    }

    public static final class AttackHooks implements AutoCloseable
    {
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public void head(final LivingIncomingDamageEvent event)
        {
            if (NeoForge.EVENT_BUS.post(new AttackAttemptEvent(event.getEntity(), event.getSource(), event.getAmount())).isCanceled())
            {
                event.setCanceled(true);
            }
        }

        @Override
        public void close()
        {
            NeoForge.EVENT_BUS.unregister(this);
        }
    }
}
