/*
 * Defines a recipe that pairs a core block with a list of altar blocks and names a loot table,
 * decoded from recipe data through CODEC. find walks every loaded altar conversion recipe and
 * returns the first one whose core is exactly the given block and whose altar list contains a
 * holder the given block state belongs to. The loot table key is only carried here and is not
 * rolled by anything in this record.
 */
package com.hp.thermalshockreforged.content.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * A world conversion instead of an item transformation: a {@code core} block paired with
 * any of the listed altar blocks, naming the loot table to roll for it.
 */
public record AltarConversionRecipe(
        Holder<Block> core,
        List<Holder<Block>> altars,
        ResourceKey<LootTable> lootTable
) implements DataRecipe {

    /**
     * Blocks are referenced by registry name, and the altar list must hold between 1 and 64
     * entries or decoding fails.
     */
    public static final MapCodec<AltarConversionRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BuiltInRegistries.BLOCK.holderByNameCodec().fieldOf("core").forGetter(AltarConversionRecipe::core),
            BuiltInRegistries.BLOCK.holderByNameCodec().listOf(1, 64).fieldOf("altars").forGetter(AltarConversionRecipe::altars),
            ResourceKey.codec(Registries.LOOT_TABLE).fieldOf("loot_table").forGetter(AltarConversionRecipe::lootTable)
    ).apply(i, AltarConversionRecipe::new));

    /**
     * The core is compared by identity against the resolved block, but each altar is tested with
     * BlockState.is against its holder, so any state of a listed block matches. When two recipes
     * share a core and an altar, the one listed first wins. Returns null when nothing matches.
     */
    public static AltarConversionRecipe find(Level level, Block core, BlockState using) {
        for (RecipeHolder<AltarConversionRecipe> holder : RecipeContent.ALTAR_CONVERSION.all(level)) {
            AltarConversionRecipe recipe = holder.value();
            if (recipe.core.value() != core) continue;
            for (Holder<Block> altar : recipe.altars) {
                if (using.is(altar)) return recipe;
            }
        }
        return null;
    }

    /**
     * Serializer and type both come from the ALTAR_CONVERSION registration and are resolved
     * through get on each call.
     */
    public RecipeSerializer<? extends DataRecipe> getSerializer() {
        return RecipeContent.ALTAR_CONVERSION.serializer().get();
    }

    @Override
    public RecipeType<? extends DataRecipe> getType() {
        return RecipeContent.ALTAR_CONVERSION.type().get();
    }
}
