package com.hp.thermalshockreforged.client.remaininggui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.ClientPlay;
import com.hp.thermalshockreforged.content.remainingcombat.RemainingCombatContent;
import com.hp.thermalshockreforged.content.remaininggui.RemainingGuiMenu;
import com.hp.thermalshockreforged.content.remaininggui.RemainingGuiPage;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/**
 * K1: the remaining interfaces open their screen for their page's menu. The vault's button sends
 * the typed code, which pays out only for the right one; the trade button trades the offered items
 * for experience. Nothing in the mod opens these pages, so the tests open them as a block would.
 */
class RemainingGuiScreenTest
{
    @Test
    void vaultButtonSendsTheTypedCode()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = ClientPlay.player(pos);
        final RemainingGuiScreen screen = open(player, RemainingGuiPage.LIMBO_VAULT_GUI, pos);
        final EditBox code = (EditBox) screen.children().get(0);
        final AbstractWidget send = (AbstractWidget) screen.children().get(1);
        // The empty box shows its hint; typing replaces it.
        assertTrue(texts(screen).contains("gui.thermal_shock_reforged.limbo_vault_gui.vaultcodeslot"));

        ClientPlay.press(code);
        code.insertText("DumbBu");
        assertTrue(texts(screen).contains("DumbBu"));
        ClientPlay.press(send);
        assertEquals(0, ClientPlay.count(player, RemainingCombatContent.ANTENNAE.get()));

        code.insertText("g");
        // Resizing rebuilds the box but keeps what was typed.
        screen.resize(400, 300);
        ClientPlay.press((AbstractWidget) screen.children().get(1));
        assertEquals(1, ClientPlay.count(player, RemainingCombatContent.ANTENNAE.get()));

        // Escape closes the page even while the code box has the keyboard.
        ClientPlay.press((AbstractWidget) screen.children().get(0));
        screen.keyPressed(new KeyEvent(256, 0, 0));
        assertNull(ClientPlay.screen());
    }

    @Test
    void tradeButtonPaysExperiencePerOfferedItem()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = ClientPlay.player(pos);
        final RemainingGuiScreen screen = open(player, RemainingGuiPage.CHAR_TRADE_TEMPLATE, pos);
        assertEquals(36, screen.getMenu().slots.size());
        // The offer slots come from whoever supplies the menu's custom slots.
        final SimpleContainer offer = new SimpleContainer(3);
        for (int index = 0; index < 3; index++)
        {
            ((RemainingGuiMenu) player.containerMenu).get().put(index, new Slot(offer, index, 0, 0));
            offer.setItem(index, new ItemStack(Items.STICK, index + 1));
        }

        ClientPlay.press((AbstractWidget) screen.children().getFirst());
        // 1 x 2 + 2 x 4 + 3 x 8 points.
        assertEquals(34, player.totalExperience);
        assertTrue(offer.isEmpty());
    }

    private static RemainingGuiScreen open(final ServerPlayer player, final RemainingGuiPage page, final BlockPos pos)
    {
        player.openMenu(new SimpleMenuProvider((id, inventory, owner) -> new RemainingGuiMenu(page, id, inventory, null),
                Component.translatable(page.translation("label_name"))), buffer -> buffer.writeBlockPos(pos));
        return assertInstanceOf(RemainingGuiScreen.class, ClientPlay.screen());
    }

    private static java.util.List<String> texts(final RemainingGuiScreen screen)
    {
        final GuiGraphicsExtractor frame = new GuiGraphicsExtractor(screen.width, screen.height);
        screen.extractRenderState(frame, 0, 0, 0);
        return frame.texts().stream().map(GuiGraphicsExtractor.Text::text).toList();
    }
}
