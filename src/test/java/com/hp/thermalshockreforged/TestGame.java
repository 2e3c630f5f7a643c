package com.hp.thermalshockreforged;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.StandInLoader;

/**
 * The game as tests reach it: started once per test run through the loader, as the host starts
 * it. Tests share the world, so each takes its own area and its own player.
 */
public final class TestGame
{
    private static final AtomicInteger AREAS = new AtomicInteger();

    private TestGame()
    {
    }

    public static StandInLoader.Handle server()
    {
        return StandInLoader.start(false);
    }

    public static StandInLoader.Handle client()
    {
        return StandInLoader.start(true);
    }

    /**
     * An empty corner at y 64, 256 blocks from every other test's.
     */
    public static BlockPos area()
    {
        return new BlockPos(AREAS.incrementAndGet() * 256, 64, 0);
    }

    /**
     * A new player logged in to the overworld and standing at pos.
     */
    public static ServerPlayer player(final BlockPos pos)
    {
        final ServerPlayer player = server().server().getPlayerList().joinPlayer(UUID.randomUUID(), "player" + AREAS.incrementAndGet());
        player.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        return player;
    }
}
