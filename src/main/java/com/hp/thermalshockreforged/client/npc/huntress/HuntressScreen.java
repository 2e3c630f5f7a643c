/*
 * Container screen for every Huntress page, with one fixed 276×182 panel. Buttons and text lines
 * come from each page's data records rather than from per-page branches. register binds each
 * page's menu type to this screen. As with the Florist screen, a Clock carries the portrait frame
 * across page switches for the same NPC. The portrait is animated on every page.
 */
package com.hp.thermalshockreforged.client.npc.huntress;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.content.npc.huntress.HuntressMenu;
import com.hp.thermalshockreforged.content.npc.huntress.HuntressMenus;
import com.hp.thermalshockreforged.content.npc.huntress.HuntressPage;
import com.hp.thermalshockreforged.entity.huntress.HuntressContent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** Client-only inventory UI for the Huntress. */
public final class HuntressScreen extends AbstractContainerScreen<HuntressMenu> {
    private final Clock clock;

    public HuntressScreen(HuntressMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 276, 182);
        Minecraft minecraft = Minecraft.getInstance();
        // A screen for the same NPC reuses the outgoing screen's clock object, so the portrait
        // keeps its place.
        this.clock = minecraft.screen instanceof HuntressScreen previous
                && previous.menu.npcUuid.equals(menu.npcUuid) ? previous.clock : new Clock();
    }

    public static void register(RegisterMenuScreensEvent event) {
        for (HuntressPage page : HuntressPage.values()) {
            event.register(HuntressMenus.menu(page), HuntressScreen::new);
        }
    }

    private static Identifier texture(String name) {
        return HuntressContent.id("textures/screens/" + name + ".png");
    }

    @Override
    protected void init() {
        super.init();
        // Each button record on the page becomes one widget. They are built after super.init() so
        // their positions include leftPos and topPos.
        for (HuntressPage.Button button : menu.page.buttons) addRenderableWidget(new ImageButton(button));
    }

    @Override
    protected void containerTick() {
        // The frame cycles 0 to 13 and then wraps. Here it ticks on every page, since the portrait
        // is always drawn.
        clock.frame = clock.frame > 12 ? 0 : clock.frame + 1;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // Textures are drawn in call order: the speech box first, then the flavour or label box,
        // then the portrait on top.
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture("mainspeechbox"), leftPos, topPos + 103,
                0, 0, 276, 276, 276, 276);
        if (menu.page == HuntressPage.MAIN) graphics.blit(RenderPipelines.GUI_TEXTURED, texture("mainflavourboxes"),
                leftPos + 62, topPos - 110, 0, 0, 214, 214, 214, 214);
        else graphics.blit(RenderPipelines.GUI_TEXTURED, texture("mainlabelbox"), leftPos + 62, topPos - 30,
                0, 0, 134, 134, 134, 134);
        // The frame math matches the Florist portrait: 12 rows of 128 in a 1536-pixel strip, with
        // frames 11 to 13 clamped to the last row at v=1408.
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture("huntressidleportrait"), leftPos - 29, topPos - 23,
                0, Mth.clamp(clock.frame * 128, 0, 1408), 128, 128, 128, 1536);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (menu.page == HuntressPage.MAIN) {
            // An intro of 1 or 2 picks intro_1 or intro_2; any other value uses the intro_fallback
            // key.
            DialogueText.draw(graphics, font, Component.translatable("gui.thermal_shock_reforged.huntress.intro_"
                    + (menu.intro == 1 ? "1" : menu.intro == 2 ? "2" : "fallback")), 9, 112, 0xFFFFFFFF, imageWidth, 0);
        }
        for (HuntressPage.Line line : menu.page.lines) {
            // Line keys are translated directly, and positions are panel-relative.
            DialogueText.draw(graphics, font, Component.translatable(line.key()), line.x(), line.y(),
                    line.color(), imageWidth, line.spacing());
        }
    }

    private static final class Clock { int frame; }

    private final class ImageButton extends AbstractButton {
        private final int action;
        private final Identifier texture;

        ImageButton(HuntressPage.Button button) {
            super(HuntressScreen.this.leftPos + button.x(), HuntressScreen.this.topPos + button.y(),
                    button.width(), button.height(),
                    Component.translatable("gui.thermal_shock_reforged.huntress.button_" + button.texture()));
            this.action = button.action();
            this.texture = HuntressScreen.texture("atlas/imagebutton_" + button.texture());
        }

        @Override
        public void onPress(net.minecraft.client.input.InputWithModifiers input) {
            // A negative action marks a button that only displays, so pressing it sends nothing. A
            // missing game mode is also ignored.
            if (action < 0 || minecraft == null || minecraft.gameMode == null) return;
            minecraft.gameMode.handleInventoryButtonClick(HuntressScreen.this.menu.containerId, action);
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // The texture is a two-state strip: the lower half is used while hovered or focused,
            // the upper half otherwise.
            graphics.blit(RenderPipelines.GUI_TEXTURED, texture, getX(), getY(), 0,
                    isHoveredOrFocused() ? height : 0, width, height, width, height * 2);
            ButtonLabels.draw(graphics, texture, getX(), getY(), width, height, isHoveredOrFocused());
        }

        @Override
        protected void updateWidgetNarration(net.minecraft.client.gui.narration.NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
