package com.hp.thermalshockreforged.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.BlockUse;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.atlas.AtlasContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import java.util.List;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/**
 * The special structures are placed from their templates as the world progresses: Shalespring
 * when a player first arrives in Loqendia, the keystone chamber (with its messages) when a player
 * who never arrived wakes up, the palace when a player enters it.
 */
class PlacementsTest
{
    private static AdvancementHolder advancement(final String id)
    {
        return TestGame.server().server().getAdvancements().get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", id));
    }

    private static List<String> keys(final List<Component> messages)
    {
        return messages.stream().map(Component::getString).toList();
    }

    @Test
    void arrivingInLoqendiaFirstPlacesShalespringOnce()
    {
        final ServerLevel level = TestGame.server().server().getLevel(LoqendiaContent.DIMENSION);
        final BlockPos origin = new BlockPos(316, 53, 299);
        for (int player = 0; player < 2; player++)
        {
            final ServerPlayer arriving = TestGame.player(TestGame.area());
            arriving.teleportTo(level, arriving.getX(), arriving.getY(), arriving.getZ(), Set.of(), 0.0F, 0.0F, false);
            assertTrue(arriving.getAdvancements().getOrStartProgress(advancement("loqendia_get")).isDone());
            // The shipped template's corner block, placed on the world's first arrival (this one or an earlier test's), then not again.
            assertEquals(player == 0, level.getBlockState(origin).is(MaterialContent.blocks().get("shale_bricks").get()), "after player " + player);
            level.setBlock(origin, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    @Test
    void wakingUpBeforeArrivingPlacesTheKeystoneChamberAndItsNoticesFollow()
    {
        final MinecraftServer server = TestGame.server().server();
        final BlockPos origin = new BlockPos(1333, 133, 1333);
        final ServerPlayer sleeper = TestGame.player(origin.above(2));
        final long time = server.overworld().getDayTime();
        // The player goes to bed in the last hour of the night and wakes when day breaks, in the 61st tick, the notice's first.
        server.overworld().setDayTime(23400);
        server.overworld().setBlock(origin.above(), Blocks.RED_BED.defaultBlockState(), Block.UPDATE_ALL);
        BlockUse.useOn(sleeper, origin.above(), ItemStack.EMPTY);
        TestGame.server().tick(60);
        assertTrue(server.overworld().getBlockState(origin).isAir());
        TestGame.server().tick(1);
        // The shipped chamber holds the keystone puzzle: a button at its corner, the lever seven blocks in.
        assertTrue(server.overworld().getBlockState(origin).is(GeoDecorContent.block(GeoDecorKind.RINTHIUM_BUTTON)));
        assertTrue(server.overworld().getBlockState(origin.south(7)).is(GeoDecorContent.block(GeoDecorKind.RINTHIUM_LEVER)));
        final int before = server.getPlayerList().getBroadcastMessages().size();
        TestGame.server().tick(98);
        assertEquals(before, server.getPlayerList().getBroadcastMessages().size());
        TestGame.server().tick(1);
        TestGame.server().tick(45);
        final List<Component> broadcast = server.getPlayerList().getBroadcastMessages();
        assertEquals(List.of("message.thermal_shock_reforged.keystone.gift", "message.thermal_shock_reforged.keystone.invitation"),
                keys(broadcast.subList(before, broadcast.size())));
        TestGame.server().tick(75);
        assertTrue(keys(sleeper.getReceivedMessages()).contains("message.thermal_shock_reforged.keystone.puzzle_buttons"));
        server.overworld().setDayTime(time);
    }

    @Test
    void enteringThePalaceDimensionPlacesThePalace()
    {
        final MinecraftServer server = TestGame.server().server();
        final ServerPlayer player = TestGame.player(TestGame.area());
        final ServerLevel palace = server.getLevel(AtlasContent.PALACE);
        player.teleportTo(palace, 0.5, 186, 0.5, Set.of(), 0.0F, 0.0F, false);
        assertTrue(player.getAdvancements().getOrStartProgress(advancement("palace_get")).isDone());
        // The shipped palace holds the return atlas.
        assertTrue(palace.getBlockState(PalaceGeneration.RETURN_ATLAS).is(GeoDecorContent.block(GeoDecorKind.ATLAS)));
        assertTrue(WorldProgressData.get(palace).palaceExists());
    }
}
