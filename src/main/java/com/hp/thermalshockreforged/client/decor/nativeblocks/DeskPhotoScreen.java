/*
 * Container screen whose whole body is one 256×256 texture. The size passed to super sets the
 * panel, and leftPos and topPos place it on screen. extractBackground paints the photo at that
 * corner after the default background.
 */
package com.hp.thermalshockreforged.client.decor.nativeblocks;

import com.hp.thermalshockreforged.content.decor.nativeblocks.DeskPhotoMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

/**
 * Shows the desk photo, centred, and nothing else. The menu has no slots, so there are no labels.
 */
public final class DeskPhotoScreen extends AbstractContainerScreen<DeskPhotoMenu> {
    private static final Identifier PHOTO = Identifier.fromNamespaceAndPath("thermal_shock_reforged",
            "textures/screens/desk_photo.png");
    private static final int SIZE = 256;

    public DeskPhotoScreen(DeskPhotoMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, SIZE, SIZE);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // The texture is copied 1:1 from its top-left corner. The last four numbers are the region
        // size and the full texture size, all SIZE, so changing SIZE needs a texture of that same
        // size.
        graphics.blit(RenderPipelines.GUI_TEXTURED, PHOTO, leftPos, topPos, 0, 0, SIZE, SIZE, SIZE, SIZE);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
    }
}
