// Stand-in for NeoForge's ItemCapability: a capability of an item stack, answered by the providers of its item.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

public final class ItemCapability<T, C> {
    private final Identifier name;
    private final Map<Item, List<ICapabilityProvider<ItemStack, C, T>>> providers = new HashMap<>();

    private ItemCapability(Identifier name) { this.name = name; }

    /**
     * This create takes only a name and builds a new capability on every call; NeoForge's create
     * also takes the value and context classes and returns the existing capability for a name it
     * already knows.
     */
    public static <T, C> ItemCapability<T, C> create(Identifier name) { return new ItemCapability<>(name); }

    public Identifier name() { return name; }

    void register(Item item, ICapabilityProvider<ItemStack, C, T> provider) {
        providers.computeIfAbsent(item, i -> new ArrayList<>()).add(provider);
    }

    // What ItemStack.getCapability answers.
    public @Nullable T getCapability(ItemStack stack, C context) {
        if (stack.isEmpty()) return null;
        for (ICapabilityProvider<ItemStack, C, T> provider : providers.getOrDefault(stack.getItem(), List.of())) {
            T result = provider.getCapability(stack, context);
            if (result != null) return result;
        }
        return null;
    }
}
