/*
 * Places altar, ring and pylon core blocks on the overworld and uses items on them as the player.
 * The first test unlocks the frigid altar with its key, checking the player state, the world
 * progress data and the message sent. It then sets a core on the altar and follows the core's
 * animation until the core is replaced by the recipe's loot. The second test shows that, for a
 * player who has not unlocked an altar, a core on the altar vanishes without loot. A core on a
 * pylon ring, by contrast, stays put and is not animating.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.BlockUse;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.world.WorldProgressData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/**
 * The frigid altar unlocks with its key, and a pylon core set on an altar turns into the loot
 * of its altar conversion recipe.
 */
class AltarTest
{
    /**
     * The items of all item entities within four blocks of pos; this also catches drops that have
     * scattered from the altar.
     */
    private static List<ItemStack> loot(final ServerLevel level, final BlockPos pos)
    {
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(4)).stream().map(ItemEntity::getItem).toList();
    }

    @Test
    void keyUnlocksTheAltarAndACoreSetOnItTurnsIntoItsLoot()
    {
        final BlockPos altar = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(altar.south(3));
        level.setBlock(altar, GeoDecorContent.block(GeoDecorKind.FRIGID_ALTAR).defaultBlockState(), Block.UPDATE_ALL);
        final ItemStack key = new ItemStack(MaterialContent.items().get("frigid_altar_key").get());
        // The key unlocks the altar for this player and also sets the world wide flag, and both
        // are asserted.
        BlockUse.useOn(player, altar, key);
        assertTrue(AltarBlock.unlocked(player));
        assertTrue(WorldProgressData.get(level).altarUnlocked());
        assertTrue(player.getReceivedMessages().contains(Component.translatable("message.thermal_shock_reforged.altar.unlocked")));
        // Using the key a second time only sends the already unlocked message.
        BlockUse.useOn(player, altar, key);
        assertTrue(player.getReceivedMessages().contains(Component.translatable("message.thermal_shock_reforged.altar.already_unlocked")));

        BlockUse.useOn(player, altar, new ItemStack(GeoDecorContent.item(GeoDecorKind.PYLON_CORE)));
        // The core is set on the block above the altar and starts with animation value 1.
        assertEquals(1, level.getBlockState(altar.above()).getValue(GeoDecorBlock.ANIMATION));
        // At 39 ticks the core is still there; one tick later, at 40 in all, it is gone, and
        // exactly one cryonic energy has dropped.
        TestGame.server().tick(39);
        assertTrue(level.getBlockState(altar.above()).is(GeoDecorContent.block(GeoDecorKind.PYLON_CORE)));
        TestGame.server().tick(1);
        assertTrue(level.getBlockState(altar.above()).isAir());
        assertEquals(List.of(MaterialContent.items().get("cryonic_energy").get()),
                loot(level, altar).stream().map(ItemStack::getItem).toList());
    }

    @Test
    void lockedPlayersCoresExplodeWhileCoresOnARingWait()
    {
        final BlockPos altar = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        // The player is twelve blocks south, and the ring is twelve blocks east of the altar.
        final ServerPlayer player = TestGame.player(altar.south(12));
        level.setBlock(altar, GeoDecorContent.block(GeoDecorKind.FERROUS_ALTAR).defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(altar.east(12), GeoDecorContent.block(GeoDecorKind.PYLON_RING).defaultBlockState(), Block.UPDATE_ALL);
        BlockUse.useOn(player, altar, new ItemStack(GeoDecorContent.item(GeoDecorKind.PYLON_CORE)));
        BlockUse.useOn(player, altar.east(12), new ItemStack(GeoDecorContent.item(GeoDecorKind.PYLON_CORE)));
        // This player has not unlocked any altar, so the altar use sends the locked message.
        assertTrue(player.getReceivedMessages().contains(Component.translatable("message.thermal_shock_reforged.altar.locked")));

        // After 41 ticks the core on the altar is gone and nothing dropped, while the core on the
        // ring is still there with animation value 0.
        TestGame.server().tick(41);
        assertTrue(level.getBlockState(altar.above()).isAir());
        assertTrue(loot(level, altar).isEmpty());
        assertTrue(level.getBlockState(altar.east(12).above()).is(GeoDecorContent.block(GeoDecorKind.PYLON_CORE)));
        assertEquals(0, level.getBlockState(altar.east(12).above()).getValue(GeoDecorBlock.ANIMATION));
    }
}
