/*
 * One screen class renders every page of the shutterbug NPC's menu, with size, buttons,
 * background, text lines and portrait all chosen from menu.page. Buttons hold no client logic:
 * each sends a small action index through handleInventoryButtonClick, and the menu on the other
 * side acts on it. A Clock holds the portrait frame, advanced each container tick and handed on to
 * the next screen when it opens for the same NPC, so the animation carries across pages. The
 * page's text lines are drawn as labels and also serve as tooltip areas.
 */
package com.hp.thermalshockreforged.client.npc.shutterbug;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.client.npc.NpcTradeLabels;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugMenu;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugPage;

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

public final class ShutterbugScreen extends AbstractContainerScreen<ShutterbugMenu> {
    /**
     * Frame counter for the portrait strip, possibly shared by reference with the previous page's
     * screen.
     */
    private final Clock clock;

    public ShutterbugScreen(ShutterbugMenu menu, Inventory inventory, Component title) {
        // The image size comes from the page, so leftPos and topPos differ from page to page.
        super(menu, inventory, title, menu.page.width(), menu.page.height());
        // Keep the portrait animation running when switching pages of the same NPC
        this.clock = Minecraft.getInstance().screen instanceof ShutterbugScreen previous
                && previous.menu.npcUuid.equals(menu.npcUuid) ? previous.clock : new Clock();
    }

    @Override
    protected void init() {
        super.init();
        // Action indexes restart at 0 on every page, so an index is unique only within its page.
        if (menu.page == ShutterbugPage.TRADE) {
            button(0, 84, 73, 38, 20, "tradebuttona", "gui.thermal_shock_reforged.button_label.buy");
        } else if (menu.page == ShutterbugPage.MAIN) {
            button(0, 203, -6, 65, 22, "maininfobuttona", "gui.thermal_shock_reforged.button_label.maininfobuttona");
            button(1, 203, 18, 65, 22, "maintradebuttona", "gui.thermal_shock_reforged.button_label.maintradebuttona");
            button(2, 203, 42, 65, 22, "mainerrandsbuttona", "gui.thermal_shock_reforged.button_label.mainerrandsbuttona");
            button(3, 203, 65, 65, 22, "maintipbuttona", "gui.thermal_shock_reforged.button_label.maintipbuttona");
        } else if (menu.page == ShutterbugPage.INFO) {
            // The indexes do not follow on-screen order: 2 is top left, 0 top middle, 3 top right.
            button(0, 76, 32, 59, 20, "infoshalespring", "gui.thermal_shock_reforged.button_label.infoshalespring");
            button(1, 14, 55, 59, 20, "infoblizzard", "gui.thermal_shock_reforged.button_label.infoblizzard");
            button(2, 14, 32, 59, 20, "infounette", "gui.thermal_shock_reforged.button_label.infounette");
            button(3, 138, 32, 59, 20, "infoinfection", "gui.thermal_shock_reforged.button_label.infoinfection");
            button(4, 76, 55, 59, 20, "inforuby", "gui.thermal_shock_reforged.button_label.inforuby");
            button(5, 138, 55, 59, 20, "infotrain", "gui.thermal_shock_reforged.button_label.infotrain");
        } else {
            // Every other page gets a single next button, which sits one pixel lower on INFO_TRAIN
            // (162 instead of 161).
            button(0, 237, menu.page == ShutterbugPage.INFO_TRAIN ? 162 : 161, 38, 20, "nextbuttona", "gui.thermal_shock_reforged.button_label.nextbuttona");
        }
    }

    /**
     * x and y are relative; ImageButton adds leftPos and topPos, which super.init() sets first, so
     * buttons must be made after it.
     */
    private void button(int action, int x, int y, int width, int height, String texture, String labelKey) {
        addRenderableWidget(new ImageButton(action, x, y, width, height, texture, Component.translatable(labelKey)));
    }

    @Override
    protected void containerTick() {
        if (menu.page != ShutterbugPage.TRADE) {
            // The frame cycles through 0 to 13: 13 is above 12, so the next tick resets it to 0.
            // On the trade page the counter holds still.
            clock.frame = clock.frame > 12 ? 0 : clock.frame + 1;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(gfx, mouseX, mouseY, partialTick);
        // No tooltips are shown while the cursor carries an item.
        if (!menu.getCarried().isEmpty()) {
            return;
        }
        for (var line : menu.page.lines) {
            // Stops at the first line whose tooltip call returns true, so at most one tooltip is
            // drawn.
            if (NpcTradeLabels.tooltip(gfx, font, line.key(), leftPos + line.x(), topPos + line.y(), mouseX, mouseY)) {
                return;
            }
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(gfx, mouseX, mouseY, partialTick);
        if (menu.page == ShutterbugPage.TRADE) {
            // The trade background starts 20 px left of leftPos.
            blit(gfx, "unettetrademenu", -20, 0, 246, 180);
            blit(gfx, "camera", 47, 26, 16, 16);
        } else if (menu.page == ShutterbugPage.INFO) {
            blit(gfx, "uneinfobox", 0, 0, 212, 116);
        } else {
            if (menu.page == ShutterbugPage.MAIN) {
                blit(gfx, "mainspeechbox", 0, 103, 276, 276);
                blit(gfx, "mainflavourboxes", 62, -110, 214, 214);
            } else {
                blit(gfx, "mainspeechbox", 0, 104, 276, 276);
                blit(gfx, "mainlabelbox", 62, -29, 134, 134);
            }
            // The portrait sheet is a 128x1536 vertical strip of twelve 128 px frames. v is
            // frame*128 clamped to 1408, so frames 11, 12 and 13 (1408, 1536, 1664) all show the
            // last frame.
            gfx.blit(RenderPipelines.GUI_TEXTURED, id("unette" + menu.page.portrait + "portrait"),
                    leftPos - 32, topPos + (menu.page == ShutterbugPage.MAIN ? -18 : -17),
                    0.0F, Mth.clamp(clock.frame * 128, 0, 1408), 128, 128, 128, 1536);
            // A camera icon appears only on these two intro pages.
            if (menu.page == ShutterbugPage.INTRO_5 || menu.page == ShutterbugPage.INTRO_6) {
                blit(gfx, "camera", 233, 33, 16, 16);
            }
        }
    }

    /**
     * Each page line carries its own position, colour and spacing.
     */
    protected void extractLabels(GuiGraphicsExtractor gfx, int mouseX, int mouseY) {
        for (var line : menu.page.lines) {
            DialogueText.draw(gfx, font, NpcTradeLabels.text(line.key()), line.x(), line.y(), line.color(), imageWidth, line.spacing());
        }
        if (menu.page == ShutterbugPage.MAIN) {
            // Intro values 1 and 2 pick their own greeting, and any other value falls back to
            // greeting_0; intro 5 gives greeting_0.
            DialogueText.draw(gfx, font, Component.translatable("gui.thermal_shock_reforged.une_main.greeting_"
                    + (menu.intro == 1 || menu.intro == 2 ? menu.intro : 0)), 9, 112, -1, imageWidth, 0);
        }
    }

    private void blit(GuiGraphicsExtractor gfx, String texture, int x, int y, int width, int height) {
        // Draws the whole texture 1:1 at an offset from the image origin; texture size equals
        // drawn size.
        gfx.blit(RenderPipelines.GUI_TEXTURED, id(texture), leftPos + x, topPos + y, 0.0F, 0.0F, width, height, width, height);
    }

    private static Identifier id(String path) {
        // Every screen texture lives at textures/screens/<path>.png in the mod namespace.
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/screens/" + path + ".png");
    }

    /**
     * A mutable holder, so two screens can share one frame value by reference.
     */
    private static final class Clock {
        int frame;
    }

    /**
     * An inner class, so it can reach leftPos, topPos, the menu and minecraft of the enclosing
     * screen.
     */
    private final class ImageButton extends AbstractButton {
        private final int action;
        private final Identifier texture;

        ImageButton(int action, int x, int y, int width, int height, String texture, Component label) {
            super(leftPos + x, topPos + y, width, height, label);
            this.action = action;
            // "nextbuttona" resolves to textures/screens/atlas/imagebutton_nextbuttona.png.
            this.texture = id("atlas/imagebutton_" + texture);
        }

        public void onPress(InputWithModifiers input) {
            // Without a client or game mode the click sends nothing.
            if (minecraft != null && minecraft.gameMode != null) {
                minecraft.gameMode.handleInventoryButtonClick(ShutterbugScreen.this.menu.containerId, action);
            }
        }

        protected void extractContents(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
            // The texture stacks two states: the top half is idle, and the bottom half at v =
            // height is hovered or focused, so its full height is height*2.
            gfx.blit(RenderPipelines.GUI_TEXTURED, texture, getX(), getY(), 0.0F,
                    isHoveredOrFocused() ? height : 0.0F, width, height, width, height * 2);
            ButtonLabels.draw(gfx, texture, getX(), getY(), width, height, isHoveredOrFocused());
        }

        protected void updateWidgetNarration(NarrationElementOutput output) {
            // Narration uses the translated label passed to the constructor.
            defaultButtonNarrationText(output);
        }
    }
}
