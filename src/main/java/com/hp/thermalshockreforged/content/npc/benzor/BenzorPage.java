package com.hp.thermalshockreforged.content.npc.benzor;

import java.util.List;

/**
 * Every Benzor page, drawn wholly from its images, buttons and lines. Button actions are the ids
 * that BenzorMenu reads: MAIN 0 info, 1 spice; INFO 0-4 the topics (4 only with blackpowder);
 * topic pages 0 back to INFO; SPICE_INTRO 0 on to SPICE; SPICE 0 exchanges.
 */
public enum BenzorPage {
    MAIN("benzor_main", 276, 182, List.of(
            new Button(203, -6, 65, 22, "maininfobuttona", 0),
            new Button(203, 18, 65, 22, "maintradebuttona", 1)),
            talkImages(true), List.of(name("benzor_main"))),
    INFO("benzor_info", 212, 116, List.of(
            new Button(15, 32, 59, 20, "infobenzor", 0),
            new Button(77, 32, 59, 20, "infospice", 1),
            new Button(138, 32, 59, 20, "infoinfection", 2),
            new Button(15, 55, 59, 20, "infoblizzard", 3),
            new Button(77, 55, 59, 20, "infoblackpowder", 4)),
            List.of(new Image("benzorinfobox", 0, 0, 212, 116, 212, 116)),
            List.of(new Line(key("benzor_info", "topics"), 9, 10, -1, 0))),
    SELF("benzor_self"),
    SPICE_INFO("benzor_spice_info"),
    INFECTION("benzor_infection"),
    BLIZZARD("benzor_blizzard"),
    BLACKPOWDER("benzor_blackpowder"),
    SPICE_INTRO("benzor_spice_intro"),
    SPICE("benzor_spice", 206, 196, List.of(new Button(84, 73, 38, 20, "tradebuttona", 0)), List.of(
            new Image("benzorspicemenu", -20, 0, 246, 180, 246, 180),
            // One icon above each input slot, in BenzorMenu's slot order.
            new Image("adamantine_spice", 60, 33, 16, 16, 16, 16),
            new Image("mithral_spice", 96, 33, 16, 16, 16, 16),
            new Image("tourmaline_spice", 132, 33, 16, 16, 16, 16)),
            List.of(new Line(key("benzor_spice", "exchange"), 9, 8, -1, 0)));

    public final String id;
    public final int width, height;
    public final List<Button> buttons;
    public final List<Image> images;
    public final List<Line> lines;

    BenzorPage(String id, int width, int height, List<Button> buttons, List<Image> images, List<Line> lines) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.buttons = buttons;
        this.images = images;
        this.lines = lines;
    }

    /** A spoken page with the portrait and a single next button. */
    BenzorPage(String id) {
        this(id, 276, 182, List.of(new Button(237, 161, 38, 20, "nextbuttona", 0)), talkImages(false),
                List.of(name(id), new Line(key(id, "dialogue"), 9, 112, -1, 0)));
    }

    private static String key(String id, String suffix) {
        return "gui.thermal_shock_reforged." + id + ".label_" + suffix;
    }

    private static Line name(String id) {
        return new Line(key(id, "benzor"), 67, 93, -1, 0);
    }

    // MAIN frames the portrait with the flavour boxes, the other spoken pages with the label box.
    private static List<Image> talkImages(boolean main) {
        // The portrait shows the first frame of its 128 px strip.
        return List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276),
                main ? new Image("mainflavourboxes", 62, -110, 214, 214, 214, 214)
                        : new Image("mainlabelbox", 62, -29, 134, 134, 134, 134),
                new Image("benzoridleportrait", -32, -18, 128, 128, 128, 1536));
    }

    public record Button(int x, int y, int width, int height, String texture, int action) {
    }

    public record Image(String texture, int x, int y, int width, int height, int textureWidth, int textureHeight) {
    }

    public record Line(String key, int x, int y, int color, int spacing) {
    }
}
