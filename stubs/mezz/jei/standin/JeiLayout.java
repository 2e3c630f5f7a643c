// Stand-in for JEI's recipe layout: records the slots, widgets and input handlers a category lays out.
package mezz.jei.standin;

import java.util.ArrayList;
import java.util.List;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawablesView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.inputs.IJeiInputHandler;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.gui.widgets.ISlottedRecipeWidget;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;

public class JeiLayout implements IRecipeLayoutBuilder, IRecipeExtrasBuilder, IRecipeSlotsView, IRecipeSlotDrawablesView {
    private final List<JeiSlot> slots = new ArrayList<>();
    private final List<ISlottedRecipeWidget> widgets = new ArrayList<>();
    private final List<IJeiInputHandler> inputHandlers = new ArrayList<>();

    // Lays a recipe out the way JEI does when it shows it: setRecipe, then the recipe extras.
    public static <T> JeiLayout of(IRecipeCategory<T> category, T recipe) {
        JeiLayout layout = new JeiLayout();
        category.setRecipe(layout, recipe, IFocusGroup.EMPTY);
        category.createRecipeExtras(layout, recipe, IFocusGroup.EMPTY);
        return layout;
    }

    @Override public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        JeiSlot slot = new JeiSlot(role, x, y);
        slots.add(slot);
        return slot;
    }

    public List<JeiSlot> slots() { return slots; }
    public List<JeiSlot> slots(RecipeIngredientRole role) { return slots.stream().filter(s -> s.getRole() == role).toList(); }
    public List<ISlottedRecipeWidget> widgets() { return widgets; }
    public List<IJeiInputHandler> inputHandlers() { return inputHandlers; }

    @Override public IRecipeSlotDrawablesView getRecipeSlots() { return this; }
    @Override public List<IRecipeSlotDrawable> getSlots() { return new ArrayList<>(slots); }
    /**
     * The owned slot list is ignored and the widget is only recorded, unlike JEI, which hands
     * those slots to the widget to draw.
     */
    @Override public void addSlottedWidget(ISlottedRecipeWidget widget, List<IRecipeSlotDrawable> owned) { widgets.add(widget); }
    @Override public void addInputHandler(IJeiInputHandler handler) { inputHandlers.add(handler); }
}
