// Stand-in for JEI's built-in drawables: a named kind with a size; drawing does nothing.
package mezz.jei.standin;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

public record JeiDrawable(String kind, ItemStack stack, int width, int height) implements IDrawable {
    @Override public void draw(GuiGraphicsExtractor graphics, int x, int y) {}
}
