/*
 * Shows the portrait NPC's dialogue window: a speech-box and label-box background, a name label
 * and a dialogue block, with no buttons. Every piece of text is a translation key under
 * laven_civil_1 or laven_civil_2, chosen by menu.ibex, so one screen serves both menu variants.
 * The dialogue is assembled as a single component with newline separators and handed to
 * DialogueText for drawing.
 */
package com.hp.thermalshockreforged.client.npc.portrait;

import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.content.npc.portrait.PortraitMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

public final class PortraitScreen extends AbstractContainerScreen<PortraitMenu> {
    public PortraitScreen(PortraitMenu menu, Inventory inventory, Component title) {
        // A fixed 276x182 image size; the base class centres leftPos and topPos from it.
        super(menu, inventory, title, 276, 182);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        // Only delegates, so this screen adds nothing beyond the base rendering.
        super.extractRenderState(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(gfx, mouseX, mouseY, partialTick);
        // The speech box starts 103 px below topPos and shows the full 276x276 texture unscaled.
        gfx.blit(RenderPipelines.GUI_TEXTURED,
                Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/screens/mainspeechbox.png"),
                leftPos,
                topPos + 103,
                0.0F,
                0.0F,
                276,
                276,
                276,
                276);
        // The label box starts 30 px above topPos, above the top edge of the image area.
        gfx.blit(RenderPipelines.GUI_TEXTURED,
                Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/screens/mainlabelbox.png"),
                leftPos,
                topPos - 30,
                0.0F,
                0.0F,
                134,
                134,
                134,
                134);
    }

    /**
     * Colour -1 is opaque white as ARGB, and the name label is drawn without a shadow.
     */
    protected void extractLabels(GuiGraphicsExtractor gfx, int mouseX, int mouseY) {
        gfx.text(font, text("concierge"), 5, 93, -1, false);
        DialogueText.draw(gfx, font, dialogue(), 9, 112, -1, imageWidth, 0);
    }

    /**
     * Builds the speaker line, a newline, then the main line; only when ibex is false is a third
     * spot_dialogue line appended. With ibex false the result is label_kutty,
     * label_supporter_dialogue and label_spot_dialogue, all under laven_civil_1.
     */
    private Component dialogue() {
        MutableComponent result = Component.empty()
                .append(text("kutty"))
                .append(Component.literal("\n"));
        result.append(text(menu.ibex ? "shocked_dialogue" : "supporter_dialogue"));
        if (!menu.ibex) {
            result.append(Component.literal("\n")).append(text("spot_dialogue"));
        }
        return result;
    }

    private Component text(String key) {
        // The variant digit comes from menu.ibex: text("concierge") with ibex true gives
        // gui.thermal_shock_reforged.laven_civil_2_tlk.label_concierge.
        return Component.translatable("gui.thermal_shock_reforged.laven_civil_" + (menu.ibex ? "2" : "1")
                + "_tlk.label_" + key);
    }
}
