/*
 * Client screen for the Concierge NPC menus, sized and filled from the ConciergePage carried by
 * the menu. Reopening the screen for the same NPC keeps the previous animation clock, so animated
 * images carry on instead of restarting. Opening the FINISH page plays a jingle at the menu's
 * anchor. Each tick advances the clock on non-trade pages and refreshes the INFO page's vilebath
 * button. Rendering layers page images over the background, then adds icon, trade-label and one
 * fixed-area tooltip, and buttons forward their action to the server menu.
 */
package com.hp.thermalshockreforged.client.npc.concierge;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.client.npc.NpcIcons;
import com.hp.thermalshockreforged.client.npc.NpcTradeLabels;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergeContent;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergeMenu;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergePage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

public final class ConciergeScreen extends AbstractContainerScreen<ConciergeMenu> {
    /**
     * Frame counter kept in its own object so a following screen for the same NPC can share the
     * instance and keep counting.
     */
    private static final class Clock {
        int frame;
    }

    private final Clock clock;
    /**
     * The INFO page's action-3 button, kept so containerTick can refresh its visibility; null on
     * every other page.
     */
    private ImageButton vilebath;

    public ConciergeScreen(ConciergeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, menu.page.width, menu.page.height);
        // Minecraft.screen still holds the previous screen while this one is being built, so a
        // page change for the same npcUuid reuses its clock; any other previous screen gives a
        // fresh clock at frame 0.
        this.clock = Minecraft.getInstance().screen instanceof ConciergeScreen previous
                && previous.menu.npcUuid.equals(menu.npcUuid) ? previous.clock : new Clock();
        ClientLevel level = Minecraft.getInstance().level;
        // getValue yields null when the id is not registered, which the check below covers.
        SoundEvent sound = BuiltInRegistries.SOUND_EVENT
                .getValue(ConciergeContent.id("thermalshockjingle"));
        if (menu.page == ConciergePage.FINISH && level != null && sound != null) {
            // Plays once per construction, at the anchor, with volume and pitch 1 and no distance
            // delay, so each opening of the FINISH page replays it.
            level.playLocalSound(menu.anchor.getX(), menu.anchor.getY(), menu.anchor.getZ(), sound,
                    SoundSource.NEUTRAL, 1.0F, 1.0F, false);
        }
    }

    private static Identifier texture(String name) {
        return ConciergeContent.id("textures/screens/" + name + ".png");
    }

    @Override
    protected void init() {
        // super.init sets leftPos/topPos, which ImageButton reads in its constructor.
        super.init();
        for (ConciergePage.Button button : menu.page.buttons) {
            ImageButton widget = addRenderableWidget(new ImageButton(button));
            // Visibility is set right away so the button does not show for a tick before
            // containerTick first runs.
            if (menu.page == ConciergePage.INFO && button.action() == 3) {
                vilebath = widget;
                widget.visible = menu.vilebathAllowed();
            }
        }
    }

    @Override
    protected void containerTick() {
        // On pages without a trade the frame cycles 0..13: at 12 it still steps to 13, and only
        // values above 12 reset to 0. Trade pages hold it where it is.
        if (menu.page.trade == null) clock.frame = clock.frame > 12 ? 0 : clock.frame + 1;
        // Polled every tick so the button follows menu.vilebathAllowed() while the screen is open.
        if (vilebath != null) vilebath.visible = menu.vilebathAllowed();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // The first icon that sets a tooltip stops the scan.
        if (menu.getCarried().isEmpty() && hoveredSlot == null) {
            for (ConciergePage.Image image : menu.page.images) {
                if (NpcIcons.tooltip(graphics, font, image.texture(), leftPos + image.x(), topPos + image.y(),
                        image.width(), image.height(), mouseX, mouseY))
                    break;
            }
        }
        // Trade-label tooltips need only an empty cursor, not an unhovered slot; line positions
        // get leftPos/topPos here because the labels themselves are drawn container-relative.
        if (menu.getCarried().isEmpty()) {
            for (ConciergePage.Line line : menu.page.lines) {
                if (NpcTradeLabels.tooltip(graphics, font, line.key(), leftPos + line.x(), topPos + line.y(),
                        mouseX, mouseY))
                    break;
            }
        }
        // Fixed 25x25 hot zone on ERRAND_3, inclusive offsets 229-253 across and 25-49 down.
        if (menu.page == ConciergePage.ERRAND_3 && mouseX >= leftPos + 229 && mouseX <= leftPos + 253
                && mouseY >= topPos + 25 && mouseY <= topPos + 49) {
            graphics.setTooltipForNextFrame(font, Component.translatable(
                    "gui.thermal_shock_reforged.conc_errand_1_epl_3.tooltip_primordial_blood"), mouseX, mouseY);
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        for (ConciergePage.Image image : menu.page.images) {
            if (NpcIcons.draw(graphics, image.texture(), leftPos + image.x(), topPos + image.y(),
                    image.width(), image.height()))
                continue;
            // Animated images step down the sheet 128 px per frame: frame 5 reads v=640, and the
            // clamp caps v at 1408, reached at frame 11, so frames 12 and 13 repeat that row.
            // Other images always read v=0.
            graphics.blit(RenderPipelines.GUI_TEXTURED, texture(image.texture()), leftPos + image.x(), topPos + image.y(),
                    0.0F, image.animated() ? Mth.clamp(clock.frame * 128, 0, 1408) : 0.0F, image.width(), image.height(),
                    image.textureWidth(), image.textureHeight());
        }
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (menu.page == ConciergePage.MAIN) {
            // Same intro choice as BenzorScreen: 1 or 2 select their key and any other value
            // selects intro_fallback.
            DialogueText.draw(graphics, font, Component.translatable("gui.thermal_shock_reforged.concierge.intro_" +
                    (menu.intro == 1 ? "1" : menu.intro == 2 ? "2" : "fallback")), 9, 112, -1, imageWidth, 0);
        }
        // Keys go through NpcTradeLabels.text, the same keys whose tooltips are checked in
        // extractRenderState.
        for (ConciergePage.Line line : menu.page.lines)
            DialogueText.draw(graphics, font, NpcTradeLabels.text(line.key()),
                    line.x(), line.y(), line.color(), imageWidth, line.spacing());
    }

    /**
     * Two-frame strip like BenzorScreen's buttons: hovered or focused reads the lower half.
     */
    private final class ImageButton extends AbstractButton {
        private final int action;
        private final Identifier texture;

        ImageButton(ConciergePage.Button button) {
            super(ConciergeScreen.this.leftPos + button.x(), ConciergeScreen.this.topPos + button.y(),
                    button.width(), button.height(), Component.translatable(
                    "gui.thermal_shock_reforged.concierge.button_" + button.texture()));
            this.action = button.action();
            this.texture = ConciergeScreen.texture("atlas/imagebutton_" + button.texture());
        }

        public void onPress(InputWithModifiers input) {
            // A negative action makes the button inert, and nothing is sent without a client or
            // game mode.
            if (action < 0 || ConciergeScreen.this.minecraft == null || ConciergeScreen.this.minecraft.gameMode == null) return;
            ConciergeScreen.this.minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
        }

        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // v = height picks the lower frame of a width x (height*2) sheet.
            graphics.blit(RenderPipelines.GUI_TEXTURED, texture, getX(), getY(), 0.0F,
                    isHoveredOrFocused() ? height : 0.0F, width, height, width, height * 2);
            ButtonLabels.draw(graphics, texture, getX(), getY(), width, height, isHoveredOrFocused());
        }

        /**
         * Narrates the translated label given to the constructor.
         */
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
