/*
 * Client screen for the Benzor NPC menus, where the page carried by the menu decides the window
 * size, image buttons, icons and text lines. One screen constructor is registered against every
 * BenzorPage menu type. Buttons send their action number to the server menu through the inventory
 * button-click path. The background pass draws each page image as an NPC icon or as a plain
 * texture blit, and the render pass adds an icon tooltip when the cursor is empty and no slot is
 * hovered.
 */
package com.hp.thermalshockreforged.client.npc.benzor;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.client.npc.NpcIcons;
import com.hp.thermalshockreforged.content.npc.benzor.BenzorMenu;
import com.hp.thermalshockreforged.content.npc.benzor.BenzorMenus;
import com.hp.thermalshockreforged.content.npc.benzor.BenzorPage;
import com.hp.thermalshockreforged.entity.benzor.BenzorContent;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class BenzorScreen extends AbstractContainerScreen<BenzorMenu> {
    public BenzorScreen(BenzorMenu menu, Inventory inventory, Component title) {
        // Window width and height come from the page, so each page opens at its own size; the base
        // init centres the window from these values.
        super(menu, inventory, title, menu.page.width, menu.page.height);
    }

    public static void register(RegisterMenuScreensEvent event) {
        // Each page value has its own menu type, so the same constructor is registered once per
        // page, and a page added to the enum is picked up here as well.
        for (BenzorPage page : BenzorPage.values())
            event.register(BenzorMenus.menu(page), BenzorScreen::new);
    }

    /**
     * Maps a bare name to textures/screens/<name>.png in BenzorContent's namespace, e.g.
     * "atlas/imagebutton_x" becomes textures/screens/atlas/imagebutton_x.png.
     */
    private static Identifier texture(String name) {
        return BenzorContent.id("textures/screens/" + name + ".png");
    }

    @Override
    protected void init() {
        // super.init must run first because it sets leftPos and topPos, which ImageButton's
        // constructor reads to place each button.
        super.init();
        for (BenzorPage.Button button : menu.page.buttons)
            addRenderableWidget(new ImageButton(button));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Visibility is recomputed every frame rather than once in init, so the INFO page's
        // action-4 button follows menu.blackpowderAllowed() while the screen is open; on any other
        // page or action the expression is true.
        for (GuiEventListener child : children()) {
            if (child instanceof ImageButton button) {
                button.visible = menu.page != BenzorPage.INFO
                        || button.action != 4 || menu.blackpowderAllowed();
            }
        }
        // Runs after the visibility update so buttons hidden this frame are not drawn.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Icon tooltips are only offered while nothing is carried and no slot is hovered, so they
        // do not take the place of a slot's item tooltip.
        if (menu.getCarried().isEmpty() && hoveredSlot == null) {
            for (BenzorPage.Image image : menu.page.images) {
                // NpcIcons.tooltip returns true once it has set a tooltip, so the first image
                // under the cursor wins where images overlap.
                if (NpcIcons.tooltip(graphics, font, image.texture(), leftPos + image.x(), topPos + image.y(),
                        image.width(), image.height(), mouseX, mouseY))
                    return;
            }
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // super runs first so the page images are layered over it, in list order.
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        for (BenzorPage.Image image : menu.page.images) {
            // NpcIcons.draw returns true when it rendered the name itself; only names it does not
            // handle fall through to the blit below.
            if (NpcIcons.draw(graphics, image.texture(), leftPos + image.x(), topPos + image.y(),
                    image.width(), image.height()))
                continue;
            // Copies the width x height region at (0,0) of a sheet declared as textureWidth x
            // textureHeight, offset by leftPos/topPos because background drawing uses screen
            // coordinates.
            graphics.blit(RenderPipelines.GUI_TEXTURED, texture(image.texture()), leftPos + image.x(), topPos + image.y(),
                    0.0F, 0.0F, image.width(), image.height(), image.textureWidth(), image.textureHeight());
        }
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Labels use container-relative coordinates, which is why no leftPos/topPos is added here.
        if (menu.page == BenzorPage.MAIN) {
            // menu.intro 1 or 2 selects intro_1 or intro_2, and any other value (e.g. 0) selects
            // intro_fallback; colour -1 is opaque white as ARGB.
            DialogueText.draw(graphics, font, Component.translatable("gui.thermal_shock_reforged.benzor.intro_" +
                    (menu.intro == 1 ? "1" : menu.intro == 2 ? "2" : "fallback")), 9, 112, -1, imageWidth, 0);
        }
        // Each line's key is translated directly, with position, colour and spacing taken from the
        // page data.
        for (BenzorPage.Line line : menu.page.lines)
            DialogueText.draw(graphics, font, Component.translatable(line.key()),
                    line.x(), line.y(), line.color(), imageWidth, line.spacing());
    }

    /**
     * Button whose texture is a two-frame vertical strip: the top height rows are the normal state
     * and the next height rows the hovered or focused state.
     */
    private final class ImageButton extends AbstractButton {
        /**
         * Id sent to the server menu on press; on the INFO page, action 4 is the one gated by
         * blackpowderAllowed.
         */
        private final int action;
        private final Identifier texture;

        ImageButton(BenzorPage.Button button) {
            // Position is fixed at construction from leftPos/topPos, so it relies on init
            // rebuilding the buttons on resize; the texture name also forms the translated label
            // used for narration.
            super(BenzorScreen.this.leftPos + button.x(), BenzorScreen.this.topPos + button.y(),
                    button.width(), button.height(), Component.translatable("gui.thermal_shock_reforged.benzor.button_"
                    + button.texture()));
            this.action = button.action();
            this.texture = BenzorScreen.texture("atlas/imagebutton_" + button.texture());
        }

        public void onPress(InputWithModifiers input) {
            // visible is checked because extractRenderState can hide the button; without a client
            // or game mode the press is dropped.
            if (visible && BenzorScreen.this.minecraft != null && BenzorScreen.this.minecraft.gameMode != null)
                BenzorScreen.this.minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
        }

        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // A v offset of height selects the second frame of a width x (height*2) sheet, e.g. a
            // 40x20 button reads a 40x40 texture and uses rows 20-39 when hovered.
            graphics.blit(RenderPipelines.GUI_TEXTURED, this.texture, this.getX(), this.getY(), 0.0F,
                    this.isHoveredOrFocused() ? this.height : 0.0F, this.width, this.height, this.width, this.height * 2);
            // ButtonLabels receives the same texture id and hover flag that chose the frame above.
            ButtonLabels.draw(graphics, texture, this.getX(), this.getY(), this.width, this.height,
                    this.isHoveredOrFocused());
        }

        protected void updateWidgetNarration(NarrationElementOutput output) {
            // Narrates the translated label passed to the constructor.
            this.defaultButtonNarrationText(output);
        }
    }
}
