package com.hp.thermalshockreforged.compat.jei;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * One class serves every machine. The Layout places the input slots, the arrow and the output
 * grid; the xp label, when a recipe has one, sits under the arrow.
 */
public final class MachineCategory implements IRecipeCategory<MachineEntry>
{
	public static final RecipeType<MachineEntry> FABRICATOR = type("fabricator");
	public static final RecipeType<MachineEntry> TRANSMUTATOR = type("transmutator");
	public static final RecipeType<MachineEntry> EXTRACTOR = type("extractor");
	public static final RecipeType<MachineEntry> CENTRIFUGE = type("centrifuge");
	public static final RecipeType<MachineEntry> LAPIDARY = type("lapidary");
	public static final RecipeType<MachineEntry> ASSEMBLER = type("assembler");

	static final int SLOT = 18;
	/**
	 * The xp label starts 22 px below the arrow's top edge and is 10 px tall.
	 */
	private static final int XP_Y = 22;
	private static final int XP_HEIGHT = 10;

	private final RecipeType<MachineEntry> type;
	private final String titleKey;
	private final IDrawable icon;
	private final IDrawable arrow;
	private final Layout layout;

	public MachineCategory(IGuiHelper helper, RecipeType<MachineEntry> type, String titleKey, List<ItemStack> icons, Layout layout)
	{
		this.type = type;
		this.titleKey = titleKey;
		// The first machine block is the icon. An empty list, when no block resolved, gives an
		// empty icon.
		this.icon = helper.createDrawableItemStack(icons.isEmpty() ? ItemStack.EMPTY : icons.getFirst());
		this.arrow = helper.getRecipeArrow();
		this.layout = layout;
	}

	private static RecipeType<MachineEntry> type(String path)
	{
		return RecipeType.create("thermal_shock_reforged", path, MachineEntry.class);
	}

	@Override
	public RecipeType<MachineEntry> getRecipeType()
	{
		return this.type;
	}

	@Override
	public Component getTitle()
	{
		return Component.translatable(this.titleKey);
	}

	@Override
	public IDrawable getIcon()
	{
		return this.icon;
	}

	@Override
	public int getWidth()
	{
		return this.layout.width();
	}

	@Override
	public int getHeight()
	{
		return this.layout.height();
	}

	@Override
	public void setRecipe(IRecipeLayoutBuilder builder, MachineEntry recipe, IFocusGroup focuses)
	{
		// Inputs take the layout's positions in order; an input without a position is not shown.
		int inputs = Math.min(recipe.inputs().size(), this.layout.inputs().length);
		for (int i = 0; i < inputs; i++)
		{
			int[] at = this.layout.inputs()[i];
			slot(builder, RecipeIngredientRole.INPUT, at[0], at[1], recipe.inputs().get(i));
		}
		// Outputs fill the grid row by row. With 6 columns the seventh output starts the second
		// row, 18 px lower.
		int columns = this.layout.outputColumns();
		for (int i = 0; i < recipe.outputs().size(); i++)
		{
			slot(builder, RecipeIngredientRole.OUTPUT, this.layout.outputX() + i % columns * SLOT,
				this.layout.outputY() + i / columns * SLOT, recipe.outputs().get(i));
		}
	}

	/**
	 * Adds one slot whose background's top-left corner is at (x, y). Its notes go into the
	 * slot's tooltip.
	 */
	static void slot(IRecipeLayoutBuilder builder, RecipeIngredientRole role, int x, int y, MachineEntry.Slot slot)
	{
		IRecipeSlotBuilder added = builder.addSlot(role, x + 1, y + 1)
			.setStandardSlotBackground()
			.addItemStacks(slot.stacks());
		if (!slot.notes().isEmpty())
		{
			added.addRichTooltipCallback((view, tooltip) ->
			{
				for (Component note : slot.notes())
				{
					tooltip.add(note);
				}
			});
		}
	}

	@Override
	public void draw(MachineEntry recipe, IRecipeSlotsView slots, GuiGraphicsExtractor graphics, double mouseX, double mouseY)
	{
		this.arrow.draw(graphics, this.layout.arrowX(), this.layout.arrowY());
		if (recipe.xp() != null)
		{
			NpcTradeListWidget.drawXp(graphics, this.layout.arrowX(), this.layout.arrowY() + XP_Y, recipe.xp());
		}
	}

	@Override
	public void getTooltip(ITooltipBuilder tooltip, MachineEntry recipe, IRecipeSlotsView slots, double mouseX, double mouseY)
	{
		if (recipe.xp() == null)
		{
			return;
		}
		// The label is the 10 px orb, a 1 px gap and the text.
		int x = this.layout.arrowX();
		int y = this.layout.arrowY() + XP_Y;
		int width = 11 + Minecraft.getInstance().font.width(recipe.xp());
		if (mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + XP_HEIGHT)
		{
			for (Component line : recipe.xpTooltip())
			{
				tooltip.add(line);
			}
		}
	}

	/**
	 * Slot corners are top-left corners of 18 px slot backgrounds. The output grid starts at
	 * (outputX, outputY) with outputColumns columns, so width is outputX + 18 × outputColumns.
	 */
	public record Layout(int[][] inputs, int arrowX, int arrowY, int outputX, int outputY, int outputColumns, int width, int height)
	{
	}
}
