/*
 * Container screen for dialogue menus. One factory is registered per DialoguePage menu type, and
 * each screen draws a speech box and a label box texture around a 276×182 area, then renders the
 * page's translated lines through DialogueText.
 */
package com.hp.thermalshockreforged.client.dialogue;

import com.hp.thermalshockreforged.content.dialogue.DialogueContent;
import com.hp.thermalshockreforged.content.dialogue.DialogueMenu;
import com.hp.thermalshockreforged.content.dialogue.DialoguePage;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class DialogueScreen extends AbstractContainerScreen<DialogueMenu> {
    private static final Identifier SPEECH = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/screens/mainspeechbox.png");
    private static final Identifier LABEL = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/screens/mainlabelbox.png");

    public DialogueScreen(DialogueMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 276, 182);
    }

    public static void register(RegisterMenuScreensEvent event) {
        for (DialoguePage page : DialoguePage.values()) event.register(DialogueContent.type(page), DialogueScreen::new);
    }

    @Override public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // The speech box is drawn 103 pixels below the top edge and the label box 30 pixels above
        // it, so parts of both textures lie outside the 182-pixel image height.
        graphics.blit(RenderPipelines.GUI_TEXTURED, SPEECH, leftPos, topPos + 103, 0, 0, 276, 276, 276, 276);
        graphics.blit(RenderPipelines.GUI_TEXTURED, LABEL, leftPos, topPos - 30, 0, 0, 134, 134, 134, 134);
    }

    /**
     * Replaces the default title and inventory labels. Each line of the page is wrapped to the
     * screen width at its own position and spacing; a spacing of 0 or less falls back to the
     * font's line height plus 2.
     */
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        for (DialoguePage.Line line : menu.page.lines) {
            DialogueText.draw(graphics, font, Component.translatable(line.key()), line.x(), line.y(), 0xFFFFFFFF, imageWidth, line.spacing());
        }
    }

}
