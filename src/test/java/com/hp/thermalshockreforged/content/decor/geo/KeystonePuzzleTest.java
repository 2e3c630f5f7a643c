/*
 * Plays the keystone puzzle around a rinthium lever. Four rinthium buttons sit at fixed offsets,
 * and a keystone pedestal is expected to appear seven east and two up from the lever. Pulling the
 * lever with fewer than four buttons pressed leaves that spot empty. After the fourth press the
 * pedestal appears and a message names the puzzle centre. The pedestal gives one keystone, and a
 * second use from its upper cell gives no more. A pedestal whose persistent data says
 * KeystoneClaimed keeps the lever from setting caninteract.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.BlockUse;
import com.hp.thermalshockreforged.content.atlas.AtlasContent;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

/**
 * Four rinthium buttons arm the lever, the lever awakens the keystone pedestal, and the
 * pedestal hands out one keystone.
 */
class KeystonePuzzleTest
{
    /**
     * Offsets from the lever: two at x 14 and two at x 0, each seven south or north, forming a
     * rectangle whose centre is seven east of the lever, below the expected pedestal.
     */
    private static final BlockPos[] BUTTONS = {new BlockPos(14, 0, 7), new BlockPos(0, 0, 7), new BlockPos(14, 0, -7), new BlockPos(0, 0, -7)};

    @Test
    void buttonsArmTheLeverWhichAwakensAPedestalThatGivesOneKeystone()
    {
        final BlockPos lever = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        // Seven east and two south of the lever puts the player beside the puzzle's centre.
        final ServerPlayer player = TestGame.player(lever.east(7).south(2));
        level.setBlock(lever, GeoDecorContent.block(GeoDecorKind.RINTHIUM_LEVER).defaultBlockState(), Block.UPDATE_ALL);
        for (final BlockPos offset : BUTTONS)
        {
            level.setBlock(lever.offset(offset), GeoDecorContent.block(GeoDecorKind.RINTHIUM_BUTTON).defaultBlockState(), Block.UPDATE_ALL);
        }
        final BlockPos pedestal = lever.offset(7, 2, 0);
        for (int pressed = 0; pressed < BUTTONS.length; pressed++)
        {
            // The lever is pulled before each press, with 0 to 3 buttons down, and each pull must
            // leave the pedestal spot empty.
            BlockUse.useOn(player, lever, ItemStack.EMPTY);
            assertTrue(level.getBlockState(pedestal).isAir(), "lever pulled with " + pressed + " buttons");
            BlockUse.useOn(player, lever.offset(BUTTONS[pressed]), ItemStack.EMPTY);
            // ANIMATION 1 marks a pressed button.
            assertEquals(1, level.getBlockState(lever.offset(BUTTONS[pressed])).getValue(GeoDecorBlock.ANIMATION));
        }
        BlockUse.useOn(player, lever, ItemStack.EMPTY);
        assertTrue(level.getBlockState(pedestal).is(GeoDecorContent.block(GeoDecorKind.KEYSTONE_PEDESTAL)));
        assertTrue(player.getReceivedMessages().contains(Component.translatable("message.thermal_shock_reforged.keystone.puzzle_center")));

        BlockUse.useOn(player, pedestal, ItemStack.EMPTY);
        assertEquals(1, BlockUse.carried(player, AtlasContent.KEYSTONE.get()));
        // With slot 1 selected, the second use comes from a different hotbar slot, and the
        // keystone count must still be one.
        player.getInventory().setSelectedSlot(1);
        BlockUse.useOn(player, pedestal.above(), ItemStack.EMPTY);
        assertEquals(1, BlockUse.carried(player, AtlasContent.KEYSTONE.get()));
        assertTrue(level.getServer().getPlayerList().getBroadcastMessages()
                .contains(Component.translatable("message.thermal_shock_reforged.keystone.you_know")));

        // A claimed pedestal keeps the lever from running the puzzle again.
        level.setBlock(pedestal, GeoDecorContent.block(GeoDecorKind.INACTIVE_KEYSTONE_PEDESTAL).defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(pedestal, GeoDecorContent.block(GeoDecorKind.KEYSTONE_PEDESTAL).defaultBlockState(), Block.UPDATE_ALL);
        final var awakened = (GeoDecorBlockEntity) level.getBlockEntity(pedestal);
        awakened.getPersistentData().putBoolean("KeystoneClaimed", true);
        BlockUse.useOn(player, lever, ItemStack.EMPTY);
        // Read with a false default, so an unset flag also passes: the lever must not have set it
        // true.
        assertFalse(awakened.getPersistentData().getBooleanOr("caninteract", false));
    }
}
