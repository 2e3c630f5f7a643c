/*
 * Shows a 256x194 fabricator screen with three category tabs, a scrolling 6x3 grid of the pages in
 * the browsed category, a scroll track, and the selected page's materials, energy cost and craft
 * button. The screen keeps its own browsing state in three fields: the category, the top visible
 * row and whether the thumb is held. The selected page itself lives in the menu. Clicking a grid
 * cell selects that page in the menu and sends button 100 + ordinal, and clicking craft sends
 * button 0. Recipe details come from the client level's recipe set by page key, and the detail
 * parts are skipped whenever no recipe resolves.
 */
package com.hp.thermalshockreforged.client.decor;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.content.decor.geo.FabricatorMenu;
import com.hp.thermalshockreforged.content.fabrication.FabricationRecipe;
import com.hp.thermalshockreforged.content.fabrication.FabricatorPage;
import com.hp.thermalshockreforged.content.recipe.RecipeContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class FabricatorScreen extends AbstractContainerScreen<FabricatorMenu> {
    /**
     * This is the prefix shared by the screen's own translation keys.
     */
    private static final String KEY = "gui.thermal_shock_reforged.fabricator.";
    private static final Identifier BACKGROUND = Identifier.fromNamespaceAndPath("thermal_shock_reforged",
            "textures/screens/fabricator_ui.png");
    private static final Identifier CRAFT = Identifier.fromNamespaceAndPath("thermal_shock_reforged",
            "textures/screens/atlas/imagebutton_fabricator_craft_button.png");
    /**
     * Indexed in step with FabricatorPage.CATEGORIES when tabs are drawn, so it needs at least one
     * key per category.
     */
    private static final List<String> TAB_KEYS = List.of(
            "gui.thermal_shock_reforged.fabic_guide_page_one.label_tools",
            "gui.thermal_shock_reforged.fabic_guide_page_two.label_tools",
            "gui.thermal_shock_reforged.fabric_guide_page_three.label_tools");
    private static final int TEXT = 0xFFE0E0E0;
    private static final int TAB_X = 6;
    private static final int TAB_Y = 18;
    private static final int TAB_WIDTH = 37;
    private static final int TAB_HEIGHT = 14;
    private static final int GRID_X = 8;
    private static final int GRID_Y = 36;
    /**
     * Six columns by three rows of 18-pixel cells gives 18 visible pages at a time.
     */
    private static final int GRID_COLUMNS = 6;
    private static final int GRID_ROWS = 3;
    private static final int TRACK_X = 120;
    private static final int TRACK_Y = 36;
    private static final int TRACK_WIDTH = 4;
    private static final int TRACK_HEIGHT = 55;
    /**
     * The 55-pixel track minus the 15-pixel thumb leaves 40 pixels of travel.
     */
    private static final int THUMB_HEIGHT = 15;
    private static final int DETAIL_X = 130;
    private static final int MATERIAL_Y = 34;
    /**
     * Materials are laid out three to a row; the background draws at most two rows.
     */
    private static final int MATERIAL_COLUMNS = 3;
    private static final int CRAFT_X = 192;
    private static final int CRAFT_Y = 80;
    private static final int CRAFT_WIDTH = 40;
    private static final int CRAFT_HEIGHT = 18;

    /**
     * This is the tab being browsed, which can differ from the selected page's own category.
     */
    private FabricatorPage category;
    /**
     * Index of the first visible grid row, kept between 0 and maxScroll().
     */
    private int scroll;
    /**
     * Set by a left press on the track and cleared on left release, so drags keep moving the thumb
     * in between.
     */
    private boolean dragging;

    public FabricatorScreen(FabricatorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 256, 194);
        inventoryLabelX = FabricatorMenu.INVENTORY_X;
        inventoryLabelY = 97;
        category = menu.page().category();
        // Rola até a linha da página selecionada ficar visível na grade.
        int count = category.recipes().indexOf(menu.page());
        // indexOf gives -1 when the page is missing from its category list, and in that case
        // scroll stays at 0.
        if (count >= 0) {
            // Page index 20 lies in row 3, and 3 - 3 + 1 = 1, so rows 1 to 3 are shown. Index 5
            // gives -2, which is clamped to 0.
            scroll = Mth.clamp(count / GRID_COLUMNS - GRID_ROWS + 1, 0, maxScroll());
        }
    }

    private int maxScroll() {
        // Ceiling division: 13 pages take 3 rows, so max is 0; 19 pages take 4 rows, so max is 1.
        int rows = (category.recipes().size() + GRID_COLUMNS - 1) / GRID_COLUMNS;
        return Math.max(0, rows - GRID_ROWS);
    }

    private FabricatorPage visible(int cell) {
        List<FabricatorPage> recipes = category.recipes();
        // Cells 0 to 17 run row by row. Any index past the list yields null, which leaves the cell
        // empty.
        int index = scroll * GRID_COLUMNS + cell;
        return index >= 0 && index < recipes.size() ? recipes.get(index) : null;
    }

    private int cellX(int cell) {
        return leftPos + GRID_X + cell % GRID_COLUMNS * 18;
    }

    private int cellY(int cell) {
        return topPos + GRID_Y + cell / GRID_COLUMNS * 18;
    }

    private int thumbY() {
        int max = maxScroll();
        // The thumb moves linearly: scroll 1 of max 2 puts it 40*1/2 = 20 pixels below the track
        // top. With max 0 it stays at the top, which also avoids dividing by zero.
        return max == 0 ? topPos + TRACK_Y
                : topPos + TRACK_Y + (TRACK_HEIGHT - THUMB_HEIGHT) * scroll / max;
    }

    private FabricationRecipe recipe(FabricatorPage page) {
        // Guide pages have no recipe, and none can be looked up without a client level.
        if (page.isGuide() || minecraft == null || minecraft.level == null) {
            return null;
        }
        RecipeHolder<?> holder = RecipeContent.recipes(minecraft.level)
                .byKey(ResourceKey.create(Registries.RECIPE, page.recipe));
        // Null when the key is absent or when the recipe found is not a fabrication recipe.
        return holder == null || !(holder.value() instanceof FabricationRecipe r) ? null : r;
    }

    @Override
    protected void init() {
        super.init();
        // synchronizedRecipes counts every recipe the client level knows, or 0 when there is no
        // level.
        ThermalShockReforged.LOGGER.debug(
                "Fabricator screen initialized: page={}, width={}, height={}, synchronizedRecipes={}",
                menu.page(), imageWidth, imageHeight,
                minecraft.level == null ? 0 : RecipeContent.recipes(minecraft.level).values().size());
    }

    private ItemStack result(FabricatorPage page) {
        FabricationRecipe recipe = recipe(page);
        // Empty whenever the page's recipe cannot be resolved, so callers can test isEmpty instead
        // of null.
        return recipe == null || minecraft == null || minecraft.level == null ? ItemStack.EMPTY : recipe.result();
    }

    private int owned(Item item) {
        int count = 0;
        // Adds up counts over all matching non-equipment stacks, so stacks of 40 and 30 count as
        // 70.
        for (ItemStack stack : menu.inventory().getNonEquipmentItems()) {
            if (stack.is(item)) {
                count += stack.getCount();
            }
        }
        return count;
    }

    private static boolean inside(double x, double y, int left, int top, int width, int height) {
        // Half-open box: the left and top edges count as inside, the right and bottom edges do
        // not.
        return x >= left && x < left + width && y >= top && y < top + height;
    }

    private void send(int button) {
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, button);
        }
    }

    private void playClick() {
        if (minecraft != null) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
    }

    private void dragTo(double mouseY) {
        // Centers the thumb on the cursor. relative is 0 at 7.5 pixels below the track top and 1
        // at 47.5. With maxScroll 2, a cursor at 27.5 gives 0.5 and so scroll 1; the clamp covers
        // the cursor leaving the track.
        double relative = (mouseY - topPos - TRACK_Y - THUMB_HEIGHT / 2.0) / (TRACK_HEIGHT - THUMB_HEIGHT);
        scroll = Mth.clamp((int) Math.round(relative * maxScroll()), 0, maxScroll());
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double x = event.x();
        double y = event.y();
        int button = event.button();
        // Only the left button is handled here; the other buttons fall through to the slot
        // handling in super.
        if (button == 0) {
            for (int i = 0; i < FabricatorPage.CATEGORIES.size(); i++) {
                // Tabs are 37 wide with a 1-pixel gap, so tab i starts at TAB_X + 38*i.
                if (inside(x, y, leftPos + TAB_X + i * (TAB_WIDTH + 1), topPos + TAB_Y, TAB_WIDTH, TAB_HEIGHT)) {
                    category = FabricatorPage.CATEGORIES.get(i);
                    // Reset because the new category may have fewer rows, and an old scroll past
                    // its maxScroll would show only empty rows.
                    scroll = 0;
                    playClick();
                    return true;
                }
            }
            // The track takes no clicks when there is nothing to scroll.
            if (maxScroll() > 0) {
                if (inside(x, y, leftPos + TRACK_X, topPos + TRACK_Y, TRACK_WIDTH, TRACK_HEIGHT)) {
                    dragging = true;
                    dragTo(y);
                    return true;
                }
            }
            for (int cell = 0; cell < GRID_COLUMNS * GRID_ROWS; cell++) {
                if (inside(x, y, cellX(cell), cellY(cell), 18, 18)) {
                    FabricatorPage page = visible(cell);
                    if (page == null) {
                        // A click on an empty cell is still consumed, so it never reaches the slot
                        // handling underneath.
                        return true;
                    }
                    // Clicking the page already selected sends nothing. Otherwise the selection is
                    // applied locally right away and also sent as 100 + ordinal.
                    if (page != menu.page()) {
                        menu.select(page);
                        send(100 + page.ordinal());
                        playClick();
                    }
                    return true;
                }
            }
            // Crafting is offered only for non-guide pages and sends button 0.
            if (!menu.page().isGuide() && inside(x, y, leftPos + CRAFT_X, topPos + CRAFT_Y, CRAFT_WIDTH, CRAFT_HEIGHT)) {
                send(0);
                playClick();
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        double y = event.y();
        int button = event.button();
        // The drag follows the cursor even after it leaves the track, until the left button is
        // released.
        if (dragging) {
            dragTo(y);
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        int button = event.button();
        if (button == 0) {
            dragging = false;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollOffset) {
        if (maxScroll() > 0 && inside(mouseX, mouseY, leftPos + GRID_X, topPos + GRID_Y,
                GRID_COLUMNS * 18 + 8, GRID_ROWS * 18)) {
            // Each scroll event moves exactly one row whatever its size: wheel up (positive) moves
            // toward row 0.
            int direction = scrollOffset > 0 ? -1 : scrollOffset < 0 ? 1 : 0;
            scroll = Mth.clamp(scroll + direction, 0, maxScroll());
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollOffset);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Custom tooltips are hidden while an item is held on the cursor.
        if (menu.getCarried().isEmpty()) {
            customTooltips(graphics, mouseX, mouseY);
        }
    }

    private void customTooltips(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Checks run in order (grid cell, then materials, then empty energy slot, then craft
        // button), and the first hit returns.
        for (int cell = 0; cell < GRID_COLUMNS * GRID_ROWS; cell++) {
            if (inside(mouseX, mouseY, cellX(cell), cellY(cell), 18, 18)) {
                FabricatorPage page = visible(cell);
                if (page == null) {
                    return;
                }
                ItemStack stack = result(page);
                if (!stack.isEmpty()) {
                    graphics.setTooltipForNextFrame(font, stack, mouseX, mouseY);
                }
                return;
            }
        }
        FabricationRecipe recipe = recipe(menu.page());
        if (recipe == null) {
            return;
        }
        for (int i = 0; i < recipe.materials().size(); i++) {
            if (inside(mouseX, mouseY, leftPos + DETAIL_X + i % MATERIAL_COLUMNS * 18,
                    topPos + MATERIAL_Y + i / MATERIAL_COLUMNS * 18, 18, 18)) {
                FabricationRecipe.Cost cost = recipe.materials().get(i);
                // The "have" figure is the total of that item across the whole inventory.
                tooltip(graphics, new ItemStack(cost.item(), cost.count()), cost.count(),
                        owned(cost.item().value()), mouseX, mouseY);
                return;
            }
        }
        Slot energy = menu.getSlot(1);
        // Slot 1 is used as the energy slot. The hit box starts one pixel up and left of the slot
        // item so it covers the 18-pixel slot frame.
        if (!energy.hasItem() && inside(mouseX, mouseY, leftPos + energy.x - 1, topPos + energy.y - 1, 18, 18)) {
            FabricationRecipe.Cost cost = recipe.energy();
            // have is passed as 0 because this tooltip only shows while the slot is empty.
            tooltip(graphics, new ItemStack(cost.item(), cost.count()), cost.count(), 0, mouseX, mouseY);
            return;
        }
        if (inside(mouseX, mouseY, leftPos + CRAFT_X, topPos + CRAFT_Y, CRAFT_WIDTH, CRAFT_HEIGHT)) {
            graphics.setTooltipForNextFrame(font, Component.translatable(KEY + "craft_hint"), mouseX, mouseY);
        }
    }

    private void tooltip(GuiGraphicsExtractor graphics, ItemStack stack, int need, int have, int mouseX, int mouseY) {
        List<Component> lines = new ArrayList<>(getTooltipFromContainerItem(stack));
        ChatFormatting color = ChatFormatting.GREEN;
        // Need 4 with have 3 gives a red line; have 4 or more gives green.
        if (have < need) {
            color = ChatFormatting.RED;
        }
        lines.add(Component.translatable(KEY + "need", need, have).withStyle(color));
        graphics.setTooltipForNextFrame(this.font, lines, Optional.empty(), mouseX, mouseY);
    }

    private void clippedItem(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y) {
        // The scissor clips the item render to its 16x16 square so it cannot spill into
        // neighboring cells.
        graphics.enableScissor(x, y, x + 16, y + 16);
        graphics.item(stack, x, y);
        graphics.disableScissor();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        int left = leftPos;
        int top = topPos;
        graphics.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND, left, top, 0, 0,
                imageWidth, imageHeight, 256, 194);
        for (int i = 0; i < FabricatorPage.CATEGORIES.size(); i++) {
            int x = left + TAB_X + i * (TAB_WIDTH + 1);
            boolean selected = FabricatorPage.CATEGORIES.get(i) == category;
            // Unselected tabs use the default colors; the selected tab gets a white border and a
            // tinted fill, and a hovered unselected tab gets a lighter fill.
            int border = 0xFF8477D0;
            int fill = 0xFF131315;
            if (selected) {
                border = 0xFFFFFFFF;
                fill = 0xFF3A3560;
            } else if (inside(mouseX, mouseY, x, top + TAB_Y, TAB_WIDTH, TAB_HEIGHT)) {
                fill = 0xFF25252A;
            }
            // Three nested fills draw a black outline, then a 1-pixel border ring, then the inner
            // fill.
            graphics.fill(x, top + TAB_Y, x + TAB_WIDTH, top + TAB_Y + TAB_HEIGHT, 0xFF000000);
            graphics.fill(x + 1, top + TAB_Y + 1, x + TAB_WIDTH - 1, top + TAB_Y + TAB_HEIGHT - 1, border);
            graphics.fill(x + 2, top + TAB_Y + 2, x + TAB_WIDTH - 2, top + TAB_Y + TAB_HEIGHT - 2, fill);
            graphics.centeredText(this.font, Component.translatable(TAB_KEYS.get(i)),
                    x + TAB_WIDTH / 2, top + TAB_Y + 3, TEXT);
        }
        for (int cell = 0; cell < GRID_COLUMNS * GRID_ROWS; cell++) {
            FabricatorPage page = visible(cell);
            if (page == null) {
                continue;
            }
            int x = cellX(cell);
            int y = cellY(cell);
            // The selected page's cell is tinted, and other hovered cells get a dimmer tint.
            if (page == menu.page()) {
                graphics.fill(x + 1, y + 1, x + 17, y + 17, 0xFF3A3560);
            } else if (inside(mouseX, mouseY, x, y, 18, 18)) {
                graphics.fill(x + 1, y + 1, x + 17, y + 17, 0xFF2C2C33);
            }
            // An unresolved recipe gives an empty stack, so the cell shows only its tint.
            clippedItem(graphics, result(page), x + 1, y + 1);
        }
        // The thumb is grey when nothing scrolls and highlighted while dragged or hovered.
        int thumb = 0xFF3A3A40;
        if (maxScroll() > 0) {
            thumb = 0xFF8477D0;
            if (dragging || inside(mouseX, mouseY, left + TRACK_X, thumbY(), TRACK_WIDTH, THUMB_HEIGHT)) {
                thumb = 0xFFC1D4EE;
            }
        }
        graphics.fill(left + TRACK_X, thumbY(), left + TRACK_X + TRACK_WIDTH, thumbY() + THUMB_HEIGHT, thumb);
        FabricationRecipe recipe = recipe(menu.page());
        if (recipe == null) {
            return;
        }
        // Only the first six materials (two rows of three) are drawn.
        for (int i = 0; i < recipe.materials().size() && i < MATERIAL_COLUMNS * 2; i++) {
            FabricationRecipe.Cost cost = recipe.materials().get(i);
            int x = left + DETAIL_X + i % MATERIAL_COLUMNS * 18 + 1;
            int y = top + MATERIAL_Y + i / MATERIAL_COLUMNS * 18 + 1;
            ItemStack stack = new ItemStack(cost.item(), cost.count());
            clippedItem(graphics, stack, x, y);
            // Vermelho considera o inventário inteiro, não só o slot visível.
            String count = String.valueOf(cost.count());
            if (owned(cost.item().value()) < cost.count()) {
                count = ChatFormatting.RED + count;
            }
            graphics.itemDecorations(this.font, stack, x, y, count);
        }
        Slot energySlot = menu.getSlot(1);
        // An empty energy slot shows a ghost of the required energy item with a red count.
        if (!energySlot.hasItem()) {
            ItemStack energy = new ItemStack(recipe.energy().item(), recipe.energy().count());
            graphics.fakeItem(energy, left + energySlot.x, top + energySlot.y);
            graphics.itemDecorations(this.font, energy, left + energySlot.x, top + energySlot.y,
                    ChatFormatting.RED + String.valueOf(recipe.energy().count()));
        }
        // Hovering picks the lower 18-pixel frame of the 40x36 texture, and the same flag drives
        // the label.
        int buttonFrame = inside(mouseX, mouseY, left + CRAFT_X, top + CRAFT_Y, CRAFT_WIDTH, CRAFT_HEIGHT) ? 18 : 0;
        graphics.blit(RenderPipelines.GUI_TEXTURED, CRAFT, left + CRAFT_X, top + CRAFT_Y,
                0, buttonFrame, CRAFT_WIDTH, CRAFT_HEIGHT, 40, 36);
        ButtonLabels.draw(graphics, CRAFT, left + CRAFT_X, top + CRAFT_Y,
                CRAFT_WIDTH, CRAFT_HEIGHT, buttonFrame > 0);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(this.font, title, 8, 6, TEXT, false);
        graphics.text(this.font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, TEXT, false);
        FabricatorPage page = menu.page();
        // Guide pages, or pages whose result cannot be resolved, show the generic prompt instead
        // of a result name.
        Component detail = Component.translatable(KEY + "select");
        if (!page.isGuide()) {
            ItemStack result = result(page);
            if (!result.isEmpty()) {
                detail = result.getHoverName();
            }
        }
        // The name is cut to fit between DETAIL_X and 8 pixels before the right edge: 256 - 130 -
        // 8 = 118 pixels.
        FormattedText clipped = font.substrByWidth(detail, imageWidth - DETAIL_X - 8);
        // getVisualOrder turns the clipped text into display order before it is drawn.
        graphics.text(font, Language.getInstance().getVisualOrder(clipped), DETAIL_X, 20, TEXT, false);
    }
}
