/*
 * Builds single-use loot tables from JSON while the test runs and rolls them through
 * LootContent.roll, to test the mod's loot conditions and its unlimited_lifetime function. roll
 * parses a one-pool table, registers it under a test/ name in the server's reloadable registries,
 * then rolls it by that name for the player. The first test sets the world_crux condition against
 * the world's current crux, and the game_rule condition against vanilla, mod, config and unknown
 * rule names. The second follows the marked stick from the roll to a spawned item entity that
 * never ages out.
 */
package com.hp.thermalshockreforged.content.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.world.WorldProgressData;
import com.mojang.serialization.JsonOps;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * Loot tables of a data pack gated on the world's crux and on game rules, and items that
 * unlimited_lifetime marks lying on the ground for good.
 */
class LootContentTest
{
    /** Rolls a table, as data gives it, whose one stick is gated on condition, through LootContent.roll. */
    private static List<ItemStack> roll(final String name, final String condition, final ServerPlayer player)
    {
        // The level's registry access is what lets the parse resolve item, condition and function
        // ids.
        final ServerLevel level = player.level();
        // One roll of one stick entry, carrying the caller's condition and the unlimited_lifetime
        // function. The condition is pasted in as is, so it must be one complete JSON object.
        final String json = "{\"pools\": [{\"rolls\": 1, \"entries\": [{\"type\": \"minecraft:item\", \"name\": \"minecraft:stick\","
                + " \"conditions\": [" + condition + "], \"functions\": [{\"function\": \"thermal_shock_reforged:unlimited_lifetime\"}]}]}]}";
        // getOrThrow fails the test at once if the JSON or any id in it does not parse.
        final LootTable table = LootTable.DIRECT_CODEC.parse(RegistryOps.create(JsonOps.INSTANCE, level.registryAccess()),
                JsonParser.parseString(json)).getOrThrow();
        // The key's path must match the test/ name given to LootContent.roll just below, or the
        // roll would not find this table.
        level.getServer().reloadableRegistries().addLootTable(
                ResourceKey.create(Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "test/" + name)), table);
        return LootContent.roll(level, "test/" + name, player);
    }

    @Test
    void cruxAndGameRuleConditionsGateTheLoot()
    {
        final ServerPlayer player = TestGame.player(TestGame.area());
        // A min equal to the current crux still passes, so the check is inclusive. A min 0.5
        // higher gives nothing.
        final double crux = WorldProgressData.get(player.level()).worldCrux();
        assertEquals(1, roll("crux_reached", "{\"condition\": \"thermal_shock_reforged:world_crux\", \"min\": " + crux + "}", player).size());
        assertTrue(roll("crux_ahead", "{\"condition\": \"thermal_shock_reforged:world_crux\", \"min\": " + (crux + 0.5) + "}", player).isEmpty());

        final String rule = "{\"condition\": \"thermal_shock_reforged:game_rule\", \"rule\": \"%s\"}";
        // These expect mob_griefing on and keep_inventory off in the test world.
        assertEquals(1, roll("rule_on", rule.formatted("mob_griefing"), player).size());
        assertTrue(roll("rule_off", rule.formatted("keep_inventory"), player).isEmpty());
        // A namespaced mod rule and a camel-case config name are accepted as rule names too.
        assertEquals(1, roll("rule_mod", rule.formatted("thermal_shock_reforged:loqendia_generate_special_structures"), player).size());
        assertEquals(1, roll("rule_config", rule.formatted("loqendiaDropHeartCrystals"), player).size());
        // An unknown rule name gives an empty roll, not an error.
        assertTrue(roll("rule_unknown", rule.formatted("no_such_rule"), player).isEmpty());
    }

    @Test
    void anUnlimitedLifetimeDropLiesForeverAndLosesItsMark()
    {
        final ServerPlayer player = TestGame.player(TestGame.area());
        // With a min of 0.0 the stick drops, and getFirst takes it.
        final ItemStack stick = roll("unlimited", "{\"condition\": \"thermal_shock_reforged:world_crux\", \"min\": 0.0}", player).getFirst();
        // The function marks the rolled stack through custom data.
        assertTrue(stick.has(DataComponents.CUSTOM_DATA));
        final BlockPos pos = TestGame.area();
        assertTrue(LootContent.spawn(player.level(), Vec3.atCenterOf(pos), stick, 10));
        final ItemEntity item = player.level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1.0)).getFirst();
        assertEquals(Items.STICK, item.getItem().getItem());
        // Once spawned, the item carries no unlimited_lifetime mark.
        assertFalse(item.getItem().getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                .contains("thermal_shock_reforged:unlimited_lifetime"));
        // An age of -32768 is the value vanilla gives an item entity that never despawns.
        assertEquals(-32768, item.getAge());
    }
}
