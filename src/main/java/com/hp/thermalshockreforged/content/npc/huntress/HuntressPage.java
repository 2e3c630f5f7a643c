package com.hp.thermalshockreforged.content.npc.huntress;

import java.util.List;

/**
 * The Huntress's pages. MAIN's speech is the intro that the screen draws, so its lines hold only
 * her name, in the flavour boxes above it; it has no buttons.
 */
public enum HuntressPage {
	MAIN("huntress_main", List.of(), List.of(new Line("gui.thermal_shock_reforged.huntress_main.label_huntress", 67, 93,
			-1, 0)));

	public final String id;
	public final List<Button> buttons;
	public final List<Line> lines;

	HuntressPage(final String id, final List<Button> buttons, final List<Line> lines) {
		this.id = id;
		this.buttons = buttons;
		this.lines = lines;
	}

	/**
	 * A negative action is shown but sends nothing to the server.
	 */
	public record Button(int x, int y, int width, int height, String texture, int action) {
	}

	public record Line(String key, int x, int y, int color, int spacing) {
	}
}
