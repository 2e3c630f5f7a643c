package com.hp.thermalshockreforged.client.atlas;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.ClientPlay;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/**
 * The atlas screen opens for its menu and its buttons reach the menu. The overworld
 * button is pressed in the overworld, which refuses and closes; the travels are AtlasTest's.
 */
class AtlasScreenTest
{
    @Test
    void theOverworldButtonInTheOverworldClosesTheScreen()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = ClientPlay.player(pos.east(2));
        ClientPlay.use(player, pos, GeoDecorContent.block(GeoDecorKind.ATLAS).defaultBlockState());
        final AtlasScreen screen = assertInstanceOf(AtlasScreen.class, ClientPlay.screen());

        ClientPlay.press((AbstractWidget) screen.children().get(1));
        ClientPlay.tick(1);

        assertSame(player.inventoryMenu, player.containerMenu);
        assertNull(ClientPlay.screen());
    }
}
