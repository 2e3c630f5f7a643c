package com.hp.thermalshockreforged.compat.jei;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * One sickle harvest: the sickles of one tier, the plant they cut, what it drops, and the biomes a
 * wild plant grows in (empty for pot harvests).
 */
public record SickleHarvestEntry(List<ItemStack> sickles, List<ItemStack> plant, List<Drop> drops, List<Component> biomes)
{
	/**
	 * One drop slot. Several stacks cycle in the slot; the note, when present, tells the amount or
	 * chance.
	 */
	public record Drop(List<ItemStack> stacks, @Nullable Component note)
	{
	}
}
