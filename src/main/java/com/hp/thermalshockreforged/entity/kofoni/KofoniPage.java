package com.hp.thermalshockreforged.entity.kofoni;

import java.util.List;

/**
 * Every Kofoni page, drawn wholly from its images, buttons and lines. Button actions are the ids
 * that KofoniMenu reads: MAIN 0 info, 1 tablets; INFO 0-7 the topics; TABLETS 0 exchanges; topic
 * pages 0 back to INFO. Each id is also the menu type name and the lang prefix.
 */
public enum KofoniPage {
	MAIN("kofoni_main", 276, 182, List.of(
		new Button(203, -6, 65, 22, "maininfobuttona", 0),
		new Button(203, 18, 65, 22, "maintabletsbuttona", 1)),
		talkImages(true), List.of(name("kofoni_main"))),
	INFO("kofoni_info", 212, 116, List.of(
		new Button(15, 32, 59, 20, "infokofoni", 0),
		new Button(77, 32, 59, 20, "infoqo", 1),
		new Button(138, 32, 59, 20, "infoblizzard", 2),
		new Button(15, 55, 59, 20, "infomalachite", 3),
		new Button(77, 55, 59, 20, "infopylons", 4),
		new Button(138, 55, 59, 20, "infobenzor", 5),
		new Button(15, 78, 59, 20, "infoshalespring", 6),
		new Button(77, 78, 59, 20, "inforuby", 7)),
		List.of(new Image("kofoniinfobox", 0, 0, 212, 116, false, 212, 116)),
		List.of(new Line(key("kofoni_info", "topics"), 9, 10, -1, 0))),
	// The input slot sits at (95, 39) and the inventory from y 99, as KofoniMenu places them.
	TABLETS("kofoni_tablets", 206, 182, List.of(new Button(84, 60, 38, 20, "tradebuttona", 0)),
		List.of(new Image("kofonitabletmenu", 0, 0, 206, 182, false, 206, 182)),
		List.of(new Line(key("kofoni_tablets", "exchange"), 9, 8, -1, 0))),
	SELF("kofoni_self"),
	QO("kofoni_qo"),
	BLIZZARD("kofoni_blizzard"),
	MALACHITE("kofoni_malachite"),
	PYLONS("kofoni_pylons"),
	BENZOR("kofoni_benzor"),
	SHALESPRING("kofoni_shalespring"),
	RUBY("kofoni_ruby");

	public final String id;
	public final String title = "Kofoni";
	public final int width, height;
	public final List<Button> buttons;
	public final List<Image> images;
	public final List<Line> lines;

	KofoniPage(String id, int width, int height, List<Button> buttons, List<Image> images, List<Line> lines) {
		this.id = id;
		this.width = width;
		this.height = height;
		this.buttons = buttons;
		this.images = images;
		this.lines = lines;
	}

	/**
	 * A spoken topic page with the portrait and one button back to INFO.
	 */
	KofoniPage(String id) {
		this(id, 276, 182, List.of(new Button(237, 162, 38, 20, "nextbuttona", 0)), talkImages(false),
			List.of(name(id), new Line(key(id, "dialogue"), 9, 112, -1, 0)));
	}

	private static String key(String id, String suffix) {
		return "gui.thermal_shock_reforged." + id + ".label_" + suffix;
	}

	private static Line name(String id) {
		return new Line(key(id, "kofoni"), 67, 93, -1, 0);
	}

	// MAIN frames the portrait with the flavour boxes, the topic pages with the label box. The
	// portrait strip is 12 frames of 128 px.
	private static List<Image> talkImages(boolean main) {
		return List.of(new Image("mainspeechbox", 0, 104, 276, 276, false, 276, 276),
			main ? new Image("mainflavourboxes", 62, -110, 214, 214, false, 214, 214)
				: new Image("mainlabelbox", 62, -29, 134, 134, false, 134, 134),
			new Image("kofoniidleportrait", -32, -23, 128, 128, true, 128, 1536));
	}

	public record Button(int x, int y, int width, int height, String texture, int action) {
	}

	public record Image(String texture, int x, int y, int width, int height, boolean animated, int textureWidth, int textureHeight) {
	}

	public record Line(String key, int x, int y, int color, int spacing) {
	}
}
