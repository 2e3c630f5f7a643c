package com.hp.thermalshockreforged.compat.jei;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Every trade of one NPC. npc is the entity id path, which also names the model and the title;
 * info holds the lines shown beside the model, such as where the NPC lives.
 */
public record NpcTradeEntry(String npc, List<Row> rows, List<Component> info)
{
	/**
	 * One trade: what it costs, the experience levels it takes, what it gives, and the
	 * requirement that unlocks it, if any.
	 */
	public record Row(List<ItemStack> costs, int levels, ItemStack result, @Nullable Component condition)
	{
	}
}
