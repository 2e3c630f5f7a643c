// Stand-in for JEI's IRecipeSlotBuilder: fills one slot with ingredients, background and tooltips.
package mezz.jei.api.gui.builder;

import java.util.List;
import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;
import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotBuilder {
    IRecipeSlotBuilder addItemStack(ItemStack stack);
    IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks);
    IRecipeSlotBuilder setStandardSlotBackground();
    IRecipeSlotBuilder addRichTooltipCallback(IRecipeSlotRichTooltipCallback callback);
}
