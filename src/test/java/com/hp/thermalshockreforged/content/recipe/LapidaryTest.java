/*
 * Tests the lapidarian workbench, which works a held item by its lapidary recipe. Each test sets
 * the bench, uses it with a stack through BlockUse.useOn, and reads the item entities that land
 * within two blocks of it. A recipe with a result drops that item, a recipe with a loot table
 * rolls it, and other items leave the stack alone. The last test parses recipe JSON directly with
 * the serializer's codec.
 */
package com.hp.thermalshockreforged.content.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.BlockUse;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/**
 * The lapidarian workbench works one held item by its lapidary recipe.
 */
class LapidaryTest
{
    /**
     * Looks up a mod item by its bare id in MaterialContent.
     */
    private static Item item(final String id)
    {
        return MaterialContent.items().get(id).get();
    }

    private static List<ItemStack> drops(final ServerLevel level, final BlockPos bench)
    {
        // Collects the item stacks of every item entity within two blocks of the bench.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(bench).inflate(2)).stream().map(ItemEntity::getItem).toList();
    }

    @Test
    void benchCutsOneHeldRoughRubyIntoARuby()
    {
        final BlockPos bench = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(bench.south(2));
        level.setBlock(bench, NativeDecorContent.LAPIDARIAN_WORKBENCH.get().defaultBlockState(), Block.UPDATE_ALL);
        final ItemStack rough = new ItemStack(item("rough_ruby"), 3);
        // One use works a single item, so 3 rough rubies leave 2 in the held stack.
        BlockUse.useOn(player, bench, rough);
        assertEquals(2, rough.getCount());
        // Exactly one dropped stack, and it is a ruby.
        assertEquals(List.of(item("ruby")), drops(level, bench).stream().map(ItemStack::getItem).toList());
    }

    @Test
    void benchRollsTheLootOfRocksAndLeavesOtherItemsAlone()
    {
        final BlockPos bench = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(bench.south(2));
        level.setBlock(bench, NativeDecorContent.LAPIDARIAN_WORKBENCH.get().defaultBlockState(), Block.UPDATE_ALL);
        final ItemStack stick = new ItemStack(Items.STICK);
        BlockUse.useOn(player, bench, stick);
        // A stick has no lapidary recipe, so it stays at 1 and nothing drops.
        assertEquals(1, stick.getCount());
        assertTrue(drops(level, bench).isEmpty());

        final ItemStack rock = new ItemStack(item("ferrous_rock"));
        BlockUse.useOn(player, bench, rock);
        // The single rock is used up.
        assertTrue(rock.isEmpty());
        final List<ItemStack> rolled = drops(level, bench);
        // One roll, and a quarter of the time a second.
        assertTrue(rolled.size() == 1 || rolled.size() == 2, "rolls " + rolled.size());
        for (final ItemStack nuggets : rolled)
        {
            assertTrue(nuggets.is(item("ferrous_nugget")));
            // Every rolled stack is 2 ferrous nuggets.
            assertEquals(2, nuggets.getCount());
        }
    }

    @Test
    void recipeFilesNeedExactlyOneOfLootAndResult()
    {
        TestGame.server();
        // Has both a result and a loot_table, which the codec must refuse.
        final String both = "{\"ingredient\": \"minecraft:stick\", \"result\": {\"id\": \"minecraft:bone\"},"
                + " \"loot_table\": \"thermal_shock_reforged:gameplay/ferrous_rock_lapidary\", \"sound\": {\"sound\": \"minecraft:a\"}}";
        final String neither = "{\"ingredient\": \"minecraft:stick\", \"sound\": {\"sound\": \"minecraft:a\"}}";
        final String one = "{\"ingredient\": \"minecraft:stick\", \"result\": {\"id\": \"minecraft:bone\"}, \"sound\": {\"sound\": \"minecraft:a\"}}";
        // codec() gives the serializer's map codec; the second codec() turns it into a Codec that
        // can parse a whole JSON object.
        final var codec = RecipeContent.LAPIDARY.serializer().get().codec().codec();
        assertTrue(codec.parse(JsonOps.INSTANCE, JsonParser.parseString(both)).isError());
        assertTrue(codec.parse(JsonOps.INSTANCE, JsonParser.parseString(neither)).isError());
        // With only a result the parse succeeds, and getResultItem is passed null for the
        // registries here.
        assertEquals(Items.BONE, codec.parse(JsonOps.INSTANCE, JsonParser.parseString(one)).getOrThrow().getResultItem(null).getItem());
    }
}
