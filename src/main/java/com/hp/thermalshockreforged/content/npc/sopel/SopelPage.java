package com.hp.thermalshockreforged.content.npc.sopel;

import java.util.List;

/**
 * The pages of the talk at Sopel's desk. CHOICE opens it: yes (button 0) leads through the TALK
 * pages, no (button 1) to DECLINE; the last page closes the talk.
 */
public enum SopelPage {
	CHOICE("sopel_choice", List.of(new Line(key("sopel_choice", "question"), 9, 58, -1, 0))),
	TALK_1("sopel_talk_1", speech("sopel_talk_1")),
	TALK_2("sopel_talk_2", speech("sopel_talk_2")),
	TALK_3("sopel_talk_3", speech("sopel_talk_3")),
	DECLINE("sopel_decline", speech("sopel_decline"));

	public final String id;
	public final String title = "Sopel";
	public final List<Line> lines;

	SopelPage(String id, List<Line> lines) {
		this.id = id;
		this.lines = lines;
	}

	private static String key(String id, String suffix) {
		return "gui.thermal_shock_reforged." + id + ".label_" + suffix;
	}

	// The name goes in the label box, the speech in the box below the portrait.
	private static List<Line> speech(String id) {
		return List.of(new Line(key(id, "sopel"), 67, 93, -1, 0), new Line(key(id, "dialogue"), 9, 112, -1, 0));
	}

	/** The page that a button leads to; null closes the talk. */
	public SopelPage next(int button) {
		return switch (this) {
			case CHOICE -> button == 0 ? TALK_1 : DECLINE;
			case TALK_1 -> TALK_2;
			case TALK_2 -> TALK_3;
			default -> null;
		};
	}

	public record Line(String key, int x, int y, int color, int spacing) {}
}
