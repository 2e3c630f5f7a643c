package com.hp.thermalshockreforged.world;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;
import com.hp.thermalshockreforged.entity.fauna.FaunaEntities;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;

import org.junit.jupiter.api.Test;

/**
 * The mod's creatures spawn on their own around a player in Loqendia, each where its registered
 * placement rule allows: fish in water, flares on grassy shale, monsters on dry ground in the dark
 * (under a roof at noon), none right next to the player; on peaceful no monster spawns.
 */
class NaturalSpawningTest
{
    @Test
    void theModsCreaturesSpawnAroundAPlayerInLoqendiaWhereTheirRulesAllow()
    {
        final MinecraftServer server = TestGame.server().server();
        final ServerLevel level = server.getLevel(LoqendiaContent.DIMENSION);
        final BlockPos home = TestGame.area().below();
        final BlockPos away = TestGame.area().below();
        // Grassy shale around the player, and to the west a roofed hall over a pond four deep.
        for (final BlockPos pos : BlockPos.betweenClosed(home.offset(-64, -1, -64), home.offset(63, -1, 63)))
        {
            level.setBlock(pos, TerrainContent.GRASSY_SHALE.get().defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        for (final BlockPos pos : BlockPos.betweenClosed(home.offset(-48, -4, -8), home.offset(-33, -1, 7)))
        {
            level.setBlock(pos, Blocks.WATER.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        for (final BlockPos pos : BlockPos.betweenClosed(home.offset(-64, 3, -64), home.offset(-25, 3, 63)))
        {
            level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        final ServerPlayer player = TestGame.player(home);
        player.setGameMode(GameType.CREATIVE);
        final long time = level.getDayTime() - level.getGameTime();
        level.setDayTime(6000);
        final Map<Entity, BlockPos> spawned = new LinkedHashMap<>();
        final Map<Entity, BlockPos> onPeaceful = new LinkedHashMap<>();
        server.getWorldData().setDifficulty(Difficulty.PEACEFUL);
        level.getGameRules().set(GameRules.SPAWN_MOBS, true, server);
        try
        {
            for (int tick = 0; tick < 700; tick++)
            {
                if (tick == 500)
                {
                    onPeaceful.putAll(spawned);
                    server.getWorldData().setDifficulty(Difficulty.NORMAL);
                }
                // Every 10 ticks the player steps away: what spawned despawns far from it, and new creatures spawn when it is back.
                final BlockPos at = tick % 10 == 9 ? away : home;
                player.teleportTo(level, at.getX() + 0.5, at.getY(), at.getZ() + 0.5, Set.of(), 0.0F, 0.0F, false);
                TestGame.server().tick(1);
                for (final Entity entity : level.getAllEntities())
                {
                    if (entity instanceof Mob)
                    {
                        spawned.putIfAbsent(entity, entity.blockPosition());
                    }
                }
            }
        }
        finally
        {
            level.getGameRules().set(GameRules.SPAWN_MOBS, false, server);
            server.getWorldData().setDifficulty(Difficulty.NORMAL);
            level.setDayTime(time + level.getGameTime());
        }

        final Set<EntityType<?>> kinds = spawned.keySet().stream().map(Entity::getType).collect(Collectors.toSet());
        assertTrue(kinds.size() >= 10, kinds.toString());
        // None right next to the player (24 blocks off at least, less a step since); on the bare ground where it steps away
        // (east), some farther off than the few chunks its steps there read, in chunks that its presence keeps loaded.
        assertTrue(spawned.values().stream().allMatch(pos -> pos.distSqr(home) >= 23 * 23));
        assertTrue(spawned.values().stream().anyMatch(pos -> pos.getX() > home.getX() + 150 && Math.hypot(pos.getX() - away.getX(), pos.getZ() - away.getZ()) > 48));
        assertFalse(onPeaceful.isEmpty());
        assertTrue(onPeaceful.keySet().stream().noneMatch(entity -> entity.getType().getCategory() == MobCategory.MONSTER), onPeaceful.toString());
        int fish = 0, flares = 0, monsters = 0;
        for (final Map.Entry<Entity, BlockPos> entry : spawned.entrySet())
        {
            final MobCategory category = entry.getKey().getType().getCategory();
            if (category == MobCategory.WATER_AMBIENT || category == MobCategory.WATER_CREATURE)
            {
                fish++;
                assertTrue(level.getBlockState(entry.getValue()).is(Blocks.WATER), entry.toString());
            }
            if (entry.getKey().getType() == FaunaEntities.FLARE.get())
            {
                flares++;
                assertTrue(level.getBlockState(entry.getValue().below()).is(TerrainContent.GRASSY_SHALE.get()), entry.toString());
            }
            if (category == MobCategory.MONSTER)
            {
                monsters++;
                assertTrue(!level.canSeeSky(entry.getValue()) && level.getFluidState(entry.getValue()).isEmpty(), entry.toString());
            }
        }
        assertTrue(fish > 0 && flares > 0 && monsters > 0, fish + " fish, " + flares + " flares, " + monsters + " monsters");
    }
}
