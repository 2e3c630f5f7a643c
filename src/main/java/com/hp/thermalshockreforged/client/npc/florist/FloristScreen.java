/*
 * Container screen shared by every Florist page; the menu's page decides the panel size, which
 * image buttons are built, which background textures are drawn and which text lines appear. Trade
 * pages draw a trade panel with buy, next and previous buttons. The main, info and other pages
 * draw speech boxes and an animated portrait. Each button click is sent to the open container as a
 * numeric button id. The portrait frame lives in a Clock object that a new screen takes over from
 * the screen it replaces when both belong to the same NPC.
 */
package com.hp.thermalshockreforged.client.npc.florist;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.client.npc.NpcIcons;
import com.hp.thermalshockreforged.client.npc.NpcTradeLabels;
import com.hp.thermalshockreforged.content.npc.florist.FloristMenu;
import com.hp.thermalshockreforged.content.npc.florist.FloristPage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

public final class FloristScreen extends AbstractContainerScreen<FloristMenu> {
    /**
     * Held by reference, so the replacing screen keeps advancing the same counter and the portrait
     * does not restart on a page switch.
     */
    private final Clock clock;
    /**
     * Only assigned on the INFO page and null on every other page, which is why extractRenderState
     * checks it before use.
     */
    private ImageButton concierge;

    public FloristScreen(FloristMenu menu, Inventory inventory, Component title) {
        // Width and height come from the page, so each page can have its own panel size.
        super(menu, inventory, title, menu.page.width(), menu.page.height());
        // The clock check relies on minecraft.screen still being the outgoing screen while this
        // constructor runs.
        Minecraft minecraft = Minecraft.getInstance();
        // Switching pages of the same NPC keeps the portrait animation clock running.
        this.clock = minecraft.screen instanceof FloristScreen previous
                && previous.menu.npcUuid.equals(menu.npcUuid) ? previous.clock : new Clock();
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/screens/" + path + ".png");
    }

    @Override
    protected void init() {
        // This call sets leftPos and topPos first. Buttons read those values in their constructor,
        // so they must be built after it.
        super.init();
        // Trade pages are tested first, whatever their identity. Any page that is not trade, MAIN
        // or INFO gets one next button. Action ids restart at 0 on each page, so the same id means
        // a different thing on each page.
        if (menu.page.trade != null) {
            button(0, 84, 73, 38, 20, "tradebuttona", "gui.thermal_shock_reforged.button_label.buy");
            button(1, 167, 50, 14, 21, "adamantine_spice", "gui.thermal_shock_reforged.button_label.nextbuttona");
            button(2, 25, 50, 14, 21, "tabcycleleft", "gui.thermal_shock_reforged.button_label.previous");
        } else if (menu.page == FloristPage.MAIN) {
            button(0, 203, -6, 65, 22, "maininfobuttona", "gui.thermal_shock_reforged.button_label.maininfobuttona");
            button(1, 203, 18, 65, 22, "maintradebuttona", "gui.thermal_shock_reforged.button_label.maintradebuttona");
        } else if (menu.page == FloristPage.INFO) {
            button(0, 138, 32, 59, 20, "infoinfection", "gui.thermal_shock_reforged.button_label.infoinfection");
            button(1, 77, 32, 59, 20, "infounette1", "gui.thermal_shock_reforged.button_label.infounette1");
            button(2, 15, 32, 59, 20, "infoumabel", "gui.thermal_shock_reforged.button_label.infoumabel");
            button(3, 15, 55, 59, 20, "infogardening", "gui.thermal_shock_reforged.button_label.infogardening");
            concierge = button(4, 77, 55, 59, 20, "infoconcierge", "gui.thermal_shock_reforged.button_label.infoconcierge");
            // The starting visibility comes from the menu; extractRenderState refreshes it on
            // every frame.
            concierge.visible = menu.conciergeAllowed();
        } else {
            button(0, 237, 161, 38, 20, "nextbuttona", "gui.thermal_shock_reforged.button_label.nextbuttona");
        }
    }

    private ImageButton button(int action, int x, int y, int width, int height, String texture, String labelKey) {
        return addRenderableWidget(new ImageButton(action, x, y, width, height, texture, Component.translatable(labelKey)));
    }

    @Override
    protected void containerTick() {
        // The portrait is not drawn on trade pages, so the clock stays frozen there. Elsewhere the
        // frame cycles 0 to 13 and then wraps, giving a 14-tick loop.
        if (menu.page.trade == null) clock.frame = clock.frame > 12 ? 0 : clock.frame + 1;
    }

    @Override
    public void extractRenderState(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                                   float partialTick) {
        // Re-read every frame so the concierge button appears or hides as soon as the menu's state
        // changes while the screen is open.
        if (concierge != null) concierge.visible = menu.conciergeAllowed();
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // The page-icon tooltip only shows when nothing is carried and no slot is hovered, so it
        // never competes with an item tooltip.
        if (menu.getCarried().isEmpty() && hoveredSlot == null) {
            NpcIcons.tooltip(graphics, font, menu.page.icon, leftPos + 47, topPos + 26, 16, 16, mouseX, mouseY);
        }
        if (menu.getCarried().isEmpty()) {
            for (FloristPage.Line line : menu.page.lines) {
                // The loop stops at the first label that drew a tooltip, so at most one label
                // tooltip shows per frame.
                if (NpcTradeLabels.tooltip(graphics, font, line.key(), leftPos + line.x(), topPos + line.y(), mouseX, mouseY)) break;
            }
        }
    }

    private void blit(net.minecraft.client.gui.GuiGraphicsExtractor graphics, String texture, int x, int y, int width, int height) {
        // The texture size is passed as the drawn size, so the whole image is drawn 1:1 at
        // panel-relative x and y.
        graphics.blit(RenderPipelines.GUI_TEXTURED, id(texture), leftPos + x, topPos + y, 0.0F, 0.0F, width, height, width, height);
    }

    @Override
    public void extractBackground(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                                  float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        if (menu.page.trade != null) {
            blit(graphics, "umabeltrademenu", -20, 0, 246, 180);
            // If NpcIcons cannot draw the icon, the icon string is used instead as the name of a
            // screen texture.
            if (!NpcIcons.draw(graphics, menu.page.icon, leftPos + 47, topPos + 26, 16, 16))
                blit(graphics, menu.page.icon, 47, 26, 16, 16);
        } else if (menu.page == FloristPage.INFO) {
            blit(graphics, "umabelinfobox", 0, 0, 212, 116);
        } else {
            if (menu.page == FloristPage.MAIN) blit(graphics, "mainflavourboxes", 62, -110, 214, 214);
            else blit(graphics, "mainlabelbox", 62, -30, 134, 134);
            blit(graphics, "mainspeechbox", 0, 103, 276, 276);
            // The strip is 1536 pixels tall, which is 12 rows of 128. For example, frame 5 samples
            // v=640. The clamp holds frames 11, 12 and 13 on the last row at v=1408, so the final
            // pose lasts three ticks.
            graphics.blit(RenderPipelines.GUI_TEXTURED, id("umarubiconidleportrait"), leftPos - 32, topPos - 19,
                    0.0F, Mth.clamp(clock.frame * 128, 0, 1408), 128, 128, 128, 1536);
        }
    }

    @Override
    protected void extractLabels(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        for (FloristPage.Line line : menu.page.lines) {
            // Coordinates here are panel-relative, matching the leftPos/topPos offsets that the
            // tooltip check adds to the same lines.
            DialogueText.draw(graphics, font, NpcTradeLabels.text(line.key()), line.x(), line.y(),
                    line.color(), imageWidth, line.spacing());
        }
        if (menu.page == FloristPage.MAIN) {
            // An intro of 1 or 2 picks greeting_1 or greeting_2; any other value falls back to
            // greeting_0.
            DialogueText.draw(graphics, font, Component.translatable("gui.thermal_shock_reforged.uma_main.greeting_"
                            + (menu.intro == 1 || menu.intro == 2 ? menu.intro : 0)), 9, 112, 0xFFFFFFFF,
                    imageWidth, 0);
        }
    }

    /**
     * A mutable holder, so two screen instances can share one frame counter.
     */
    private static final class Clock { int frame; }

    /** Button drawn from a two-state image strip; the lower half is the hovered state. */
    private final class ImageButton extends AbstractButton {
        private final int action;
        private final Identifier texture;

        ImageButton(int action, int x, int y, int width, int height, String texture, Component label) {
            super(FloristScreen.this.leftPos + x, FloristScreen.this.topPos + y, width, height, label);
            this.action = action;
            // For example, "tradebuttona" resolves to
            // textures/screens/atlas/imagebutton_tradebuttona.png.
            this.texture = id("atlas/imagebutton_" + texture);
        }

        @Override
        public void onPress(net.minecraft.client.input.InputWithModifiers input) {
            // Without a game mode there is no way to send the click, so the press is ignored.
            if (minecraft != null && minecraft.gameMode != null) {
                minecraft.gameMode.handleInventoryButtonClick(FloristScreen.this.menu.containerId, action);
            }
        }

        @Override
        protected void extractContents(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                                       float partialTick) {
            // The image is two button heights tall. A v offset of height selects the lower half
            // while the button is hovered or focused, and 0 selects the upper half otherwise.
            graphics.blit(RenderPipelines.GUI_TEXTURED, texture, getX(), getY(), 0.0F,
                    isHoveredOrFocused() ? height : 0.0F, width, height, width, height * 2);
            ButtonLabels.draw(graphics, texture, getX(), getY(), width, height, isHoveredOrFocused());
        }

        @Override
        protected void updateWidgetNarration(net.minecraft.client.gui.narration.NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
