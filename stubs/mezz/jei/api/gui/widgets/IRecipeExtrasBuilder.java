// Stand-in for JEI's IRecipeExtrasBuilder: adds widgets and input handlers to a laid-out recipe.
package mezz.jei.api.gui.widgets;

import java.util.List;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawablesView;
import mezz.jei.api.gui.inputs.IJeiInputHandler;

public interface IRecipeExtrasBuilder {
    IRecipeSlotDrawablesView getRecipeSlots();
    void addSlottedWidget(ISlottedRecipeWidget widget, List<IRecipeSlotDrawable> slots);
    void addInputHandler(IJeiInputHandler handler);
}
