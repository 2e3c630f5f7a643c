/*
 * Container screen for LautMenu whose layout follows the menu's current LautPage. It draws a
 * speech box, a label box and an animated portrait strip, writes the page's dialogue lines, and
 * adds buttons. Each button sends its action index to the server as a menu button click. A Clock
 * holding the portrait frame is taken over from the open screen when it is a LautScreen with the
 * same npcUuid. containerTick advances that frame and extractBackground reads it to pick the
 * portrait row.
 */
package com.hp.thermalshockreforged.client.npc.laut;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.content.npc.laut.LautMenu;
import com.hp.thermalshockreforged.content.npc.laut.LautPage;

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

public final class LautScreen extends AbstractContainerScreen<LautMenu> {
    private static final Identifier SPEECH = id("textures/screens/mainspeechbox.png");
    private static final Identifier LABEL = id("textures/screens/mainlabelbox.png");
    private static final Identifier PORTRAIT = id("textures/screens/lautemote1portrait.png");
    /**
     * This may be the same object as the previous LautScreen's clock, so page changes share one
     * frame value.
     */
    private final Clock clock;

    public LautScreen(LautMenu menu, Inventory inventory, Component title) {
        // The fixed 276 by 182 image area sets leftPos and topPos, which are the origin for every
        // blit and button.
        super(menu, inventory, title, 276, 182);
        // While this constructor runs, Minecraft.screen still holds the old screen. A page change
        // for the same npcUuid therefore keeps the frame, and any other case starts a new Clock at
        // frame 0.
        clock = Minecraft.getInstance().screen instanceof LautScreen previous && previous.menu.npcUuid.equals(menu.npcUuid)
                ? previous.clock
                : new Clock();
    }

    @Override
    protected void init() {
        // super.init() computes leftPos and topPos, which the Button constructor reads, so widgets
        // are added after it.
        super.init();
        // HAVE gets one proceed button sending action 0 and CONFIRM gets yes (0) and no (1); other
        // pages get no buttons.
        if (menu.page == LautPage.HAVE) {
            addRenderableWidget(new Button(0, 237, 162, 38, "nextbuttona", Component.translatable("gui.proceed")));
        }
        if (menu.page == LautPage.CONFIRM) {
            addRenderableWidget(new Button(0, 107, 87, 20, "yesbuttonb", Component.translatable("gui.yes")));
            addRenderableWidget(new Button(1, 147, 87, 20, "nobuttonb", Component.translatable("gui.no")));
        }
    }

    @Override
    protected void containerTick() {
        // The frame runs 0 to 13, and at 13 the test frame > 12 wraps it to 0, giving a 14-tick
        // loop. On CONFIRM the frame is held, not reset.
        if (menu.page != LautPage.CONFIRM) {
            clock.frame = clock.frame > 12 ? 0 : clock.frame + 1;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractBackground(graphics, mouseX, mouseY, delta);
        // The speech box sits 50 px below topPos on CONFIRM and 104 px otherwise, and is drawn
        // whole at 276 by 276.
        graphics.blit(RenderPipelines.GUI_TEXTURED, SPEECH, leftPos, topPos + (menu.page == LautPage.CONFIRM ? 50 : 104), 0, 0, 276, 276, 276, 276);
        if (menu.page != LautPage.CONFIRM) graphics.blit(RenderPipelines.GUI_TEXTURED, LABEL, leftPos + 62, topPos - 29, 0, 0, 134, 134, 134, 134);
        // The portrait sheet is a 128 by 1536 strip of twelve 128 px rows. The v offset is
        // frame*128 clamped to 1408, so frames 11, 12 and 13 all show the last row.
        if (menu.page.portrait()) graphics.blit(RenderPipelines.GUI_TEXTURED, PORTRAIT, leftPos - 32, topPos - 23, 0,
                Mth.clamp(clock.frame * 128, 0, 1408), 128, 128, 128, 1536);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Line x and y are passed without leftPos or topPos, and imageWidth is passed along as the
        // width limit.
        for (LautPage.Line line : menu.page.lines) {
            DialogueText.draw(graphics, font, Component.translatable(line.key()), line.x(), line.y(), line.color(), imageWidth, line.spacing());
        }
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Clock {
        int frame;
    }

    /**
     * This is a non-static inner class so it can read the screen's leftPos, topPos, menu and
     * minecraft.
     */
    private final class Button extends AbstractButton {
        private final int action;
        private final Identifier texture;

        Button(int action, int x, int y, int width, String name, Component label) {
            // x and y are offsets from the image corner, and the height is always 20.
            super(leftPos + x, topPos + y, width, 20, label);
            this.action = action;
            // The sheet is width by 40, with the normal state in the top 20 rows and the hovered
            // state below.
            texture = id("textures/screens/atlas/imagebutton_" + name + ".png");
        }

        @Override
        public void onPress(InputWithModifiers input) {
            // Nothing is sent when minecraft or its gameMode is null.
            if (minecraft != null && minecraft.gameMode != null) {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
            }
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
            // A v offset of 20 selects the lower half of the sheet while the button is hovered or
            // focused.
            graphics.blit(RenderPipelines.GUI_TEXTURED, texture, getX(), getY(), 0, isHoveredOrFocused() ? 20 : 0, width, 20, width, 40);
            ButtonLabels.draw(graphics, texture, getX(), getY(), width, 20, isHoveredOrFocused());
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narration) {
            defaultButtonNarrationText(narration);
        }
    }
}
