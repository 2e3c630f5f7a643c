/*
 * Reads the mod's recipe kinds on the server and on the client level of the test client. The
 * client list must hold the same ids in the same order, made of new objects decoded from the
 * stream. The second test parses JSON with each serializer's codec through RegistryOps and expects
 * the rule-breaking cases to fail.
 */
package com.hp.thermalshockreforged.content.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.fabrication.FabricationContent;
import com.mojang.serialization.JsonOps;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.junit.jupiter.api.Test;

/**
 * The recipe kinds are read from data through the mod's codecs, and the kinds the mod picks
 * reach the client through their stream codecs.
 */
class RecipeKindsTest
{
    @Test
    void kindsAreReadFromDataAndSyncedToTheClient()
    {
        final Minecraft client = TestGame.client().client();
        final ServerLevel server = TestGame.server().overworld();

        // The list order is part of the check: cryonic_energy comes before pyrogenic_energy.
        final List<RecipeHolder<CentrifugeRecipe>> served = RecipeContent.CENTRIFUGE.all(server);
        assertEquals(List.of("thermal_shock_reforged:centrifuge/cryonic_energy", "thermal_shock_reforged:centrifuge/pyrogenic_energy"),
                served.stream().map(holder -> holder.id().identifier().toString()).toList());
        final List<RecipeHolder<CentrifugeRecipe>> synced = RecipeContent.CENTRIFUGE.all(client.level);
        assertEquals(served.stream().map(RecipeHolder::id).toList(), synced.stream().map(RecipeHolder::id).toList());
        // Decoded anew on the client, not the server's objects.
        assertTrue(synced.getFirst().value() != served.getFirst().value());
        // The decoded copy still names the same result item as the server's recipe.
        assertEquals(served.getFirst().value().result().item(), synced.getFirst().value().result().item());

        final NpcTradeRecipe trade = RecipeContent.NPC_TRADE.get(client.level, NpcTradeRecipe.id("qo_wallbore"));
        // The qo_wallbore trade charges 12 adamantine spice.
        assertEquals(12, trade.cost(net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(RecipeContent.id("adamantine_spice"))));
        // At least two fabrication recipes reach the client.
        assertTrue(RecipeContent.recipes(client.level).byType(FabricationContent.TYPE.get()).size() >= 2);
        // An id of another kind gives no recipe.
        assertNull(RecipeContent.EXTRACTION.get(client.level, RecipeContent.id("centrifuge/cryonic_energy")));
    }

    @Test
    void codecsRejectWhatTheRulesForbid()
    {
        // RegistryOps lets the ids in the JSON resolve against the server's registries while
        // parsing.
        final RegistryOps<com.google.gson.JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, TestGame.server().server().registryAccess());
        // The centrifuge needs exactly two energies.
        assertTrue(RecipeContent.CENTRIFUGE.serializer().get().codec().codec().parse(ops, JsonParser.parseString(
                "{\"energy\":[\"thermal_shock_reforged:cryonic_energy\"],\"ingredient\":\"thermal_shock_reforged:frost_pearl\",\"result\":{\"id\":\"thermal_shock_reforged:ruby\"}}")).isError());
        // Negative trade levels fail; left out, the trade costs no levels and no items.
        assertTrue(RecipeContent.NPC_TRADE.serializer().get().codec().codec().parse(ops, JsonParser.parseString(
                "{\"levels\":-1,\"result\":{\"id\":\"thermal_shock_reforged:ruby\"}}")).isError());
        // A trade with only a result parses to 0 levels and an empty cost list.
        final NpcTradeRecipe free = RecipeContent.NPC_TRADE.serializer().get().codec().codec().parse(ops, JsonParser.parseString(
                "{\"result\":{\"id\":\"thermal_shock_reforged:ruby\"}}")).getOrThrow();
        assertEquals(0, free.levels());
        assertTrue(free.costs().isEmpty());
        // An extraction chance above 1 fails.
        assertTrue(RecipeContent.EXTRACTION.serializer().get().codec().codec().parse(ops, JsonParser.parseString(
                "{\"ingredient\":\"thermal_shock_reforged:ruby\",\"outputs\":[{\"item\":{\"id\":\"thermal_shock_reforged:ruby\"},\"chance\":1.5}]}")).isError());
    }
}
