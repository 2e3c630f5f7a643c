/*
 * Shows a 196×196 container screen with a 192×192 atlas picture and three 20×20 image buttons.
 * Each button sends its fixed destination number (0, 1 or 2) to the open menu through the game
 * mode's inventory-button click. Whatever that number triggers is decided by the menu on the other
 * side.
 */
package com.hp.thermalshockreforged.client.atlas;

import com.hp.thermalshockreforged.content.atlas.AtlasMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

public final class AtlasScreen extends AbstractContainerScreen<AtlasMenu> {
    /**
     * The picture is drawn 2 pixels in from each edge of the 196-pixel panel, leaving a 2-pixel
     * frame on every side.
     */
    private static final Identifier BACKGROUND = id("textures/screens/atlas_rubicon.png");

    public AtlasScreen(AtlasMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 196, 196);
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    @Override
    protected void init() {
        super.init();
        // Offsets are relative to the panel's corner; buttons are rebuilt inside init, so they
        // follow leftPos and topPos when the screen is laid out again.
        addRenderableWidget(new AtlasButton(0, 43, 83, "atlas_button_inac",
                Component.translatable("gui.thermal_shock_reforged.atlas_menu.button_loqendia")));
        addRenderableWidget(new AtlasButton(1, 114, 130, "atlas_button_inac1",
                Component.translatable("generator.minecraft.normal")));
        addRenderableWidget(new AtlasButton(2, 124, 53, "atlas_button_inac2",
                Component.translatable("gui.thermal_shock_reforged.atlas_menu.button_palace")));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // The source size equals the texture size (192×192), so the whole image is drawn once
        // without scaling or tiling.
        graphics.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND, leftPos + 2, topPos + 2, 0.0F, 0.0F,
                192, 192, 192, 192);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Label coordinates are relative to the panel, so y = -9 puts the title just above its top
        // edge; colour -1 has all bits set and the text has no shadow.
        graphics.text(font,
                Component.translatable("gui.thermal_shock_reforged.atlas_menu.label_fabricator_guide"),
                2, -9, -1, false);
    }

    private final class AtlasButton extends AbstractButton {
        private final int destination;
        private final Identifier texture;

        AtlasButton(int destination, int x, int y, String texture, Component label) {
            // Screen position is fixed at construction from the panel corner plus the given
            // offset.
            super(leftPos + x, topPos + y, 20, 20, label);
            this.destination = destination;
            this.texture = id("textures/screens/atlas/imagebutton_" + texture + ".png");
        }

        @Override
        public void onPress(InputWithModifiers input) {
            if (minecraft != null && minecraft.gameMode != null) {
                // Skipped when there is no game mode, for example before a world is joined; the
                // menu's container id is what pairs the click with the right menu.
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, destination);
            }
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // Each button texture is 20×40 with two stacked states: v = 0 is the idle image and v
            // = 20 is shown while the button is hovered or keyboard-focused.
            graphics.blit(RenderPipelines.GUI_TEXTURED, texture, getX(), getY(), 0.0F,
                    isHoveredOrFocused() ? 20F : 0F, 20, 20, 20, 40);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
