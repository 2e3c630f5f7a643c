/*
 * Defines a one-sided trade read from data, in which a player pays item costs and optionally
 * experience levels for a single result, and may first need a named advancement. `get` looks a
 * trade up through the npc_trade kind in `RecipeContent`, and `allowed` checks the advancement
 * gate. `trade` runs in order: level check, a read-only count of the merged costs, then `pay` for
 * each item, level deduction and delivery of the result. `pay` plans every debit across the player
 * inventory and crafting grid before it shrinks any stack.
 */
package com.hp.thermalshockreforged.content.recipe;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.fabrication.FabricationRecipe;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/** A one-sided NPC trade definition. */
public record NpcTradeRecipe(List<FabricationRecipe.Cost> costs, int levels, ItemStackTemplate result,
                             Optional<Identifier> requires) implements DataRecipe {
    /**
     * A missing "costs" decodes as an empty list and a missing "levels" as 0, while a negative
     * level count fails to decode. "result" is required, and an absent "requires" gives an empty
     * Optional, which `allowed` treats as unrestricted.
     */
    public static final MapCodec<NpcTradeRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            FabricationRecipe.Cost.CODEC.listOf().optionalFieldOf("costs", List.of())
                    .forGetter(NpcTradeRecipe::costs),
            Codec.intRange(0, Integer.MAX_VALUE).optionalFieldOf("levels", 0).forGetter(NpcTradeRecipe::levels),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(NpcTradeRecipe::result),
            Identifier.CODEC.optionalFieldOf("requires").forGetter(NpcTradeRecipe::requires)
    ).apply(instance, NpcTradeRecipe::new));

    /**
     * For example, path "smith" becomes "npc_trade/smith" under the mod namespace through
     * `RecipeContent.id`.
     */
    public static Identifier id(String path) {
        return RecipeContent.id("npc_trade/" + path);
    }

    /**
     * Returns null, after a warning, when no recipe of the npc_trade type has this id, so callers
     * must handle null.
     */
    public static NpcTradeRecipe get(Level level, String path) {
        NpcTradeRecipe trade = RecipeContent.NPC_TRADE.get(level, id(path));

        if (trade == null) ThermalShockReforged.LOGGER.warn("NPC trade recipe missing: {}", id(path));
        return trade;
    }

    /**
     * Sums every cost entry whose item matches, so duplicate entries add up: entries of 2 and 3 of
     * the same item give 5, and an unlisted item gives 0.
     */
    public int cost(Item item) {
        int total = 0;
        for (FabricationRecipe.Cost cost : costs)
            if (cost.item().value() == item) total += cost.count();
        return total;
    }

    public boolean allowed(ServerPlayer player) {
        if (requires.isEmpty()) return true;
        // A requirement naming an advancement the server does not know yields false rather than an
        // error.
        AdvancementHolder advancement = player.level().getServer().getAdvancements().get(requires.get());
        return advancement != null && player.getAdvancements().getOrStartProgress(advancement).isDone();
    }

    /** Transactionally consumes the complete cost and experience price before creating the result. */
    public boolean trade(ServerPlayer player) {
        // Checked first so that a player without enough levels has nothing counted or taken.
        if (player.experienceLevel < levels) return false;
        // Merges duplicate entries so each item is checked against its total, iterating in
        // declaration order; 2 iron plus 3 iron becomes one check for 5 iron.
        LinkedHashMap<Item, Integer> counts = new LinkedHashMap<>();
        for (FabricationRecipe.Cost cost : costs)
            counts.merge(cost.item().value(), cost.count(), Integer::sum);
        // This qualification pass only reads the player inventory, so any shortfall returns false
        // before anything is consumed.
        for (Map.Entry<Item, Integer> cost : counts.entrySet()) {
            int available = 0;
            for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                ItemStack stored = player.getInventory().getItem(slot);
                if (stored.is(cost.getKey())) available += stored.getCount();
            }
            if (available < cost.getValue()) {
                ThermalShockReforged.LOGGER.debug("NPC trade rejected for missing cost: player={}, item={}, required={}, owned={}",
                        player.getUUID(), cost.getKey(), cost.getValue(), available);
                return false;
            }
        }
        // `pay` can also draw from the crafting grid, which the qualification pass does not count.
        for (Map.Entry<Item, Integer> cost : counts.entrySet())
            if (!pay(player, cost.getKey(), cost.getValue())) {
                ThermalShockReforged.LOGGER.error("NPC trade payment failed after qualification: player={}, item={}, required={}",
                        player.getUUID(), cost.getKey(), cost.getValue());
                return false;
            }
        // Passing a negative amount removes levels; the guard skips the call for free trades.
        if (levels > 0) player.giveExperienceLevels(-levels);
        // A fresh stack is created from the template for each completed trade.
        ItemHandlerHelper.giveItemToPlayer(player, result.create());
        player.getInventory().setChanged();
        // Marking the inventory changed and broadcasting the open menu pushes the new contents to
        // the client.
        player.containerMenu.broadcastChanges();
        ThermalShockReforged.LOGGER.debug("NPC trade committed: player={}, result={}, count={}, levels={}, costs={}",
                player.getUUID(), result.item().value(), result.count(), levels, counts);
        return true;
    }

    /**
     * A count of 0 succeeds without touching anything, and a negative count fails. Debits are
     * planned from the main inventory first, then the crafting grid, stopping once the count is
     * covered; e.g. needing 10 with stacks of 6 and 8 plans 6 and 4.
     */
    public static boolean pay(ServerPlayer player, Item item, int count) {
        if (count <= 0) return count == 0;
        List<Debit> debits = new ArrayList<>();
        int remaining = count;
        for (Container container : List.of(player.getInventory(), player.inventoryMenu.getCraftSlots()))
            for (int slot = 0; slot < container.getContainerSize() && remaining > 0; slot++) {
                ItemStack stored = container.getItem(slot);
                if (!stored.is(item)) continue;
                int amount = Math.min(remaining, stored.getCount());
                debits.add(new Debit(container, stored, amount));
                remaining -= amount;
            }
        // On a shortfall no debit has been applied yet, so every stack is left as it was.
        if (remaining != 0) return false;
        for (Debit debit : debits) debit.stored.shrink(debit.amount);
        // Containers are notified only after every shrink, once per debit, so a container can be
        // notified more than once.
        for (Debit debit : debits) debit.container.setChanged();
        return true;
    }

    /**
     * Holds the live stack itself, so the later shrink changes the stored stack in place.
     */
    private record Debit(Container container, ItemStack stored, int amount) {}

    /**
     * Builds a new stack on each call, so callers may modify it freely.
     */
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result.create();
    }

    public RecipeSerializer<? extends DataRecipe> getSerializer() {
        return RecipeContent.NPC_TRADE.serializer().get();
    }

    @Override
    public RecipeType<? extends DataRecipe> getType() {
        return RecipeContent.NPC_TRADE.type().get();
    }
}
