package com.hp.thermalshockreforged.content.npc.laut;

import java.util.List;

/**
 * Laut's pages. HAVE and NEED greet the player with or without the three plenkys; CONFIRM asks
 * whether to hand them over; the last four answer each LautQuest.Result of that trade.
 */
public enum LautPage {
	HAVE("laut_have"),
	NEED("laut_need"),
	// The question sits in the speech box that the screen raises on CONFIRM.
	CONFIRM("laut_confirm", List.of(new Line(key("laut_confirm", "question"), 9, 58, -1, 0))),
	ACCEPTED("laut_accepted"),
	INSUFFICIENT("laut_insufficient"),
	ALREADY_DONE("laut_already_done"),
	UNAVAILABLE("laut_unavailable");

	public final String id;
	public final List<Line> lines;

	LautPage(final String id, final List<Line> lines) {
		this.id = id;
		this.lines = lines;
	}

	// Laut's name goes in the label box above the speech.
	LautPage(final String id) {
		this(id, List.of(new Line(key(id, "laut"), 67, 93, -1, 0), new Line(key(id, "dialogue"), 9, 112, -1, 0)));
	}

	private static String key(final String id, final String suffix) {
		return "gui.thermal_shock_reforged." + id + ".label_" + suffix;
	}

	/** Every page but CONFIRM shows Laut's portrait. */
	public boolean portrait() {
		return this != CONFIRM;
	}

	public record Line(String key, int x, int y, int color, int spacing) {
	}
}
