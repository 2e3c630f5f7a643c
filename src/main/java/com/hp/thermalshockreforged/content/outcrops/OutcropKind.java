package com.hp.thermalshockreforged.content.outcrops;

import net.minecraft.world.level.material.MapColor;

/**
 * The tier 2 ore outcrops. oreChoice is the tier 2 ore choice (1 or 2) under which a world grows
 * the outcrop.
 */
public enum OutcropKind {
	MALACHITE_OUTCROP("malachite_outcrop", MapColor.COLOR_GREEN, 1),
	BISMUTH_OUTCROP("bismuth_outcrop", MapColor.COLOR_MAGENTA, 2);

	public final String id;
	public final MapColor mapColor;
	public final int oreChoice;

	OutcropKind(String id, MapColor mapColor, int oreChoice) {
		this.id = id;
		this.mapColor = mapColor;
		this.oreChoice = oreChoice;
	}
}
