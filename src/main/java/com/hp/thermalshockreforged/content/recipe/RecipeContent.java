/*
 * Registers a recipe type and serializer for each mod recipe kind under the mod namespace, and
 * gives typed lookups over them. `register` must be called with the mod bus so the deferred
 * holders resolve, and it hooks datapack sync to send these recipes plus the fabrication type to
 * clients. The client stores the received map through `acceptClientRecipes`, and `recipes` picks
 * the server map or that snapshot depending on the level. `Kind` reads from whichever map applies,
 * giving sorted listings and type-checked lookups by id.
 */
package com.hp.thermalshockreforged.content.recipe;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.fabrication.FabricationContent;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Vanilla recipe storage, serialization, synchronization, and kind lookups for every mod process. */
public final class RecipeContent {
    private static final DeferredRegister<RecipeType<?>> TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "thermal_shock_reforged");

    public static final Kind<TransmutationRecipe> TRANSMUTATION =
            kind("transmutation", TransmutationRecipe.CODEC);
    public static final Kind<ExtractionRecipe> EXTRACTION = kind("extraction", ExtractionRecipe.CODEC);
    public static final Kind<CentrifugeRecipe> CENTRIFUGE = kind("centrifuge", CentrifugeRecipe.CODEC);
    public static final Kind<LapidaryRecipe> LAPIDARY = kind("lapidary", LapidaryRecipe.CODEC);
    public static final Kind<AltarConversionRecipe> ALTAR_CONVERSION =
            kind("altar_conversion", AltarConversionRecipe.CODEC);
    public static final Kind<AssemblerRecipe> ASSEMBLER = kind("assembler", AssemblerRecipe.CODEC);
    public static final Kind<NpcTradeRecipe> NPC_TRADE = kind("npc_trade", NpcTradeRecipe.CODEC);
    /**
     * Only recipes of the types listed here, plus the fabrication type, are sent on sync, so a new
     * kind left out of this list never reaches clients.
     */
    private static final List<Kind<?>> KINDS = List.of(TRANSMUTATION, EXTRACTION, CENTRIFUGE, LAPIDARY, ALTAR_CONVERSION,
            ASSEMBLER, NPC_TRADE);

    /** Client-side snapshot, read for levels that are not server levels. */
    private static volatile RecipeMap clientRecipes = RecipeMap.EMPTY;

    private RecipeContent() {}

    /**
     * The same map codec drives the data format and, wrapped with registry access, the network
     * stream codec. The type and serializer share one path, and their suppliers run only when the
     * deferred registers fire.
     */
    private static <T extends DataRecipe> Kind<T> kind(String path, MapCodec<T> codec) {
        Identifier type = Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
        StreamCodec<RegistryFriendlyByteBuf, T> stream = ByteBufCodecs.fromCodecWithRegistries(codec.codec());
        DeferredHolder<RecipeSerializer<?>, RecipeSerializer<T>> serializer =
                SERIALIZERS.register(path, () -> new RecipeSerializer<>(codec, stream));
        DeferredHolder<RecipeType<?>, RecipeType<T>> recipeType =
                TYPES.register(path, () -> RecipeType.simple(type));
        return new Kind<>(recipeType, serializer);
    }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        SERIALIZERS.register(bus);
        // The sync listener goes on the game event bus, whereas the two registers go on the bus
        // passed in.
        NeoForge.EVENT_BUS.addListener(RecipeContent::syncRecipes);
    }

    private static void syncRecipes(OnDatapackSyncEvent event) {
        event.sendRecipes(Stream.concat(
                KINDS.stream().<RecipeType<?>>map(kind -> kind.type().get()),
                Stream.<RecipeType<?>>of(FabricationContent.TYPE.get())).toList());
    }

    public static void acceptClientRecipes(RecipeMap recipes) {
        clientRecipes = recipes;
        ThermalShockReforged.LOGGER.debug("Thermal Shock Reforged client recipes received: {}", recipes.values().size());
    }

    public static RecipeMap recipes(Level level) {
        // Any level that is not a server level, in practice the client, reads the last snapshot
        // received.
        return level instanceof ServerLevel server ? server.recipeAccess().recipeMap() : clientRecipes;
    }

    /** A typed view over a recipe map. */
    public record Kind<T extends DataRecipe>(
            DeferredHolder<RecipeType<?>, RecipeType<T>> type,
            DeferredHolder<RecipeSerializer<?>, RecipeSerializer<T>> serializer
    ) {
        /**
         * The map's collection is copied and sorted by id string so the order is stable;
         * first-match scans such as `TransmutationRecipe.find` depend on this order.
         */
        public List<RecipeHolder<T>> all(Level level) {
            ArrayList<RecipeHolder<T>> recipes = new ArrayList<>(
                    RecipeContent.recipes(level).byType(type.get()));
            recipes.sort(Comparator.comparing(recipe -> recipe.id().identifier().toString()));
            return recipes;
        }

        @SuppressWarnings("unchecked")
        public T get(Level level, Identifier id) {
            RecipeHolder<?> holder = RecipeContent.recipes(level).byKey(ResourceKey.create(Registries.RECIPE, id));
            // Returns null when no recipe has this id or it belongs to another type; that type
            // check is what lets the unchecked cast hold.
            if (holder == null || holder.value().getType() != type.get()) return null;
            return (T) holder.value();
        }
    }
}
