// Stand-in for Minecraft's CreativeModeTab: a creative inventory tab with its icon and display items.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<Identifier> tabsBefore;
    private final List<Identifier> tabsAfter;
    private Collection<ItemStack> displayItems = List.of();

    private CreativeModeTab(Builder builder) {
        this.displayName = builder.displayName;
        this.iconGenerator = builder.iconGenerator;
        this.displayItemsGenerator = builder.displayItemsGenerator;
        this.tabsBefore = builder.tabsBefore;
        this.tabsAfter = builder.tabsAfter;
    }

    public static Builder builder() { return new Builder(); }

    public Component getDisplayName() { return displayName; }

    /**
     * Minecraft builds the icon once and caches it; this stub calls the supplier on every request.
     */
    public ItemStack getIconItem() { return iconGenerator.get(); }

    public List<Identifier> getTabsBefore() { return tabsBefore; }

    public List<Identifier> getTabsAfter() { return tabsAfter; }

    // Runs the display generator and keeps its items (in order, duplicates dropped).
    public void buildContents(ItemDisplayParameters parameters) {
        List<ItemStack> items = new ArrayList<>();
        LinkedHashSet<Item> seen = new LinkedHashSet<>();
        displayItemsGenerator.accept(parameters, (stack, visibility) -> {
            // Minecraft keeps SEARCH_TAB_ONLY stacks out of the tab and throws on a repeated stack
            // with the same item and components; this stub ignores visibility and silently drops
            // any later stack of an item already seen.
            if (!stack.isEmpty() && seen.add(stack.getItem())) items.add(stack);
        });
        displayItems = List.copyOf(items);
    }

    public Collection<ItemStack> getDisplayItems() { return displayItems; }

    public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }

    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void accept(ItemStack stack) { accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }

        default void accept(ItemLike item) { accept(new ItemStack(item)); }

        default void accept(ItemLike item, TabVisibility visibility) { accept(new ItemStack(item), visibility); }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions, HolderLookup.Provider holders) {
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {};
        private final List<Identifier> tabsBefore = new ArrayList<>();
        private final List<Identifier> tabsAfter = new ArrayList<>();

        public Builder title(Component title) { this.displayName = title; return this; }

        public Builder icon(Supplier<ItemStack> icon) { this.iconGenerator = icon; return this; }

        public Builder displayItems(DisplayItemsGenerator generator) { this.displayItemsGenerator = generator; return this; }

        public Builder withTabsBefore(Identifier... ids) { tabsBefore.addAll(List.of(ids)); return this; }

        public Builder withTabsAfter(Identifier... ids) { tabsAfter.addAll(List.of(ids)); return this; }

        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }
}
