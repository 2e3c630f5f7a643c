/*
 * Uses the desk photo from the block south of it. It then checks that the screen belongs to the
 * menu the server opened, that the screen has no widgets and extracts no text, and that Escape
 * leaves no screen and puts the player back on the inventory menu.
 */
package com.hp.thermalshockreforged.client.decor.nativeblocks;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.ClientPlay;
import com.hp.thermalshockreforged.content.decor.nativeblocks.DeskPhotoMenu;
import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/**
 * Using the desk photo opens its screen over the server's menu; the photo has no buttons and
 * no labels, and Escape closes it on both sides.
 */
class DeskPhotoScreenTest
{
    @Test
    void usingTheDeskPhotoShowsThePhotoUntilEscape()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = ClientPlay.player(pos.south());
        ClientPlay.use(player, pos, NativeDecorContent.DESK_PHOTO.get().defaultBlockState());

        final DeskPhotoScreen screen = assertInstanceOf(DeskPhotoScreen.class, ClientPlay.screen());
        assertInstanceOf(DeskPhotoMenu.class, player.containerMenu);
        // Equal container ids show that the screen sits over the very menu the server opened for
        // this use.
        assertSame(player.containerMenu.containerId, screen.getMenu().containerId);
        assertTrue(screen.children().isEmpty());
        // A frame the size of the screen is extracted with the mouse at 0,0 and partial tick 0; an
        // empty text list is what proves the photo has no labels.
        final GuiGraphicsExtractor frame = new GuiGraphicsExtractor(screen.width, screen.height);
        screen.extractRenderState(frame, 0, 0, 0);
        assertTrue(frame.texts().isEmpty());

        // 256 is GLFW's Escape key code; the scan code and modifiers are 0.
        screen.keyPressed(new KeyEvent(256, 0, 0));
        assertNull(ClientPlay.screen());
        assertSame(player.inventoryMenu, player.containerMenu);
    }
}
