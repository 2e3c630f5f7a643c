package com.hp.thermalshockreforged.compat.jei;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Altar conversions. The first input is the core, drawn on top; the altars it may be placed on
 * follow in a column below it. The loot the conversion rolls fills a grid of six columns.
 */
public final class AltarCategory implements IRecipeCategory<MachineEntry>
{
	public static final RecipeType<MachineEntry> TYPE = RecipeType.create("thermal_shock_reforged", "altar", MachineEntry.class);

	/**
	 * The first altar sits 2 px below the core, so the core reads as its own slot.
	 */
	private static final int ALTAR_Y = MachineCategory.SLOT + 2;
	private static final int ARROW_X = 24;
	private static final int ARROW_Y = ALTAR_Y;
	private static final int OUTPUT_X = 54;
	private static final int OUTPUT_COLUMNS = 6;
	/**
	 * 54 + 6 × 18 = 162 wide; four rows of loot are 72 px tall.
	 */
	private static final int WIDTH = OUTPUT_X + OUTPUT_COLUMNS * MachineCategory.SLOT;
	private static final int HEIGHT = 4 * MachineCategory.SLOT;

	private final IDrawable icon;
	private final IDrawable arrow;

	public AltarCategory(IGuiHelper helper, ItemStack icon)
	{
		this.icon = helper.createDrawableItemStack(icon);
		this.arrow = helper.getRecipeArrow();
	}

	@Override
	public RecipeType<MachineEntry> getRecipeType()
	{
		return TYPE;
	}

	@Override
	public Component getTitle()
	{
		return Component.translatable("jei.thermal_shock_reforged.altar");
	}

	@Override
	public IDrawable getIcon()
	{
		return this.icon;
	}

	@Override
	public int getWidth()
	{
		return WIDTH;
	}

	@Override
	public int getHeight()
	{
		return HEIGHT;
	}

	@Override
	public void setRecipe(IRecipeLayoutBuilder builder, MachineEntry recipe, IFocusGroup focuses)
	{
		for (int i = 0; i < recipe.inputs().size(); i++)
		{
			// Input 0 is the core at the top; input 1 and later are altars, 18 px apart.
			int y = i == 0 ? 0 : ALTAR_Y + (i - 1) * MachineCategory.SLOT;
			MachineCategory.slot(builder, RecipeIngredientRole.INPUT, 0, y, recipe.inputs().get(i));
		}
		for (int i = 0; i < recipe.outputs().size(); i++)
		{
			MachineCategory.slot(builder, RecipeIngredientRole.OUTPUT, OUTPUT_X + i % OUTPUT_COLUMNS * MachineCategory.SLOT,
				i / OUTPUT_COLUMNS * MachineCategory.SLOT, recipe.outputs().get(i));
		}
	}

	@Override
	public void draw(MachineEntry recipe, IRecipeSlotsView slots, GuiGraphicsExtractor graphics, double mouseX, double mouseY)
	{
		this.arrow.draw(graphics, ARROW_X, ARROW_Y);
	}
}
