package com.hp.thermalshockreforged.compat.jei;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * One machine recipe as shown in JEI. xp is the short label under the arrow, or null when the
 * recipe grants none; xpTooltip explains it.
 */
public record MachineEntry(List<Slot> inputs, List<Slot> outputs, @Nullable Component xp, List<Component> xpTooltip)
{
	/**
	 * One slot. Several stacks cycle in it, and every note is added to its tooltip. A slot with no
	 * stacks is shown empty.
	 */
	public record Slot(List<ItemStack> stacks, List<Component> notes)
	{
	}
}
