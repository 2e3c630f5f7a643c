/*
 * Draws the centrifuge menu as a 176x166 panel with a background, two question-mark markers and
 * one convert button, and shows a hover tooltip over each marker. Pressing the button sends
 * inventory-button id 0 for this menu's container id through the client game mode, so the
 * conversion itself happens elsewhere. The screen keeps no state of its own apart from the widget
 * that init adds, and it resolves all textures under the thermal_shock_reforged namespace.
 */
package com.hp.thermalshockreforged.client.centrifuge;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.content.centrifuge.CentrifugeMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

public final class CentrifugeScreen extends AbstractContainerScreen<CentrifugeMenu> {
    private static final Identifier BACKGROUND = texture("textures/screens/centrifuger_pager.png");
    private static final Identifier QUESTION = texture("textures/screens/qmark.png");
    private static final Identifier BUTTON = texture("textures/screens/atlas/imagebutton_fabricator_craft_button.png");

    public CentrifugeScreen(CentrifugeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 176, 166);
    }

    private static Identifier texture(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    @Override
    protected void init() {
        super.init();
        addRenderableWidget(new ConvertButton());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // The strict comparisons make this a hit box from leftPos+12 to leftPos+34 and topPos+33
        // to topPos+55. That box surrounds the left 18x18 marker drawn at (+15, +34).
        if (mouseX > leftPos + 11 && mouseX < leftPos + 35 && mouseY > topPos + 32 && mouseY < topPos + 56) {
            graphics.setTooltipForNextFrame(this.font,
                    Component.translatable("gui.thermal_shock_reforged.centrifuge_page.tooltip_place_two_same_energies_in_the_l"),
                    mouseX, mouseY);
        }
        // This is the same strict hit box, shifted right so that it surrounds the marker drawn at
        // (+141, +34).
        if (mouseX > leftPos + 138 && mouseX < leftPos + 162 && mouseY > topPos + 32 && mouseY < topPos + 56) {
            graphics.setTooltipForNextFrame(this.font,
                    Component.translatable("gui.thermal_shock_reforged.centrifuge_page.tooltip_place_frost_pearl_or_hearth_hone"),
                    mouseX, mouseY);
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // The region and the texture are both 176x166, so the panel copies the whole texture one
        // pixel to one pixel.
        graphics.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND, leftPos, topPos, 0, 0, 176, 166, 176, 166);
        graphics.blit(RenderPipelines.GUI_TEXTURED, QUESTION, leftPos + 15, topPos + 34, 0, 0, 18, 18, 18, 18);
        graphics.blit(RenderPipelines.GUI_TEXTURED, QUESTION, leftPos + 141, topPos + 34, 0, 0, 18, 18, 18, 18);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Label coordinates are relative to the panel origin, so y -10 puts the title just above
        // the panel.
        graphics.text(this.font,
                Component.translatable("gui.thermal_shock_reforged.centrifuge_page.label_centrifuge"),
                5, -10, 0xFFFFFFFF, false);
    }

    private final class ConvertButton extends AbstractButton {
        private ConvertButton() {
            // leftPos and topPos are read when the button is built, and init builds it only after
            // super.init has placed the panel, so the button lines up with the panel.
            super(leftPos + 68, topPos + 60, 40, 18,
                    Component.translatable("gui.thermal_shock_reforged.centrifuge_page.button_convert"));
        }

        @Override
        public void onPress(InputWithModifiers input) {
            // Without a client or a game mode the press does nothing and no packet is sent.
            if (minecraft != null && minecraft.gameMode != null) {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0);
            }
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // The texture is 40x36 and holds two stacked 18-pixel frames: v 0 is drawn normally
            // and v 18 when the button is hovered or focused.
            graphics.blit(RenderPipelines.GUI_TEXTURED, BUTTON, getX(), getY(), 0,
                    isHoveredOrFocused() ? 18 : 0, width, height, 40, 36);
            ButtonLabels.draw(graphics, BUTTON, getX(), getY(), 40, 18, isHoveredOrFocused());
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
