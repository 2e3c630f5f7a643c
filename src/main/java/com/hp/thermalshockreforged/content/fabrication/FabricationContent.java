/*
 * Registers the fabrication recipe type and its serializer under thermal_shock_reforged. register
 * attaches both deferred registers to the given bus, and after registration TYPE and SERIALIZER
 * resolve to the entries that FabricationRecipe returns from getType and getSerializer.
 */
package com.hp.thermalshockreforged.content.fabrication;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class FabricationContent {

    private static final DeferredRegister<RecipeType<?>> TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "thermal_shock_reforged");

    /**
     * The type's identifier uses the same namespace and path as its registry name.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<FabricationRecipe>> TYPE =
            TYPES.register("fabrication", () -> RecipeType.simple(
                    Identifier.fromNamespaceAndPath("thermal_shock_reforged", "fabrication")));
    /**
     * The registry entry is the single shared serializer defined in FabricationRecipe.Serializer.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<FabricationRecipe>> SERIALIZER =
            SERIALIZERS.register("fabrication", () -> FabricationRecipe.Serializer.INSTANCE);

    private FabricationContent() {}

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        SERIALIZERS.register(bus);
    }
}
