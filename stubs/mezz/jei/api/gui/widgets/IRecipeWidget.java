// Stand-in for JEI's IRecipeWidget: a widget drawn inside a recipe at its position.
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenPosition;

public interface IRecipeWidget {
    ScreenPosition getPosition();
    default void drawWidget(GuiGraphicsExtractor graphics, double mouseX, double mouseY) {}
    default void getTooltip(ITooltipBuilder tooltip, double mouseX, double mouseY) {}
}
