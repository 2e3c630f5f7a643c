/*
 * Spawns the portrait character and checks who talks. By default its screen's menu has ibex false.
 * A creative player holding a keystone changes the portrait's look by using it, instead of opening
 * a menu. After one change the portrait shows the pente look and opens no menu. Two more changes
 * reach the Ibex look, whose menu has ibex true.
 */
package com.hp.thermalshockreforged.content.npc.portrait;

import static com.hp.thermalshockreforged.content.npc.NpcTalk.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.npc.portrait.PortraitScreen;
import com.hp.thermalshockreforged.content.atlas.AtlasContent;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

/** Nyx and Ibex talk on a click; a creative keystone cycles the portrait's look and name. */
class PortraitTest
{
    @Test
    void defaultPortraitTalksAsNyxOnItsScreen()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = clientPlayer(pos.east(2));
        use(player, spawn(PortraitContent.PORTRAIT, pos));
        final PortraitMenu menu = ((PortraitScreen) screen()).getMenu();
        assertFalse(menu.ibex);
    }

    @Test
    void creativeKeystoneCyclesTheLookAndOnlyNyxAndIbexTalk()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(2));
        final PortraitCharacterEntity portrait = spawn(PortraitContent.PORTRAIT, pos);
        // Creative mode is set before the keystone use.
        player.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AtlasContent.KEYSTONE.get()));
        use(player, portrait);
        // The first keystone use switches to the pente texture, with a bounding box 0.5 wide.
        assertEquals("portrait_pente", portrait.texture());
        assertEquals(0.5F, portrait.getBbWidth());
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // With the pente look, an empty-handed use opens no menu.
        assertSame(player.inventoryMenu, use(player, portrait));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AtlasContent.KEYSTONE.get()));
        use(player, portrait);
        // Two more keystone uses reach the Ibex look, which is checked by its translation key.
        use(player, portrait);
        assertEquals("entity.thermal_shock_reforged.portrait_ibex", ((MutableComponent) portrait.getCustomName()).getKey());
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // With the Ibex look, an empty-handed use opens a portrait menu flagged ibex.
        assertTrue(((PortraitMenu) use(player, portrait)).ibex);
    }
}
