/*
 * Shows a container screen whose size, images, buttons and text lines all come from the menu's
 * RemainingGuiPage. register binds this constructor to the menu type of each page. init adds an
 * ImageButton for each of the page's buttons, and on the vault page it also adds a code text box.
 * Pressing a button either sends the box's text as a VaultCodePayload or sends the button's action
 * id as a container button click. Page images are drawn in the background, and their NpcIcons
 * tooltips appear only when the cursor is not busy with slots.
 */
package com.hp.thermalshockreforged.client.remaininggui;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.npc.NpcIcons;
import com.hp.thermalshockreforged.content.remaininggui.RemainingGuiContent;
import com.hp.thermalshockreforged.content.remaininggui.RemainingGuiMenu;
import com.hp.thermalshockreforged.content.remaininggui.RemainingGuiPage;
import com.hp.thermalshockreforged.content.remaininggui.VaultCodePayload;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public final class RemainingGuiScreen extends AbstractContainerScreen<RemainingGuiMenu> {
    /**
     * Stays null on every page except LIMBO_VAULT_GUI, which is why the methods below check it for
     * null.
     */
    private EditBox vaultCode;
    /**
     * On CIVIL_8_TLK_2 this counts 0 to 13 and wraps: 12 goes to 13, then 13 goes to 0.
     */
    private int speechFrame;

    public RemainingGuiScreen(RemainingGuiMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, menu.page.width, menu.page.height);
    }

    public static void register(RegisterMenuScreensEvent event) {
        for (RemainingGuiPage page : RemainingGuiPage.values()) {
            event.register(RemainingGuiContent.type(page), RemainingGuiScreen::new);
        }
    }

    @Override
    protected void init() {
        super.init();
        // Only the vault page builds the code box; on other pages vaultCode stays null.
        if (menu.page == RemainingGuiPage.LIMBO_VAULT_GUI) {
            var hint = Component.translatable(menu.page.translation("vaultcodeslot"));
            vaultCode = new EditBox(font, leftPos + 81, topPos + 31, 118, 18, hint);
            vaultCode.setMaxLength(32767);
            vaultCode.setSuggestion(hint.getString());
            // The translated hint shows as grey suggestion text only while the box is empty, and
            // it comes back once the box is cleared.
            vaultCode.setResponder(value -> vaultCode.setSuggestion(value.isEmpty() ? hint.getString() : null));
            // Added with addWidget rather than as a renderable, so extractRenderState draws it by
            // hand.
            addWidget(vaultCode);
        }
        for (var button : menu.page.buttons) {
            addRenderableWidget(new ImageButton(button));
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        if (menu.page == RemainingGuiPage.CIVIL_8_TLK_2) speechFrame = speechFrame > 12 ? 0 : speechFrame + 1;
    }

    @Override
    public void resize(int width, int height) {
        // Resizing re-runs init, which builds a new box, so the typed text is saved first and put
        // into the new box afterwards.
        String value = vaultCode == null ? null : vaultCode.getValue();
        super.resize(width, height);
        if (value != null && vaultCode != null) vaultCode.setValue(value);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape closes the container even while the box has focus.
        if (event.key() == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE && minecraft != null && minecraft.player != null) {
            minecraft.player.closeContainer();
            return true;
        }
        // While the box has focus it receives every other key and its result is returned. The
        // container screen then never handles those keys, so the inventory key does not close the
        // screen while typing.
        if (vaultCode != null && vaultCode.isFocused()) return vaultCode.keyPressed(event);
        return super.keyPressed(event);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (vaultCode != null) vaultCode.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // The image tooltips are skipped while an item is carried or a slot is hovered, and only
        // the first image that shows a tooltip counts.
        if (!menu.getCarried().isEmpty() || hoveredSlot != null) return;
        for (var image : menu.page.images) {
            if (NpcIcons.tooltip(graphics, font, image.texture(), leftPos + image.x(), topPos + image.y(),
                    image.width(), image.height(), mouseX, mouseY)) return;
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        for (var image : menu.page.images) {
            // When NpcIcons does not draw the image, the screen texture of the same name is
            // blitted at its full image size.
            if (!NpcIcons.draw(graphics, image.texture(), leftPos + image.x(), topPos + image.y(),
                    image.width(), image.height())) {
                graphics.blit(RenderPipelines.GUI_TEXTURED, texture(image.texture()), leftPos + image.x(), topPos + image.y(),
                    0.0F, 0.0F, image.width(), image.height(), image.width(), image.height());
            }
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        for (var line : menu.page.lines) {
            // Labels use container-relative coordinates, while the images add leftPos and topPos
            // themselves.
            graphics.text(font, Component.translatable(menu.page.translation(line.suffix())),
                    line.x(), line.y(), line.color(), false);
        }
    }

    private static Identifier texture(String name) {
        // A name of "foo" resolves to textures/screens/foo.png in the mod namespace.
        return RemainingGuiContent.id("textures/screens/" + name + ".png");
    }

    private final class ImageButton extends AbstractButton {
        private final RemainingGuiPage.Button button;
        private final Identifier texture;

        ImageButton(RemainingGuiPage.Button button) {
            // The absolute position is fixed when the button is built, and a resize re-runs init,
            // which rebuilds the buttons at the new offsets.
            super(leftPos + button.x(), topPos + button.y(), button.width(), button.height(),
                    Component.translatable("gui.thermal_shock_reforged.remaininggui.button_" + button.texture()));
            this.button = button;
            this.texture = texture("atlas/imagebutton_" + button.texture());
        }

        @Override
        public void onPress(InputWithModifiers input) {
            // A negative action makes the button do nothing when pressed.
            if (button.action() < 0 || minecraft == null || minecraft.gameMode == null) return;
            if (menu.page == RemainingGuiPage.LIMBO_VAULT_GUI) {
                // On the vault page every active button sends the box text, and the button's
                // action id is not used.
                ClientPacketDistributor.sendToServer(new VaultCodePayload(menu.containerId, vaultCode.getValue()));
            } else {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, button.action());
            }
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // The texture holds two states stacked vertically, twice the button's height. For a
            // 20×10 button the sheet is 20×20, and the hovered or focused state is read from v =
            // 10.
            graphics.blit(RenderPipelines.GUI_TEXTURED, texture, getX(), getY(), 0.0F,
                    isHoveredOrFocused() ? height : 0.0F, width, height, width, height * 2);
            ButtonLabels.draw(graphics, texture, getX(), getY(), width, height, isHoveredOrFocused());
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            // Narrates the translated button_<texture> message given to the constructor.
            defaultButtonNarrationText(output);
        }
    }
}
