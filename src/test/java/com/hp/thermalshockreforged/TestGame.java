package com.hp.thermalshockreforged;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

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
     * An empty corner at y 64, 256 blocks from every other test's; mobs do not spawn on their own in the shared world.
     */
    public static BlockPos area()
    {
        server().server().getGameRules().set(GameRules.SPAWN_MOBS, false, server().server());
        return new BlockPos(AREAS.incrementAndGet() * 256, 64, 0);
    }

    /**
     * The first position (of 64, a chunk apart) east of a fresh area whose biome in level is the
     * given one of the mod's.
     */
    public static BlockPos inBiome(final ServerLevel level, final String biome)
    {
        BlockPos pos = area();
        for (int step = 0; step < 64 && !level.getBiome(pos).is(Identifier.fromNamespaceAndPath("thermal_shock_reforged", biome)); step++)
        {
            pos = pos.east(16);
        }
        return pos;
    }

    /**
     * A new player logged in to the overworld and standing at pos.
     */
    public static ServerPlayer player(final BlockPos pos)
    {
        final String name = "player" + AREAS.incrementAndGet();
        // An offline player's id comes from its name, so a run repeats itself.
        final ServerPlayer player = server().server().getPlayerList().joinPlayer(UUID.nameUUIDFromBytes(name.getBytes()), name);
        player.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        return player;
    }

    /**
     * Run after every test (registered in META-INF/services): what a test left in the shared world
     * (mobs, projectiles, pending blasts, its players) goes, so that it cannot act on the next test.
     * The client's player stays.
     */
    public static final class Cleanup implements AfterEachCallback
    {
        @Override
        public void afterEach(final ExtensionContext context)
        {
            final MinecraftServer server = MinecraftServer.getCurrent();
            if (server == null)
            {
                return;
            }
            for (final ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers()))
            {
                if (!player.getUUID().equals(Minecraft.PLAYER_UUID))
                {
                    server.getPlayerList().remove(player);
                }
            }
            for (final ServerLevel level : server.getAllLevels())
            {
                for (final Entity entity : level.getAllEntities())
                {
                    if (!(entity instanceof Player))
                    {
                        entity.discard();
                    }
                }
            }
        }
    }
}
