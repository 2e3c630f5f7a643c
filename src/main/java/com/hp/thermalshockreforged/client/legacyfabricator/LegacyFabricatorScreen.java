/*
 * Shows one screen for two fabricator menu types, with the page stored on the menu choosing the
 * content. It draws a fixed 246x163 panel and translated labels whose keys include the page id.
 * The ENDER_TENTACLE page shows its tools labels and adds a craft button, which sends inventory
 * button id 0 to the server. The other page shows labels pointing to the crafting table and JEI
 * instead.
 */
package com.hp.thermalshockreforged.client.legacyfabricator;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.content.legacyfabricator.LegacyFabricatorContent;
import com.hp.thermalshockreforged.content.legacyfabricator.LegacyFabricatorMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class LegacyFabricatorScreen extends AbstractContainerScreen<LegacyFabricatorMenu> {
    private static final Identifier BACKGROUND = resource("textures/screens/fabricator_panel.png");
    private static final Identifier CRAFT = resource("textures/screens/atlas/imagebutton_fabricator_craft_button.png");

    public LegacyFabricatorScreen(LegacyFabricatorMenu menu, Inventory inventory, Component title) {
        // 246 by 163 is the panel size; extractBackground blits the texture at exactly these
        // dimensions, so they must change together.
        super(menu, inventory, title, 246, 163);
    }

    public static void register(RegisterMenuScreensEvent event) {
        // Both menu types open the same screen class; what it shows depends only on menu.page.
        event.register(LegacyFabricatorContent.ENDER_TENTACLE.get(), (menu, inventory, title) -> new LegacyFabricatorScreen(menu, inventory, title));
        event.register(LegacyFabricatorContent.GHOSTGLASS_SWORD.get(), (menu, inventory, title) -> new LegacyFabricatorScreen(menu, inventory, title));
    }

    private static Identifier resource(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    @Override
    protected void init() {
        super.init();
        // This follows super.init() because that call sets leftPos and topPos, which CraftButton
        // reads in its constructor to place itself.
        if (this.menu.page == LegacyFabricatorContent.Page.ENDER_TENTACLE) addRenderableWidget(new CraftButton());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // Copies the whole 246x163 texture from UV 0,0 to the panel origin, drawn after the
        // default background.
        graphics.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND, this.leftPos, this.topPos, 0F, 0F, 246, 163, 246, 163);
    }

    private void label(GuiGraphicsExtractor graphics, String suffix, int x, int y) {
        // Keys take the form gui.thermal_shock_reforged.<page id>.<suffix>. For a page id p and
        // suffix label_slag_x1, that gives gui.thermal_shock_reforged.p.label_slag_x1. Text is
        // opaque white with no shadow.
        graphics.text(this.font, Component.translatable("gui.thermal_shock_reforged." + this.menu.page.id + "." + suffix),
                x, y, 0xFFFFFFFF, false);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Label coordinates are relative to the panel's top-left corner, so y -13 puts the heading
        // above the panel.
        label(graphics, "label_fabricator_guide", 5, -13);
        label(graphics, "label_slot_1_cryonic_alloy_x5", 14, 14);
        if (this.menu.page == LegacyFabricatorContent.Page.ENDER_TENTACLE) {
            label(graphics, "label_tools", 167, -13);
            // The slot rows step 9 pixels apart (14, 23, 32, 41, 50), matching the font line
            // height.
            label(graphics, "label_slot_2_cobalt_block_x2", 14, 32);
            label(graphics, "label_slot_3_polished_permafrost_x4", 14, 23);
            label(graphics, "label_cryonic_alloy", 14, 41);
            label(graphics, "label_slag_x1", 14, 50);
        } else {
            label(graphics, "label_to_the_crafting_table", 14, 23);
            label(graphics, "label_check_jei_for_the_new_recipe", 14, 32);
        }
    }

    private final class CraftButton extends AbstractButton {
        private CraftButton() {
            // The button sits 174,38 inside the panel and is 40x18. It is created in init, so its
            // position is computed again whenever init runs.
            super(LegacyFabricatorScreen.this.leftPos + 174, LegacyFabricatorScreen.this.topPos + 38,
                    40, 18, Component.translatable("gui.thermal_shock_reforged.fabricator.craft"));
        }

        @Override
        public void onPress(InputWithModifiers input) {
            // Both references are checked because gameMode is null outside a world. Button id 0 is
            // the value the server-side menu receives for the craft action.
            if (LegacyFabricatorScreen.this.minecraft != null && LegacyFabricatorScreen.this.minecraft.gameMode != null)
                LegacyFabricatorScreen.this.minecraft.gameMode.handleInventoryButtonClick(LegacyFabricatorScreen.this.menu.containerId, 0);
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // The 40x36 texture holds two stacked 18-pixel states: v=0 for normal and v=18 when
            // hovered or focused.
            graphics.blit(RenderPipelines.GUI_TEXTURED, CRAFT, getX(), getY(), 0F,
                    isHoveredOrFocused() ? 18F : 0F, 40, 18, 40, 36);
            ButtonLabels.draw(graphics, CRAFT, getX(), getY(), 40, 18, isHoveredOrFocused());
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            // Narration reads the button's translated craft message through the standard button
            // text.
            defaultButtonNarrationText(output);
        }
    }
}
