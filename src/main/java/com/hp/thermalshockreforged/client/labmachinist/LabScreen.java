/*
 * Draws every lab menu page from the layout data in menu.page: screen size, images, text lines and
 * buttons. Buttons change nothing on the client; each one sends its action id to the server's
 * menu. A LabDialogueClock advances the animation frame of the page's images, and it is handed
 * from screen to screen while the dialogue key matches, so switching pages of one dialogue keeps
 * the animation running. The opening voice sound plays once per screen instance.
 */
package com.hp.thermalshockreforged.client.labmachinist;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.client.npc.NpcIcons;
import com.hp.thermalshockreforged.client.npc.NpcTradeLabels;
import com.hp.thermalshockreforged.entity.labmachinist.LabContent;
import com.hp.thermalshockreforged.entity.labmachinist.LabMenu;
import com.hp.thermalshockreforged.entity.labmachinist.LabPage;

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

public final class LabScreen extends AbstractContainerScreen<LabMenu> implements LabDialogueClock.Owner {
    /**
     * Maps a short name to textures/screens/<name>.png, so "atlas/imagebutton_x" becomes
     * textures/screens/atlas/imagebutton_x.png.
     */
    private static Identifier texture(String name) {
        return LabContent.id("textures/screens/" + name + ".png");
    }

    private final LabDialogueClock clock;
    /**
     * init() runs again on every resize, so this flag keeps the opening sound from replaying.
     */
    private boolean soundPlayed;

    /**
     * Minecraft.getInstance().screen is still the previous screen while this one is being built,
     * which is what lets the clock carry over.
     */
    public LabScreen(LabMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, menu.page.width, menu.page.height);
        // Reuse the animation clock when switching pages of the same dialogue
        clock = Minecraft.getInstance().screen instanceof LabDialogueClock.Owner previous && previous.dialogueKey().equals(dialogueKey())
                ? previous.dialogueClock()
                : new LabDialogueClock();
    }

    @Override
    public LabDialogueClock dialogueClock() {
        return clock;
    }

    /**
     * NPC menus (npcId >= 0) are keyed by the NPC's UUID and block menus by "block:" plus the
     * anchor position, so all pages opened from one NPC or block share a clock.
     */
    @Override
    public String dialogueKey() {
        return menu.npcId >= 0 ? menu.npcUuid.toString() : "block:" + menu.anchor;
    }

    @Override
    protected void init() {
        super.init();
        if (!soundPlayed && menu.page.voice && minecraft != null && minecraft.level != null) {
            minecraft.level.playLocalSound(menu.anchor.getX(), menu.anchor.getY(), menu.anchor.getZ(),
                    BuiltInRegistries.SOUND_EVENT.getValue(LabContent.id(menu.openingSound)),
                    SoundSource.NEUTRAL, 1.0F, 1.0F, false);
            soundPlayed = true;
        }
        // This must follow super.init(), because ImageButton takes its position from leftPos and
        // topPos, which super.init() sets; the buttons are rebuilt from the page on every init.
        for (LabPage.Button button : menu.page.buttons) {
            addRenderableWidget(new ImageButton(button));
        }
    }

    @Override
    protected void containerTick() {
        if (menu.page.clock) {
            // Cycles the frame through 0 to 13: 12 goes to 13, and 13 goes back to 0.
            clock.frame = clock.frame > 12 ? 0 : clock.frame + 1;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Tooltips only show while nothing is carried; image tooltips are also suppressed over a
        // slot, and the first hit in each list wins.
        if (menu.getCarried().isEmpty() && hoveredSlot == null) {
            for (LabPage.Image image : menu.page.images) {
                if (NpcIcons.tooltip(graphics, font, image.texture(), leftPos + image.x(), topPos + image.y(),
                        image.width(), image.height(), mouseX, mouseY)) {
                    break;
                }
            }
        }
        if (menu.getCarried().isEmpty()) {
            for (LabPage.Line line : menu.page.lines) {
                if (NpcTradeLabels.tooltip(graphics, font, line.key(), leftPos + line.x(), topPos + line.y(),
                        mouseX, mouseY)) {
                    break;
                }
            }
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        for (LabPage.Image image : menu.page.images) {
            // When NpcIcons draws the image itself, the blit is skipped.
            if (NpcIcons.draw(graphics, image.texture(), leftPos + image.x(), topPos + image.y(), image.width(), image.height())) {
                continue;
            }
            // A negative frameMax means a static image at v 0; otherwise v is frame * 128 clamped
            // to frameMax, so frame 3 gives v 384, which becomes 256 when frameMax is 256.
            graphics.blit(RenderPipelines.GUI_TEXTURED, texture(image.texture()), leftPos + image.x(),
                    topPos + image.y(), 0.0F, image.frameMax() < 0 ? 0.0F : Mth.clamp(clock.frame * 128, 0, image.frameMax()),
                    image.width(), image.height(), image.textureWidth(), image.textureHeight());
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Line positions are used as given here, in container-local space, while the tooltip pass
        // adds leftPos and topPos to the same values.
        for (LabPage.Line line : menu.page.lines) {
            DialogueText.draw(graphics, font, NpcTradeLabels.text(line.key()), line.x(), line.y(),
                    line.color(), imageWidth, line.spacing());
        }
        // An intro of 1 or 2 picks greeting_1 or greeting_2, and any other value falls back to
        // greeting_0; the colour -1 is opaque white.
        if (menu.page == LabPage.MAIN) {
            DialogueText.draw(graphics, font, Component.translatable("gui.thermal_shock_reforged.qo_main.greeting_"
                    + (menu.intro == 1 || menu.intro == 2 ? menu.intro : 0)), 9, 112, -1, imageWidth, 0);
        }
    }

    /**
     * Each button texture holds two states stacked vertically, so the sheet is twice the button
     * height: a 20-high button reads rows 0-19 normally and rows 20-39 when hovered or focused.
     */
    private final class ImageButton extends AbstractButton {
        private final int action;
        private final Identifier texture;

        ImageButton(LabPage.Button button) {
            super(leftPos + button.x(), topPos + button.y(), button.width(), button.height(),
                    Component.translatable("gui.thermal_shock_reforged.qo.button_" + button.texture()));
            this.action = button.action();
            this.texture = texture("atlas/imagebutton_" + button.texture());
        }

        @Override
        public void onPress(InputWithModifiers input) {
            if (minecraft != null && minecraft.gameMode != null) {
                // Sends the container id and the action id to the server, where the menu's
                // button-click handling decides what happens.
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
            }
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, texture, getX(), getY(), 0.0F,
                    isHoveredOrFocused() ? height : 0.0F, width, height, width, height * 2);
            ButtonLabels.draw(graphics, texture, getX(), getY(), width, height, isHoveredOrFocused());
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            // Narration uses the translatable button label set in the constructor.
            defaultButtonNarrationText(output);
        }
    }

}
