package com.hp.thermalshockreforged.entity.qo;

import java.util.List;

/**
 * Qo's pages, drawn wholly from their images, buttons and lines. The intro pages follow the
 * contact count, the item pages the held item. Button actions are the ids that QoMenu reads:
 * STRATUS_1 0 on to STRATUS_2, which accepts (0) or rejects (1). sound is the voice that the next
 * page opens with.
 */
public enum QoPage {
	INTRO_1("qo_intro_1", "qo_main_speak"),
	INTRO_2("qo_intro_2", "qo_main_speak"),
	INTRO_3("qo_intro_3", "qo_main_speak"),
	INTRO_4("qo_intro_4", "qo_main_speak"),
	INTRO_5("qo_intro_5", "qo_main_speak"),
	EXHAUST("qo_exhaust", "qo_em2_speak"),
	PHOBOTITE("qo_phobotite", "qo_main_speak"),
	CRYO_ENERGY("qo_cryo_energy", "qo_main_speak"),
	NEURAL_CHIP("qo_neural_chip", "qo_main_speak"),
	CRYO_ALLOY("qo_cryo_alloy", "qo_main_speak"),
	ALTAR_KEY("qo_altar_key", "qo_main_speak"),
	STELLAR_SCRAP("qo_stellar_scrap", "qo_main_speak"),
	STRATUS_1("qo_stratus_1", "qo_main_speak", List.of(new Button(237, 162, 38, 20, "nextbuttona", 0))),
	// The question box, raised and without the portrait.
	STRATUS_2("qo_stratus_2", "qo_main_speak", 276, 182, List.of(
		new Button(107, 87, 20, 20, "yesbuttonb", 0),
		new Button(147, 87, 20, 20, "nobuttonb", 1)),
		List.of(new Image("mainspeechbox", 0, 50, 276, 276, false, 276, 276)),
		List.of(new Line(key("qo_stratus_2", "question"), 9, 58, -1, 0))),
	STRATUS_REJECT("qo_stratus_reject", "qo_em2_speak"),
	STRATUS_ACCEPT("qo_stratus_accept", "qo_em1_speak");

	public final String id;
	public final String title = "Qo";
	public final String sound;
	public final int width, height;
	public final List<Button> buttons;
	public final List<Image> images;
	public final List<Line> lines;

	QoPage(String id, String sound, int width, int height, List<Button> buttons, List<Image> images, List<Line> lines) {
		this.id = id;
		this.sound = sound;
		this.width = width;
		this.height = height;
		this.buttons = buttons;
		this.images = images;
		this.lines = lines;
	}

	/** A spoken page with the portrait and the given buttons. */
	QoPage(String id, String sound, List<Button> buttons) {
		this(id, sound, 276, 182, buttons, List.of(
			new Image("mainspeechbox", 0, 104, 276, 276, false, 276, 276),
			new Image("mainlabelbox", 62, -29, 134, 134, false, 134, 134),
			// 12 frames of 128 px.
			new Image("qoidleportrait", -32, -23, 128, 128, true, 128, 1536)),
			List.of(new Line(key(id, "qo"), 67, 93, -1, 0), new Line(key(id, "dialogue"), 9, 112, -1, 0)));
	}

	/** A spoken page without buttons; it closes like any screen. */
	QoPage(String id, String sound) {
		this(id, sound, List.of());
	}

	private static String key(String id, String suffix) {
		return "gui.thermal_shock_reforged." + id + ".label_" + suffix;
	}

	public record Button(int x, int y, int width, int height, String texture, int action) {
	}

	public record Image(String texture, int x, int y, int width, int height, boolean animated, int textureWidth, int textureHeight) {
	}

	public record Line(String key, int x, int y, int color, int spacing) {
	}
}
