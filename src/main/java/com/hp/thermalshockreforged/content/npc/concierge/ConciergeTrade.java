/*
 * Performs one NPC trade for a page key: it finds the NpcTradeRecipe, checks whether the player
 * may use it, and runs it, returning false as soon as a step fails.
 */
package com.hp.thermalshockreforged.content.npc.concierge;

import com.hp.thermalshockreforged.content.recipe.NpcTradeRecipe;

import net.minecraft.server.level.ServerPlayer;

public final class ConciergeTrade {
    private ConciergeTrade() {
    }

    public static boolean buy(ServerPlayer player, String page) {
        var recipe = NpcTradeRecipe.get(player.level(), page);
        if (recipe == null) {
            return false;
        }
        // Players who settled the quest may buy trades gated on its final advancement.
        var quest = recipe.requires().isPresent() && recipe.requires().get().equals(ConciergeContent.id("blasphemy_4")) && ConciergeQuest.completed(player);
        if (!quest && !recipe.allowed(player)) {
            return false;
        }
        // The trade's own result is returned to the menu.
        return recipe.trade(player);
    }
}
