/*
 * Container screen for LyMenu with two layouts chosen by LyPage. MAIN is 276 by 182 with speech
 * and flavour boxes, an animated portrait and an intro line picked from menu.intro. Every other
 * page is a 206 by 196 trade layout with buy, next and previous buttons, the page icon, and
 * tooltips over the icon and the trade lines. Each button press sends its action index to the
 * server through handleInventoryButtonClick. A Clock with the portrait frame is reused from the
 * open screen when it is an LyScreen for the same npcUuid.
 */
package com.hp.thermalshockreforged.client.npc.ly;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.client.npc.NpcIcons;
import com.hp.thermalshockreforged.client.npc.NpcTradeLabels;
import com.hp.thermalshockreforged.content.npc.ly.LyMenu;
import com.hp.thermalshockreforged.content.npc.ly.LyPage;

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

public final class LyScreen extends AbstractContainerScreen<LyMenu> {
    private final Clock clock;

    public LyScreen(LyMenu menu, Inventory inventory, Component title) {
        // Because the size differs, leftPos and topPos differ between MAIN and trade pages, so
        // their offsets are not interchangeable.
        super(menu, inventory, title, menu.page == LyPage.MAIN ? 276 : 206, menu.page == LyPage.MAIN ? 182 : 196);
        clock = Minecraft.getInstance().screen instanceof LyScreen previous && previous.menu.npcUuid.equals(menu.npcUuid)
                ? previous.clock
                : new Clock();
    }

    @Override
    protected void init() {
        super.init();
        // MAIN has one button (action 0), placed 6 px above the image top. Trade pages have buy
        // (0), next (1) and previous (2).
        if (menu.page == LyPage.MAIN) button(0, 203, -6, 65, 22, "maintradebuttona", "maintradebuttona");
        else {
            button(0, 84, 73, 38, 20, "tradebuttona", "buy");
            button(1, 167, 50, 14, 21, "adamantine_spice", "nextbuttona");
            button(2, 25, 50, 14, 21, "tabcycleleft", "previous");
        }
    }

    /**
     * label becomes the key gui.thermal_shock_reforged.button_label.<label>, and texture is
     * resolved by the ImageButton constructor.
     */
    private void button(int action, int x, int y, int width, int height, String texture, String label) {
        addRenderableWidget(new ImageButton(action, x, y, width, height, texture, Component.translatable("gui.thermal_shock_reforged.button_label." + label)));
    }

    @Override
    protected void containerTick() {
        // The frame runs 0 to 13 and wraps, but only on MAIN; trade pages leave it unchanged.
        if (menu.page == LyPage.MAIN) clock.frame = clock.frame > 12 ? 0 : clock.frame + 1;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        // The icon tooltip needs an empty cursor and no hovered slot, so it never appears at the
        // same time as a slot tooltip.
        if (menu.getCarried().isEmpty() && hoveredSlot == null) {
            NpcIcons.tooltip(graphics, font, menu.page.icon, leftPos + 47, topPos + 26, 16, 16, mouseX, mouseY);
        }
        // Trade-line tooltips only need an empty cursor. The loop stops at the first line where
        // NpcTradeLabels.tooltip returns true, so at most one line tooltip is drawn.
        if (menu.getCarried().isEmpty()) {
            for (LyPage.Line line : menu.page.lines) {
                // Here the line positions add leftPos and topPos, matching where extractLabels
                // drew them relative to the image.
                if (NpcTradeLabels.tooltip(graphics, font, line.key(), leftPos + line.x(), topPos + line.y(), mouseX, mouseY)) return;
            }
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractBackground(graphics, mouseX, mouseY, delta);
        if (menu.page == LyPage.MAIN) {
            // MAIN draws its boxes and portrait, then returns before the trade background and
            // icon.
            blit(graphics, "mainspeechbox", 0, 103, 276, 276);
            blit(graphics, "mainflavourboxes", 62, -110, 214, 214);
            // The portrait strip is 128 by 1536: frame*128 is clamped to 1408, so frames 11 to 13
            // show the last row.
            graphics.blit(RenderPipelines.GUI_TEXTURED, id("gubyidleportrait"), leftPos - 24, topPos - 24, 0,
                    Mth.clamp(clock.frame * 128, 0, 1408), 128, 128, 128, 1536);
            return;
        }
        // The trade background starts 20 px left of leftPos and is 246 wide, wider than the 206
        // image width.
        blit(graphics, "lytrademenu", -20, 0, 246, 180);
        // Falls back to the page's own screen texture when no NPC icon was drawn.
        if (!NpcIcons.draw(graphics, menu.page.icon, leftPos + 47, topPos + 26, 16, 16)) blit(graphics, menu.page.icon, 47, 26, 16, 16);
    }

    /**
     * Draws a whole texture at its own size, offset from the image corner.
     */
    private void blit(GuiGraphicsExtractor graphics, String name, int x, int y, int textureWidth, int textureHeight) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, id(name), leftPos + x, topPos + y, 0, 0, textureWidth, textureHeight, textureWidth, textureHeight);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (menu.page == LyPage.MAIN) {
            // An intro value of 1 or 2 picks its own key; any other value, 0 included, uses the
            // fallback key.
            String key = menu.intro == 1 ? "gui.thermal_shock_reforged.ly_main.intro_1"
                    : menu.intro == 2 ? "gui.thermal_shock_reforged.ly_main.intro_2"
                    : "gui.thermal_shock_reforged.ly_main.intro_fallback";
            // Drawn in opaque white without shadow.
            graphics.text(font, Component.translatable(key), 9, 112, 0xFFFFFFFF, false);
        }
        for (LyPage.Line line : menu.page.lines) {
            // Unlike the intro line, line keys are turned into text by NpcTradeLabels.text rather
            // than a plain translatable component.
            DialogueText.draw(graphics, font, NpcTradeLabels.text(line.key()), line.x(), line.y(), line.color(), imageWidth, line.spacing());
        }
    }

    /**
     * The textures/screens/ prefix and .png suffix are added here, so callers pass a bare name.
     */
    private static Identifier id(String name) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/screens/" + name + ".png");
    }

    private static final class Clock {
        int frame;
    }

    /**
     * Unlike a fixed 20 px button, the height here varies, so each sheet is width by height*2.
     */
    private final class ImageButton extends AbstractButton {
        private final int action;
        private final Identifier texture;

        ImageButton(int action, int x, int y, int width, int height, String image, Component label) {
            super(leftPos + x, topPos + y, width, height, label);
            this.action = action;
            texture = id("atlas/imagebutton_" + image);
        }

        @Override
        public void onPress(InputWithModifiers input) {
            // The click is skipped when minecraft or its gameMode is null.
            if (minecraft != null && minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
            // While hovered or focused, the lower half is drawn; for example, a 21 px button reads
            // rows 21 to 41 of a 42 px sheet.
            graphics.blit(RenderPipelines.GUI_TEXTURED, texture, getX(), getY(), 0, isHoveredOrFocused() ? height : 0,
                    width, height, width, height * 2);
            ButtonLabels.draw(graphics, texture, getX(), getY(), width, height, isHoveredOrFocused());
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narration) {
            defaultButtonNarrationText(narration);
        }
    }
}
