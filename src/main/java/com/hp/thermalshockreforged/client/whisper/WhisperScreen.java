/*
 * Client screen for the whisper NPC menus, with one screen registered per page of WhisperPage. The
 * page data drives everything: the screen size, the image buttons, the images and the text lines.
 * Button clicks go to the server as inventory button ids. Images either come from NpcIcons or are
 * blitted as vertical animation strips, stepped by a frame counter that advances each container
 * tick. That counter lives in a Clock object, which a new screen takes over from the one it
 * replaces when both show the same NPC.
 */
package com.hp.thermalshockreforged.client.whisper;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.client.npc.NpcIcons;
import com.hp.thermalshockreforged.client.npc.NpcTradeLabels;
import com.hp.thermalshockreforged.entity.whisper.WhisperContent;
import com.hp.thermalshockreforged.entity.whisper.WhisperMenu;
import com.hp.thermalshockreforged.entity.whisper.WhisperPage;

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
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class WhisperScreen extends AbstractContainerScreen<WhisperMenu> {
    private final Clock clock;

    /**
     * A mutable holder rather than a plain int field, so two screen instances can share and
     * advance one frame count.
     */
    private static final class Clock { int frame; }

    public WhisperScreen(WhisperMenu menu, Inventory inventory, Component title) {
        // The page fixes the GUI width and height, so each page can have its own size.
        super(menu, inventory, title, menu.page.width, menu.page.height);
        // Keep the animation frame when switching pages of the same NPC
        clock = Minecraft.getInstance().screen instanceof WhisperScreen previous
                && previous.menu.npcUuid.equals(menu.npcUuid) ? previous.clock : new Clock();
    }

    public static void register(RegisterMenuScreensEvent event) {
        // Every page gets its own menu type, and all of them open this same screen class.
        for (WhisperPage page : WhisperPage.values())
            event.register(WhisperContent.menu(page), WhisperScreen::new);
    }

    private static Identifier texture(String name) {
        return WhisperContent.id("textures/screens/" + name + ".png");
    }

    @Override
    protected void init() {
        super.init();
        // Buttons are placed at absolute positions computed from leftPos/topPos, so they are
        // rebuilt on each init, which also runs when the window is resized.
        for (WhisperPage.Button button : menu.page.buttons)
            addRenderableWidget(new ImageButton(button));
    }

    @Override
    protected void containerTick() {
        // Cycles 0, 1, …, 13, then back to 0 (14 steps), because frame 13 is the first value above
        // 12. Inventory pages freeze the frame where it is.
        if (!menu.page.inventory) clock.frame = clock.frame > 12 ? 0 : clock.frame + 1;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Image tooltips appear only when the cursor holds no item and is not over a slot; the
        // loop stops at the first image that draws a tooltip, so at most one is shown.
        if (menu.getCarried().isEmpty() && hoveredSlot == null)
            for (WhisperPage.Image image : menu.page.images)
                if (NpcIcons.tooltip(graphics, font, image.texture(), leftPos + image.x(), topPos + image.y(),
                        image.width(), image.height(), mouseX, mouseY)) break;
        // Line tooltips ignore hovered slots and only need an empty cursor; like the images, the
        // first match ends the loop.
        if (menu.getCarried().isEmpty())
            for (WhisperPage.Line line : menu.page.lines)
                if (NpcTradeLabels.tooltip(graphics, font, line.key(), leftPos + line.x(), topPos + line.y(), mouseX, mouseY))
                    break;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // When NpcIcons cannot draw an image, it is blitted from textures/screens with the frame
        // picking a vertical offset of frame × 128 clamped to frameMax. For example, frame 3 with
        // frameMax 256 gives v = 256. A negative frameMax marks a still image, which is always
        // drawn at v = 0.
        for (WhisperPage.Image image : menu.page.images)
            if (!NpcIcons.draw(graphics, image.texture(), leftPos + image.x(), topPos + image.y(),
                    image.width(), image.height()))
            graphics.blit(RenderPipelines.GUI_TEXTURED, texture(image.texture()), leftPos + image.x(),
                    topPos + image.y(), 0, image.frameMax() < 0 ? 0
                            : Mth.clamp(clock.frame * 128, 0, image.frameMax()),
                    image.width(), image.height(), image.textureWidth(), image.textureHeight());
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Labels are drawn in coordinates relative to the GUI's top-left corner, which is why
        // line.x/line.y are used without leftPos/topPos.
        for (WhisperPage.Line line : menu.page.lines)
            DialogueText.draw(graphics, font, NpcTradeLabels.text(line.key()), line.x(), line.y(),
                    line.color(), imageWidth, line.spacing());
        // Only the main page shows a greeting. Intro values 1 and 2 select their own key, and any
        // other value falls back to greeting_0.
        if (menu.page == WhisperPage.MAIN)
            DialogueText.draw(graphics, font, Component.translatable("gui.thermal_shock_reforged.whisper_main.greeting_" +
                    (menu.intro == 1 || menu.intro == 2 ? menu.intro : 0)), 9, 112, -1, imageWidth, 0);
    }

    /**
     * An image button whose texture holds two stacked states of the button's height, normal on top
     * and hovered or focused below.
     */
    private final class ImageButton extends AbstractButton {
        private final int action;
        private final Identifier texture;

        ImageButton(WhisperPage.Button button) {
            super(leftPos + button.x(), topPos + button.y(), button.width(), button.height(),
                    Component.translatable("gui.thermal_shock_reforged.whisper.button_" + button.texture()));
            action = button.action();
            texture = WhisperScreen.texture("atlas/imagebutton_" + button.texture());
        }

        @Override
        public void onPress(InputWithModifiers input) {
            // Sends only the page-defined action id to the server menu; nothing is sent while no
            // game mode is available.
            if (minecraft != null && minecraft.gameMode != null)
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // The v offset of height selects the lower half of the two-state texture, whose full
            // height is passed as height * 2.
            graphics.blit(RenderPipelines.GUI_TEXTURED, texture, getX(), getY(), 0,
                    isHoveredOrFocused() ? height : 0, width, height, width, height * 2);
            ButtonLabels.draw(graphics, texture, getX(), getY(), width, height, isHoveredOrFocused());
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
