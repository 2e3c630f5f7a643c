// Stand-in for JEI's RecipeSlotUnderMouse: a hovered slot and the offset of its widget.
package mezz.jei.api.gui.inputs;

import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import net.minecraft.client.gui.navigation.ScreenPosition;

public record RecipeSlotUnderMouse(IRecipeSlotDrawable slot, ScreenPosition offset) {}
