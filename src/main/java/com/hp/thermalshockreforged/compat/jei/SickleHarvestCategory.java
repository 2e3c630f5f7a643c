/*
 * Defines a JEI category for sickle harvesting, used for both the WILD and POT recipe types; the
 * instance's type decides its id and title. setRecipe puts the sickles top-left and the plant
 * below them with an optional biome tooltip. When the category has planters, it adds a slot
 * showing them beside the sickles. The drops go in a row to the right, and draw adds the arrow
 * between the plant and the drops.
 */
package com.hp.thermalshockreforged.compat.jei;

import java.util.List;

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

public final class SickleHarvestCategory implements IRecipeCategory<SickleHarvestEntry>
{
	public static final RecipeType<SickleHarvestEntry> WILD = RecipeType.create("thermal_shock_reforged", "sickle_harvest_wild", SickleHarvestEntry.class);
	public static final RecipeType<SickleHarvestEntry> POT = RecipeType.create("thermal_shock_reforged", "sickle_harvest_pot", SickleHarvestEntry.class);

	private static final int PLANT_Y = 24;
	private static final int ARROW_X = 24;
	private static final int OUTPUT_X = 54;

	private final RecipeType<SickleHarvestEntry> type;
	private final List<ItemStack> planters;
	private final IDrawable icon;
	private final IDrawable arrow;

	public SickleHarvestCategory(IGuiHelper helper, RecipeType<SickleHarvestEntry> type, ItemStack icon, List<ItemStack> planters)
	{
		this.type = type;
		this.planters = planters;
		this.icon = helper.createDrawableItemStack(icon);
		this.arrow = helper.getRecipeArrow();
	}

	@Override
	public RecipeType<SickleHarvestEntry> getRecipeType()
	{
		return this.type;
	}

	@Override
	public Component getTitle()
	{
		// The title key comes from the type's path, for example
		// jei.thermal_shock_reforged.sickle_harvest_wild for WILD.
		return Component.translatable("jei.thermal_shock_reforged." + this.type.getUid().getPath());
	}

	@Override
	public IDrawable getIcon()
	{
		return this.icon;
	}

	@Override
	public int getWidth()
	{
		return 144;
	}

	@Override
	public int getHeight()
	{
		return 42;
	}

	@Override
	public void setRecipe(IRecipeLayoutBuilder builder, SickleHarvestEntry recipe, IFocusGroup focuses)
	{
		builder.addSlot(RecipeIngredientRole.CRAFTING_STATION, 1, 1)
			.setStandardSlotBackground()
			.addItemStacks(recipe.sickles());

		var plant = builder.addSlot(RecipeIngredientRole.INPUT, 1, PLANT_Y + 1)
			.setStandardSlotBackground()
			.addItemStacks(recipe.plant());
		// The biome tooltip is attached only when the recipe lists at least one biome.
		if (!recipe.biomes().isEmpty())
		{
			plant.addRichTooltipCallback((view, tooltip) ->
			{
				tooltip.add(Component.translatable("jei.thermal_shock_reforged.sickle_harvest.biomes"));
				for (Component biome : recipe.biomes())
				{
					tooltip.add(Component.literal(" - ").append(biome));
				}
			});
		}

		// The planters list belongs to the category, so every recipe shown by this instance gets
		// the same planter slot.
		if (!this.planters.isEmpty())
		{
			builder.addSlot(RecipeIngredientRole.CRAFTING_STATION, 28, 3)
				.setStandardSlotBackground()
				.addItemStacks(this.planters);
		}

		for (int i = 0; i < recipe.drops().size(); i++)
		{
			SickleHarvestEntry.Drop drop = recipe.drops().get(i);
			RecipeIngredientRole role = RecipeIngredientRole.OUTPUT;
			if (drop.stacks().size() > 1)
			{
				// 多物品掉落：隐藏的输出槽供查询，可见槽只用于显示。
				role = RecipeIngredientRole.RENDER_ONLY;
				builder.addSlot(RecipeIngredientRole.OUTPUT, -10000, -10000)
					.addItemStacks(drop.stacks());
			}
			// Each drop is offset right by MachineCategory.SLOT per index from OUTPUT_X, on the
			// plant's row.
			var slot = builder.addSlot(role, OUTPUT_X + 1 + i * MachineCategory.SLOT, PLANT_Y + 1)
				.setStandardSlotBackground()
				.addItemStacks(drop.stacks());
			if (drop.note() != null)
			{
				// The note goes only on the visible slot, the one the player hovers.
				slot.addRichTooltipCallback((view, tooltip) -> tooltip.add(drop.note()));
			}
		}
	}

	@Override
	public void draw(SickleHarvestEntry recipe, IRecipeSlotsView slots, GuiGraphicsExtractor graphics, double mouseX, double mouseY)
	{
		// The arrow sits at x 24 on the plant's row, between the plant slot and the first drop at
		// x 55.
		this.arrow.draw(graphics, ARROW_X, PLANT_Y + 1);
	}
}
