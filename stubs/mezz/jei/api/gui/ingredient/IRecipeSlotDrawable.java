// Stand-in for JEI's IRecipeSlotDrawable: a laid-out slot that can move, draw and be hovered.
package mezz.jei.api.gui.ingredient;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface IRecipeSlotDrawable extends IRecipeSlotView {
    void setPosition(int x, int y);
    void draw(GuiGraphicsExtractor graphics);
    void drawHoverOverlays(GuiGraphicsExtractor graphics);
    boolean isMouseOver(double mouseX, double mouseY);
}
