package com.hp.thermalshockreforged.content.dialogue;

import java.util.List;

/**
 * One page per talking block: civilian variant n (0 to 6, the sootling last) talks on CIVIL_(n+3),
 * after the two portrait civilians; then the rusty radio. Each id is also the menu type name and
 * the lang prefix.
 */
public enum DialoguePage {
    CIVIL_3("laven_civil_3_tlk"),
    CIVIL_4("laven_civil_4_tlk"),
    CIVIL_5("laven_civil_5_tlk"),
    CIVIL_6("laven_civil_6_tlk"),
    CIVIL_7("laven_civil_7_tlk"),
    CIVIL_8("laven_civil_8_tlk"),
    CIVIL_9("laven_civil_9_tlk"),
    RUSTY_RADIO("rusty_radio_tlk");

    public final String id;
    public final List<Line> lines;

    DialoguePage(String id) {
        this.id = id;
        // The name sits in the label box above the speech box, the speech inside it.
        this.lines = List.of(new Line(key(id, "name"), 5, 93, 0), new Line(key(id, "dialogue"), 9, 112, 0));
    }

    private static String key(String id, String suffix) {
        return "gui.thermal_shock_reforged." + id + ".label_" + suffix;
    }

    /** A spacing of 0 keeps the font's own line height. */
    public record Line(String key, int x, int y, int spacing) {
    }
}
