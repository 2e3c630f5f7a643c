package com.hp.thermalshockreforged.compat.jei;

import java.util.List;

import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * What a cache holds, as lines of slots: first the cache and what opening it takes, then its loot,
 * at most nine slots a line.
 */
public record CacheLootEntry(List<Line> lines)
{
	/**
	 * One row of slots with an optional title above it.
	 */
	public record Line(List<MachineEntry.Slot> slots, @Nullable Component title)
	{
	}
}
