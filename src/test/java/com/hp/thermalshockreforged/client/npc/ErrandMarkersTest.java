package com.hp.thermalshockreforged.client.npc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.ClientPlay;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergeContent;
import com.hp.thermalshockreforged.content.npc.laut.LautContent;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugContent;
import com.hp.thermalshockreforged.entity.labmachinist.LabContent;

import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;

import org.junit.jupiter.api.Test;

/**
 * A red "!" floats over each NPC near the camera whose errand the server reports pending;
 * finishing the errand's final advancement takes it away.
 */
class ErrandMarkersTest
{
    @Test
    void markersFloatOverNpcsWhoseErrandIsPending()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = ClientPlay.player(pos);
        final ServerLevel level = player.level();
        ConciergeContent.CONCIERGE.get().spawn(level, pos.east(3), EntitySpawnReason.SPAWN_ITEM_USE);
        ShutterbugContent.SHUTTERBUG.get().spawn(level, pos.west(3), EntitySpawnReason.SPAWN_ITEM_USE);
        LabContent.LAB_MACHINIST.get().spawn(level, pos.north(3), EntitySpawnReason.SPAWN_ITEM_USE);
        // Laut stands beyond the 48 blocks the marker shows at.
        LautContent.LAUT.get().spawn(level, pos.south(60), EntitySpawnReason.SPAWN_ITEM_USE);
        ClientPlay.tick(1);
        final List<String> finals = List.of("blasphemy_4", "leaf_it_to_me_3", "icebreaker_2", "uneasy_alliance_1", "babies_or_pets");
        finals.forEach(id -> revoke(player, id));
        try
        {
            // Shutterbug's errand done: the concierge and the machinist (alliance pending) get one.
            award(player, "leaf_it_to_me_3");
            assertEquals(2, glyphs());
            // Icebreaker done but not the alliance: the machinist still has one.
            award(player, "icebreaker_2");
            assertEquals(2, glyphs());
            award(player, "uneasy_alliance_1");
            assertEquals(1, glyphs());

            // Hidden with the GUI.
            Minecraft.getInstance().options.hideGui = true;
            assertEquals(0, glyphs());
            Minecraft.getInstance().options.hideGui = false;

            // The concierge's final advancement takes the last one away.
            award(player, "blasphemy_4");
            assertEquals(0, glyphs());
        }
        finally
        {
            Minecraft.getInstance().options.hideGui = false;
            finals.forEach(id -> revoke(player, id));
        }
    }

    private static void award(final ServerPlayer player, final String id)
    {
        final AdvancementHolder advancement = player.level().getServer().getAdvancements().get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", id));
        advancement.value().criteria().forEach(criterion -> player.getAdvancements().award(advancement, criterion));
    }

    private static void revoke(final ServerPlayer player, final String id)
    {
        final AdvancementHolder advancement = player.level().getServer().getAdvancements().get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", id));
        advancement.value().criteria().forEach(criterion -> player.getAdvancements().revoke(advancement, criterion));
    }

    /** The "!" glyphs the markers draw in the frame of one client tick. */
    private static int glyphs()
    {
        return ClientPlay.drawn("text", Minecraft.getInstance()::tick) / 4;
    }
}
