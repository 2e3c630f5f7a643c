// Stand-in for JEI's IRecipeSlotDrawablesView: the drawable slots handed to recipe extras.
package mezz.jei.api.gui.ingredient;

import java.util.List;

public interface IRecipeSlotDrawablesView {
    List<IRecipeSlotDrawable> getSlots();
}
