package com.hp.thermalshockreforged.content.npc.ly;

import java.util.List;

/**
 * Ly's pages: MAIN, then the trade pages in the order the next and previous buttons cycle them. A
 * trade page sells the npc_trade recipe named by its id and shows its icon (an item or screen
 * texture name); its lines are the trade labels that NpcTradeLabels fills from that recipe.
 */
public enum LyPage {
    MAIN("ly_main", null),
    CAKE("ly_cake", "cake"),
    COOKED_KOI("ly_cooked_crystal_koi", "cooked_koi"),
    COOKED_SENTRAPEDE("ly_cooked_sentrapede", "cooked_sentrapede"),
    FERRO_CAKE("ly_ferro_cake", "ferro_cake_icon"),
    LOQUESICLE("ly_loquesicle", "loqsicle"),
    MILK_BOTTLE("ly_loque_milk_bottle", "milk_bottle"),
    SKORIO_WAFFLE("ly_skorio_waffle", "scorian_waffle"),
    SPRINGELATIN("ly_springelatin_ball", "spring_gel");

    public final String id;
    public final String title = "Ly";
    /** The npc_trade recipe this page sells, or null on MAIN. */
    public final String trade;
    public final String icon;
    public final List<Line> lines;

    LyPage(String id, String icon) {
        this.id = id;
        this.trade = icon == null ? null : id;
        this.icon = icon;
        // MAIN's speech is the intro that the screen draws; only the name goes in the label box.
        this.lines = icon == null ? List.of(new Line(key(id, "ly"), 67, 93, -1, 0)) : List.of(
                new Line(key(id, "ly"), 9, 8, -1, 0), new Line(key(id, "lorem_ipsum"), 70, 31, -1, 0),
                new Line(key(id, "xx"), 50, 58, -1, 0), new Line(key(id, "xx1"), 78, 58, -1, 0),
                new Line(key(id, "xx2"), 106, 58, -1, 0), new Line(key(id, "xxx"), 128, 58, -1, 0));
    }

    private static String key(String id, String suffix) {
        return "gui.thermal_shock_reforged." + id + ".label_" + suffix;
    }

    public record Line(String key, int x, int y, int color, int spacing) {
    }
}
