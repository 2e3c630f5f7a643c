// Stand-in for JEI's plug-in registration: keeps categories, recipes and catalysts per recipe type.
package mezz.jei.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

public class JeiRegistrations implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration,
        IJeiHelpers, IGuiHelper {
    private final List<IRecipeCategory<?>> categories = new ArrayList<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();

    // Calls the plug-ins the way JEI does: every plug-in's categories first, then recipes, then catalysts.
    public static JeiRegistrations run(List<? extends IModPlugin> plugins) {
        JeiRegistrations registrations = new JeiRegistrations();
        for (IModPlugin plugin : plugins) plugin.registerCategories(registrations);
        for (IModPlugin plugin : plugins) plugin.registerRecipes(registrations);
        for (IModPlugin plugin : plugins) plugin.registerRecipeCatalysts(registrations);
        return registrations;
    }

    @Override public IJeiHelpers getJeiHelpers() { return this; }
    @Override public IGuiHelper getGuiHelper() { return this; }
    /**
     * Each drawable here is a JeiDrawable whose draw does nothing, unlike JEI's drawables, which
     * render the item, arrow or slot texture; only their sizes carry over.
     */
    @Override public IDrawable createDrawableItemStack(ItemStack stack) { return new JeiDrawable("item", stack, 16, 16); }
    @Override public IDrawable getRecipeArrow() { return new JeiDrawable("arrow", ItemStack.EMPTY, 24, 17); }
    @Override public IDrawable getSlotDrawable() { return new JeiDrawable("slot", ItemStack.EMPTY, 18, 18); }

    @Override public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> category : added) {
            if (category(category.getRecipeType()) != null)
                throw new IllegalArgumentException("Duplicate recipe category: " + category.getRecipeType().getUid());
            categories.add(category);
        }
    }

    @Override public <T> void addRecipes(RecipeType<T> recipeType, List<T> added) {
        recipes.computeIfAbsent(recipeType, type -> new ArrayList<>()).addAll(added);
    }

    @Override public void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... recipeTypes) {
        for (RecipeType<?> type : recipeTypes) catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(catalyst);
    }

    public List<IRecipeCategory<?>> categories() { return categories; }

    @SuppressWarnings("unchecked")
    public <T> @Nullable IRecipeCategory<T> category(RecipeType<T> type) {
        for (IRecipeCategory<?> category : categories) if (category.getRecipeType().equals(type)) return (IRecipeCategory<T>) category;
        return null;
    }

    public List<RecipeType<?>> recipeTypes() { return new ArrayList<>(recipes.keySet()); }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(RecipeType<T> type) { return (List<T>) recipes.getOrDefault(type, List.of()); }

    public List<ItemStack> catalysts(RecipeType<?> type) { return catalysts.getOrDefault(type, List.of()); }

    // One line per category: uid, recipe count and catalyst count.
    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        for (IRecipeCategory<?> category : categories) {
            RecipeType<?> type = category.getRecipeType();
            lines.add(type.getUid() + ": " + recipes(type).size() + " recipes, " + catalysts(type).size() + " catalysts");
        }
        for (RecipeType<?> type : recipes.keySet())
            if (category(type) == null) lines.add(type.getUid() + ": " + recipes(type).size() + " recipes, no category");
        return lines;
    }

    @Override public String toString() { return "JeiRegistrations" + Arrays.toString(describe().toArray()); }
}
