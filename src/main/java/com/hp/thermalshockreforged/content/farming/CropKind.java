package com.hp.thermalshockreforged.content.farming;

/**
 * Every planter crop. The id names the crop block; its seed is id + "_seed". Geo kinds are the
 * ancient crops: a GeckoLib crop block with its own item and block entity, grown only while a
 * gardenling tends them.
 */
public enum CropKind {
	SKORIO("skorio", false, false),
	BARBUBBLE("barbubble", false, false),
	ANCIENT_SKORIO("ancient_skorio", true, true),
	ANCIENT_BARBUBBLE("ancient_barbubble", true, true),
	DEWLEAF("dewleaf", true, true),
	HEARTHFLY_BRANCH("hearthfly_branch", true, true),
	FROST_LOTUS("frost_lotus", true, true),
	NEOFLORM("neoflorm", true, true),
	VOLATINE("volatine", true, true);

	public final String id;
	public final boolean geo;
	public final boolean gardenling;

	CropKind(String id, boolean geo, boolean gardenling) {
		this.id = id;
		this.geo = geo;
		this.gardenling = gardenling;
	}

	/**
	 * The GeckoLib model and animation name: the id without underscores, as the gel bulb's
	 * "gelbulb". The texture keeps the plain id.
	 */
	public String model() {
		return id.replace("_", "");
	}
}
