/*
 * Shows the conversation screen for one Sopel dialogue page, with a fixed 276 by 182 layout whose
 * background, buttons and text depend on whether the page is the yes/no CHOICE page. A shared
 * Clock drives an idle portrait animation, advanced on each container tick and read when the
 * background is drawn. Buttons do no local work: each sends its action number to the server
 * through the open menu's container id. Every page type has its own registered menu type, and all
 * of them open this same screen.
 */
package com.hp.thermalshockreforged.client.npc.sopel;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.content.npc.sopel.SopelContent;
import com.hp.thermalshockreforged.content.npc.sopel.SopelMenu;
import com.hp.thermalshockreforged.content.npc.sopel.SopelPage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class SopelScreen extends AbstractContainerScreen<SopelMenu> {
    private final Clock clock;
    private final Level sceneLevel;

    public SopelScreen(SopelMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 276, 182);
        this.sceneLevel = inventory.player.level();
        Minecraft minecraft = Minecraft.getInstance();
        // Keep the portrait animation running when moving between pages of the same conversation
        this.clock = minecraft.screen instanceof SopelScreen previous
                && previous.sceneLevel == sceneLevel
                && previous.menu.anchor.equals(menu.anchor) ? previous.clock : new Clock();
    }

    public static void register(RegisterMenuScreensEvent event) {
        // Each page has its own menu type, so every one must be registered here, or opening that
        // page would have no screen.
        for (SopelPage page : SopelPage.values()) event.register(SopelContent.menu(page), SopelScreen::new);
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/screens/" + path + ".png");
    }

    @Override
    protected void init() {
        // super.init() sets leftPos and topPos first, and ImageButton reads them to place itself.
        super.init();
        if (menu.page == SopelPage.CHOICE) {
            // Yes sends action 0 and No sends action 1; on other pages the single Next button also
            // sends 0.
            addRenderableWidget(new ImageButton(0, 107, 87, 20, 20, "yesbuttonb",
                    "gui.thermal_shock_reforged.sopel.button_yes"));
            addRenderableWidget(new ImageButton(1, 147, 87, 20, 20, "nobuttonb",
                    "gui.thermal_shock_reforged.sopel.button_no"));
        } else {
            addRenderableWidget(new ImageButton(0, 237, 162, 38, 20, "nextbuttona",
                    "gui.thermal_shock_reforged.sopel.button_next"));
        }
    }

    @Override
    protected void containerTick() {
        // The frame rises by 0.125 per tick, so each whole frame lasts 8 ticks; after 12.0 it goes
        // to 12.125 and the next tick resets it to 0.
        if (menu.page != SopelPage.CHOICE) clock.frame = clock.frame > 12 ? 0 : clock.frame + 0.125;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blit(RenderPipelines.GUI_TEXTURED, id("mainspeechbox"), leftPos, topPos +
                (menu.page == SopelPage.CHOICE ? 50 : 104), 0, 0, 276, 276, 276, 276);
        if (menu.page != SopelPage.CHOICE) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, id("mainlabelbox"), leftPos + 62, topPos - 29,
                    0, 0, 134, 134, 134, 134);
            // The portrait strip is 1536 pixels tall, twelve 128-pixel frames; frame 12 would give
            // 1536, which is clamped to 1408, so the last frame holds for an extra 8 ticks.
            graphics.blit(RenderPipelines.GUI_TEXTURED, id("sopelidleportrait"), leftPos - 30, topPos - 23,
                    0, Mth.clamp((int) clock.frame * 128, 0, 1408), 128, 128, 128, 1536);
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        for (SopelPage.Line line : menu.page.lines)
            DialogueText.draw(graphics, font, Component.translatable(line.key()), line.x(), line.y(),
                    line.color(), imageWidth, line.spacing());
    }

    private static final class Clock {
        /**
         * Kept in a mutable holder so one instance can be handed from the old screen to the new
         * one.
         */
        double frame;
    }

    private final class ImageButton extends AbstractButton {
        private final int action;
        private final Identifier texture;

        ImageButton(int action, int x, int y, int width, int height, String texture, String labelKey) {
            // Positions are given relative to the screen's top-left corner and fixed when the
            // button is built.
            super(leftPos + x, topPos + y, width, height, Component.translatable(labelKey));
            this.action = action;
            // The name becomes textures/screens/atlas/imagebutton_<name>.png through id().
            this.texture = id("atlas/imagebutton_" + texture);
        }

        @Override
        public void onPress(InputWithModifiers input) {
            // Nothing is sent while no game mode exists.
            if (minecraft != null && minecraft.gameMode != null)
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // The texture holds two states stacked vertically, each the button's height; the
            // hovered or focused state uses the lower half.
            graphics.blit(RenderPipelines.GUI_TEXTURED, texture, getX(), getY(), 0, isHoveredOrFocused() ? height
                    : 0, width, height, width, height * 2);
            ButtonLabels.draw(graphics, texture, getX(), getY(), width, height, isHoveredOrFocused());
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
