/*
 * Shows one dialogue page of a QoMenu, taking its size, images, text lines and buttons from the
 * menu's QoPage. A button press is sent to the server as an inventory button click, and the server
 * side decides what the action means. Animated images step through frames of a LabDialogueClock.
 * When the screen is opened from another screen that has the same dialogue key (the NPC UUID), it
 * takes over that screen's clock, so the animation carries on across page changes. An opening
 * sound plays once at the menu anchor, except on STRATUS_2, which also keeps the clock still.
 */
package com.hp.thermalshockreforged.client.qo;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.client.labmachinist.LabDialogueClock;
import com.hp.thermalshockreforged.client.npc.NpcIcons;
import com.hp.thermalshockreforged.entity.qo.QoContent;
import com.hp.thermalshockreforged.entity.qo.QoMenu;
import com.hp.thermalshockreforged.entity.qo.QoPage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

public final class QoScreen extends AbstractContainerScreen<QoMenu> implements LabDialogueClock.Owner {
    /**
     * This clock may be shared with the screen that opened this one, so advancing it here also
     * advances that screen's animation.
     */
    private final LabDialogueClock clock;
    private final String openingSound;
    /**
     * init() runs again whenever the screen is resized, so this flag keeps the opening sound from
     * replaying.
     */
    private boolean soundPlayed;

    public QoScreen(QoMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, menu.page.width, menu.page.height);
        // During construction, Minecraft's current screen is still the one being replaced. That is
        // why its clock can be inherited here when the dialogue keys match.
        clock = Minecraft.getInstance().screen instanceof LabDialogueClock.Owner owner
                && owner.dialogueKey().equals(dialogueKey())
                ? owner.dialogueClock()
                : new LabDialogueClock();
        openingSound = menu.openingSound;
    }

    private static Identifier texture(String name) {
        return QoContent.id("textures/screens/" + name + ".png");
    }

    @Override
    protected void init() {
        super.init();
        // The sound is played locally at the anchor position with neutral volume and pitch 1. The
        // client checks protect against a missing level.
        if (!soundPlayed && menu.page != QoPage.STRATUS_2 && minecraft != null && minecraft.level != null) {
            minecraft.level.playLocalSound(
                    menu.anchor.getX(),
                    menu.anchor.getY(),
                    menu.anchor.getZ(),
                    BuiltInRegistries.SOUND_EVENT.getValue(QoContent.id(openingSound)),
                    SoundSource.NEUTRAL,
                    1.0F,
                    1.0F,
                    false
            );
            soundPlayed = true;
        }
        // Buttons are built after super.init(), because their positions depend on the leftPos and
        // topPos values it computes.
        for (QoPage.Button button : menu.page.buttons) {
            addRenderableWidget(new ImageButton(button));
        }
    }

    @Override
    protected void containerTick() {
        if (menu.page != QoPage.STRATUS_2) {
            // The frame runs from 0 to 13 and then wraps, giving 14 ticks per cycle. The same wrap
            // applies on a shared clock.
            clock.frame = clock.frame > 12 ? 0 : clock.frame + 1;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Icon tooltips appear only when the cursor holds no item and no slot is hovered. The
        // first image that shows a tooltip ends the loop, so at most one tooltip appears.
        if (menu.getCarried().isEmpty() && hoveredSlot == null) {
            for (QoPage.Image image : menu.page.images) {
                if (NpcIcons.tooltip(
                        graphics,
                        font,
                        image.texture(),
                        leftPos + image.x(),
                        topPos + image.y(),
                        image.width(),
                        image.height(),
                        mouseX,
                        mouseY
                )) {
                    return;
                }
            }
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        for (QoPage.Image image : menu.page.images) {
            // The texture from textures/screens is drawn only when NpcIcons.draw reports that it
            // did not draw the image itself.
            if (!NpcIcons.draw(graphics, image.texture(), leftPos + image.x(), topPos + image.y(), image.width(), image.height())) {
            graphics.blit(
                    RenderPipelines.GUI_TEXTURED,
                    texture(image.texture()),
                    leftPos + image.x(),
                    topPos + image.y(),
                    0.0F,
                    image.animated() ? Mth.clamp(clock.frame * 128, 0, 1408) : 0.0F,
                    image.width(),
                    image.height(),
                    image.textureWidth(),
                    image.textureHeight()
            );
            }
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Line coordinates have no leftPos or topPos added, unlike images and buttons. Text wraps
        // against imageWidth, the page width.
        for (QoPage.Line line : menu.page.lines) {
            DialogueText.draw(
                    graphics,
                    font,
                    Component.translatable(line.key()),
                    line.x(),
                    line.y(),
                    line.color(),
                    imageWidth,
                    line.spacing()
            );
        }
    }

    @Override
    public LabDialogueClock dialogueClock() {
        return clock;
    }

    @Override
    public String dialogueKey() {
        // The NPC's UUID string is the key that decides whether a newly opened screen reuses this
        // screen's clock.
        return menu.npcUuid.toString();
    }

    private final class ImageButton extends AbstractButton {
        /**
         * A negative action makes the button inert; see onPress.
         */
        private final int action;
        private final Identifier texture;

        ImageButton(QoPage.Button button) {
            super(
                    leftPos + button.x(),
                    topPos + button.y(),
                    button.width(),
                    button.height(),
                    Component.translatable("gui.thermal_shock_reforged.qo.button_" + button.texture())
            );
            this.action = button.action();
            // For button texture "x", this resolves to textures/screens/atlas/imagebutton_x.png.
            this.texture = QoScreen.texture("atlas/imagebutton_" + button.texture());
        }

        @Override
        public void onPress(InputWithModifiers input) {
            if (action >= 0 && minecraft != null && minecraft.gameMode != null) {
                // The server receives the open container's id together with the page-defined
                // action index.
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
            }
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // The texture is twice the button's height, with the normal state on top and the
            // hovered or focused state below. For example, a 20-pixel-high button uses a 40-pixel
            // texture and samples from v=20 when hovered.
            graphics.blit(
                    RenderPipelines.GUI_TEXTURED,
                    texture,
                    getX(),
                    getY(),
                    0.0F,
                    isHoveredOrFocused() ? height : 0.0F,
                    width,
                    height,
                    width,
                    height * 2
            );
            ButtonLabels.draw(graphics, texture, getX(), getY(), width, height, isHoveredOrFocused());
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
