package com.hp.thermalshockreforged.content.npc.shutterbug;

import java.util.List;

/**
 * Unette's pages. TRADE sells the npc_trade recipe named by its id; its lines are the trade labels
 * that NpcTradeLabels fills from that recipe. The portrait names the strip
 * unette{portrait}portrait, and a voiced page plays her speech when it opens.
 */
public enum ShutterbugPage {
    MAIN("une_main", "idle", true, List.of(name("une_main"))),
    INFO("une_info", "idle", false, List.of(new Line(key("une_info", "topics"), 9, 10, -1, 0))),
    TRADE("une_trade"),
    INTRO_1("une_intro_1", "idle", true),
    INTRO_2("une_intro_2", "idle", false),
    INTRO_3("une_intro_3", "idle", true),
    INTRO_4("une_intro_4", "idle", false),
    INTRO_5("une_intro_5", "idle", false),
    INTRO_6("une_intro_6", "emote1", false),
    INFO_SHALESPRING("une_info_shalespring", "idle", false),
    INFO_BLIZZARD("une_info_blizzard", "idle", false),
    INFO_UNETTE("une_info_unette", "idle", false),
    INFO_INFECTION("une_info_infection", "idle", false),
    INFO_RUBY("une_info_ruby", "idle", false),
    INFO_TRAIN("une_info_train", "idle", false),
    ERRAND_A("une_errand_a", "idle", false),
    ERRAND_END_A("une_errand_end_a", "emote1", false),
    ERRAND_END_B("une_errand_end_b", "emote1", false),
    ERRAND_NULL("une_errand_null", "idle", false),
    TIP("une_tip", "idle", false);

    public final String id;
    public final String title = "Unette";
    /** The npc_trade recipe this page sells, or null on every page that is not a trade. */
    public final String trade;
    public final String portrait;
    public final List<Line> lines;
    private final boolean voiced;

    ShutterbugPage(String id, String portrait, boolean voiced, List<Line> lines) {
        this.id = id;
        this.trade = null;
        this.portrait = portrait;
        this.voiced = voiced;
        this.lines = lines;
    }

    /** A spoken page with a single next button. */
    ShutterbugPage(String id, String portrait, boolean voiced) {
        this(id, portrait, voiced, List.of(name(id), new Line(key(id, "dialogue"), 9, 112, -1, 0)));
    }

    ShutterbugPage(String id) {
        this.id = id;
        this.trade = id;
        this.portrait = "idle";
        this.voiced = false;
        this.lines = List.of(new Line(key(id, "unette"), 9, 8, -1, 0), new Line(key(id, "lorem_ipsum"), 70, 31, -1, 0),
                new Line(key(id, "xx"), 50, 58, -1, 0), new Line(key(id, "xx1"), 78, 58, -1, 0),
                new Line(key(id, "xx2"), 106, 58, -1, 0), new Line(key(id, "xxx"), 128, 58, -1, 0));
    }

    private static String key(String id, String suffix) {
        return "gui.thermal_shock_reforged." + id + ".label_" + suffix;
    }

    // The name goes in the label box; MAIN's speech is the greeting that the screen draws.
    private static Line name(String id) {
        return new Line(key(id, "unette"), 67, 93, -1, 0);
    }

    public int width() {
        return this == TRADE ? 206 : this == INFO ? 212 : 276;
    }

    public int height() {
        return this == TRADE ? 196 : this == INFO ? 116 : 182;
    }

    public boolean voiced() {
        return voiced;
    }

    public record Line(String key, int x, int y, int color, int spacing) {
    }
}
