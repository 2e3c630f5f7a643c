/*
 * Checks how geo-decor caches open in the shared overworld. A cryonic cache stays shut and sends a
 * locked message to a bare hand. It opens for a cryonic key even when its upper cell is the one
 * used, and drops cryonic alloy. On a trapped pad it opens with no key, clears trapped darksteel
 * within reach and spawns bonerahna, with no loot. An enchanted cache opens only on a cache pad.
 * Each test builds its blocks with the helpers below and acts through BlockUse.useOn from a player
 * two blocks south of the cache.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.BlockUse;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.fauna.BonerahnaEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/**
 * Caches opened with keys or on pads.
 */
class CacheTest
{
    /**
     * Places the default state of the kind's block with UPDATE_ALL, so neighbours get their
     * updates as in play; the caches that react to what lies under them depend on that order.
     */
    private static void set(final BlockPos pos, final GeoDecorKind kind)
    {
        TestGame.server().overworld().setBlock(pos, GeoDecorContent.block(kind).defaultBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Collects the item of every item entity in the 5 by 5 by 5 box centred on pos; the tests
     * compare this list for exact equality, so any stray drop nearby would fail them.
     */
    private static List<Item> drops(final ServerLevel level, final BlockPos pos)
    {
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2)).stream().map(item -> item.getItem().getItem()).toList();
    }

    @Test
    void cryonicCacheOpensForItsKeyEvenThroughItsUpperCell()
    {
        final BlockPos cache = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(cache.south(2));
        set(cache, GeoDecorKind.CRYONIC_CACHE);
        BlockUse.useOn(player, cache, ItemStack.EMPTY);
        assertTrue(player.getReceivedMessages().contains(Component.translatable("message.thermal_shock_reforged.cache.locked")));
        assertTrue(level.getBlockState(cache).is(GeoDecorContent.block(GeoDecorKind.CRYONIC_CACHE)));

        final ItemStack keys = new ItemStack(MaterialContent.items().get("cryonic_key").get(), 2);
        // The key is used on the cell above the cache, not on the cache, yet both cells must end
        // up as air.
        BlockUse.useOn(player, cache.above(), keys);
        assertTrue(level.getBlockState(cache).isAir());
        assertTrue(level.getBlockState(cache.above()).isAir());
        // Two keys are handed over, so a remaining count of 1 proves exactly one key is spent per
        // opening.
        assertEquals(1, keys.getCount());
        assertEquals(List.of(MaterialContent.items().get("cryonic_alloy").get()), drops(level, cache));
    }

    @Test
    void trappedPadOpensTheCacheWithoutAKeyAndSpringsTheTrap()
    {
        final BlockPos cache = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(cache.south(2));
        set(cache.below(), GeoDecorKind.TRAPPED_CACHE_PAD);
        set(cache, GeoDecorKind.CRYONIC_CACHE);
        final Block darksteel = MaterialContent.blocks().get("trapped_darksteel_block").get();
        // The block nine east and nine up is expected to be cleared, while the block ten east must
        // stay, which marks the edge of the trap's reach as this test pins it.
        level.setBlock(cache.east(9).above(9), darksteel.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(cache.east(10), darksteel.defaultBlockState(), Block.UPDATE_ALL);
        BlockUse.useOn(player, cache, ItemStack.EMPTY);
        assertTrue(level.getBlockState(cache).isAir());
        assertTrue(level.getBlockState(cache.below()).isAir());
        assertTrue(level.getBlockState(cache.east(9).above(9)).isAir());
        assertTrue(level.getBlockState(cache.east(10)).is(darksteel));
        final List<BonerahnaEntity> trap = level.getEntitiesOfClass(BonerahnaEntity.class, new AABB(cache).inflate(3));
        // Nine bonerahna are expected within three blocks of the cache; they are discarded so they
        // don't linger in the shared world.
        assertEquals(9, trap.size());
        trap.forEach(BonerahnaEntity::discard);
        // A trapped opening yields no loot at all.
        assertTrue(drops(level, cache).isEmpty());
    }

    @Test
    void enchantedCacheOpensOnlyOnACachePad()
    {
        final BlockPos cache = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(cache.south(2));
        // Plain stone under the cache is not a pad, so the bare-hand use just after must leave the
        // enchanted cache in place.
        level.setBlock(cache.below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        set(cache, GeoDecorKind.ENCHANTED_CACHE);
        BlockUse.useOn(player, cache, ItemStack.EMPTY);
        assertTrue(level.getBlockState(cache).is(GeoDecorContent.block(GeoDecorKind.ENCHANTED_CACHE)));

        set(cache.below(), GeoDecorKind.SHALE_CACHE_PAD);
        BlockUse.useOn(player, cache, ItemStack.EMPTY);
        assertTrue(level.getBlockState(cache).isAir());
        assertEquals(List.of(MaterialContent.items().get("ruby").get()), drops(level, cache));
    }
}
