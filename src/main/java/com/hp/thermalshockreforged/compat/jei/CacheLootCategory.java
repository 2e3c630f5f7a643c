package com.hp.thermalshockreforged.compat.jei;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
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
 * What a cache holds, line by line from the top. The first line is the cache and what opening it
 * takes; every later line is loot. A line with a title has the title drawn above its slots.
 */
public final class CacheLootCategory implements IRecipeCategory<CacheLootEntry>
{
	public static final RecipeType<CacheLootEntry> TYPE = RecipeType.create("thermal_shock_reforged", "cache", CacheLootEntry.class);

	private static final int COLUMNS = 9;
	private static final int TITLE = 10;
	private static final int COLOR = 0xFF404040;
	/**
	 * Nine slots wide. The height fits a titled first line and six loot lines: 10 + 7 × 18.
	 */
	private static final int WIDTH = COLUMNS * MachineCategory.SLOT;
	private static final int HEIGHT = TITLE + 7 * MachineCategory.SLOT;

	private final IDrawable icon;

	public CacheLootCategory(IGuiHelper helper, ItemStack icon)
	{
		this.icon = helper.createDrawableItemStack(icon);
	}

	@Override
	public RecipeType<CacheLootEntry> getRecipeType()
	{
		return TYPE;
	}

	@Override
	public Component getTitle()
	{
		return Component.translatable("jei.thermal_shock_reforged.cache");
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
	public void setRecipe(IRecipeLayoutBuilder builder, CacheLootEntry recipe, IFocusGroup focuses)
	{
		int y = 0;
		for (int index = 0; index < recipe.lines().size(); index++)
		{
			CacheLootEntry.Line line = recipe.lines().get(index);
			if (line.title() != null)
			{
				y += TITLE;
			}
			// The first line is what the cache takes; the rest is what it gives.
			RecipeIngredientRole role = index == 0 ? RecipeIngredientRole.INPUT : RecipeIngredientRole.OUTPUT;
			for (int column = 0; column < line.slots().size(); column++)
			{
				MachineCategory.slot(builder, role, column * MachineCategory.SLOT, y, line.slots().get(column));
			}
			y += MachineCategory.SLOT;
		}
	}

	@Override
	public void draw(CacheLootEntry recipe, IRecipeSlotsView slots, GuiGraphicsExtractor graphics, double mouseX, double mouseY)
	{
		// Walks the lines as setRecipe does, so each title lands right above its slots.
		int y = 0;
		for (CacheLootEntry.Line line : recipe.lines())
		{
			if (line.title() != null)
			{
				graphics.text(Minecraft.getInstance().font, line.title(), 0, y + 1, COLOR, false);
				y += TITLE;
			}
			y += MachineCategory.SLOT;
		}
	}
}
