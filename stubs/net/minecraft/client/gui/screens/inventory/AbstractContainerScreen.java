// Stand-in for Minecraft's AbstractContainerScreen: a screen over a container menu, centred panel, labels, slot hover and slot clicks.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.jspecify.annotations.Nullable;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8, titleLabelY = 6;
    protected int inventoryLabelX = 8, inventoryLabelY;
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected @Nullable Slot hoveredSlot;
    protected int leftPos, topPos;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) { this(menu, inventory, title, 176, 166); }

    public AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = inventory.getDisplayName();
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override public T getMenu() { return menu; }

    @Override public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Only the background, widgets and labels are drawn in this stub; Minecraft's container
        // screen also draws the slots, their items, the slot highlight, the carried item and the
        // hovered item's tooltip.
        hoveredSlot = getHoveredSlot(mouseX, mouseY);
        graphics.pose().pushMatrix();
        graphics.pose().translate(leftPos, topPos);
        extractLabels(graphics, mouseX, mouseY);
        graphics.pose().popMatrix();
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    protected @Nullable Slot getHoveredSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots)
            if (slot.isActive() && isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY)) return slot;
        return null;
    }

    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double localX = mouseX - leftPos, localY = mouseY - topPos;
        return localX >= x - 1 && localX < x + width + 1 && localY >= y - 1 && localY < y + height + 1;
    }

    // Widgets first; otherwise a click on a slot is sent through the game mode like the game does.
    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) return true;
        Slot slot = getHoveredSlot(event.x(), event.y());
        if (slot == null || minecraft == null || minecraft.gameMode == null || minecraft.player == null) return false;
        // Each slot click becomes a single pickup, or a quick move with Shift, in this stub;
        // Minecraft also handles clicks outside the panel, dragging items across slots,
        // double-click collecting and the middle button.
        slotClicked(slot, slot.index, event.button(), event.hasShiftDown() ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP);
        return true;
    }

    protected void slotClicked(Slot slot, int slotId, int button, ContainerInput type) {
        if (minecraft != null && minecraft.gameMode != null && minecraft.player != null)
            minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, button, type, minecraft.player);
    }

    protected List<Component> getTooltipFromContainerItem(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.of(minecraft != null ? minecraft.level : null), minecraft != null ? minecraft.player : null, TooltipFlag.NORMAL);
    }

    protected void containerTick() {}

    @Override public final void tick() {
        if (minecraft != null && minecraft.player != null && minecraft.player.isAlive() && !minecraft.player.isRemoved()) containerTick();
        else if (minecraft != null && minecraft.player != null) minecraft.player.closeContainer();
    }

    @Override public boolean isPauseScreen() { return false; }

    @Override public void removed() { if (minecraft != null && minecraft.player != null) menu.removed(minecraft.player); }

    @Override public void onClose() {
        if (minecraft != null && minecraft.player != null) minecraft.player.closeContainer();
        super.onClose();
    }
}
