// Stand-in for a JEI recipe slot: role, position, ingredients, background and tooltip callbacks.
package mezz.jei.standin;

import java.util.ArrayList;
import java.util.List;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class JeiSlot implements IRecipeSlotBuilder, IRecipeSlotDrawable {
    private final RecipeIngredientRole role;
    private int x;
    private int y;
    private boolean background;
    private final List<ItemStack> stacks = new ArrayList<>();
    private final List<IRecipeSlotRichTooltipCallback> tooltipCallbacks = new ArrayList<>();

    public JeiSlot(RecipeIngredientRole role, int x, int y) {
        this.role = role;
        this.x = x;
        this.y = y;
    }

    @Override public IRecipeSlotBuilder addItemStack(ItemStack stack) { stacks.add(stack); return this; }
    @Override public IRecipeSlotBuilder addItemStacks(List<ItemStack> added) { stacks.addAll(added); return this; }
    @Override public IRecipeSlotBuilder setStandardSlotBackground() { background = true; return this; }
    @Override public IRecipeSlotBuilder addRichTooltipCallback(IRecipeSlotRichTooltipCallback callback) { tooltipCallbacks.add(callback); return this; }

    public RecipeIngredientRole getRole() { return role; }
    public List<ItemStack> getItemStacks() { return stacks; }
    public int x() { return x; }
    public int y() { return y; }
    public boolean hasBackground() { return background; }

    // The extra tooltip lines the callbacks add for this slot.
    public List<Component> tooltip() {
        List<Component> lines = new ArrayList<>();
        for (IRecipeSlotRichTooltipCallback callback : tooltipCallbacks) callback.onRichTooltip(this, lines::add);
        return lines;
    }

    @Override public void setPosition(int x, int y) { this.x = x; this.y = y; }
    /**
     * Drawing, hover overlays and the standard background flag draw nothing here, unlike JEI,
     * which renders the slot's background, its ingredient and the hover highlight.
     */
    @Override public void draw(GuiGraphicsExtractor graphics) {}
    @Override public void drawHoverOverlays(GuiGraphicsExtractor graphics) {}
    // A slot covers 16x16 pixels from its position.
    @Override public boolean isMouseOver(double mouseX, double mouseY) { return mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16; }
}
