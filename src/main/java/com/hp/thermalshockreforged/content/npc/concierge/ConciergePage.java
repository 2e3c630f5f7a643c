package com.hp.thermalshockreforged.content.npc.concierge;

import java.util.List;
import java.util.stream.Stream;

/**
 * Every concierge page, drawn wholly from its images, buttons and lines. Button actions are the
 * ids that ConciergeMenu reads. A trade page sells the npc_trade recipe named by its id; its lines
 * are the trade labels that NpcTradeLabels fills from that recipe.
 */
public enum ConciergePage {
    MAIN("conc_main", null, 276, 182, List.of(
            new Button(203, -6, 65, 22, "maininfobuttona", 0),
            new Button(203, 18, 65, 22, "maintradebuttona", 1),
            new Button(203, 42, 65, 22, "mainerrandsbuttona", 2)),
            talkImages(true), List.of(name("conc_main"))),
    INFO("conc_info", null, 212, 116, List.of(
            new Button(15, 32, 59, 20, "infoinfection", 0),
            new Button(77, 32, 59, 20, "infoblizzard", 1),
            new Button(138, 32, 59, 20, "infoconcierge", 2),
            new Button(15, 55, 59, 20, "infovilebath", 3),
            new Button(77, 55, 59, 20, "infoumabel", 4)),
            List.of(new Image("conciergeinfobox", 0, 0, 212, 116, 212, 116, false)),
            List.of(new Line(key("conc_info", "topics"), 9, 10, -1, 0))),
    INFECTION("conc_infection"),
    BLIZZARD("conc_blizzard"),
    SELF("conc_self"),
    VILEBATH("conc_vilebath"),
    FLORIST("conc_florist"),
    TRADE_INTRO("conc_trade_intro"),
    WIDE("conc_wide_angle", "wide_angle"),
    LILIES("conc_spider_lilies", "spider_lily_item"),
    LARGE_LILY("conc_large_spider_lily", "large_spider_lily_item"),
    LIGHT("conc_light_round", "light_round"),
    HEAVY("conc_heavy_round", "heavy_round"),
    SPECIAL("conc_specialized_round", "magnetic_round"),
    PANACEA("conc_panacea", "panacea"),
    ERRAND_1("conc_errand_1_epl_1"),
    ERRAND_2("conc_errand_1_epl_2"),
    // Shows the primordial blood that settling the errand costs.
    ERRAND_3("conc_errand_1_epl_3", null, 276, 182, next(), Stream.concat(talkImages(false).stream(),
            Stream.of(new Image("primordial_blood", 229, 25, 24, 24, 24, 24, false))).toList(),
            talk("conc_errand_1_epl_3")),
    NONE("conc_errand_none"),
    FINISH("conc_errand_finish");

    public final String id;
    public final String title = "Concierge";
    /** The npc_trade recipe this page sells, or null on every page that is not a trade. */
    public final String trade;
    public final int width, height;
    public final List<Button> buttons;
    public final List<Image> images;
    public final List<Line> lines;

    ConciergePage(String id, String trade, int width, int height, List<Button> buttons, List<Image> images,
                  List<Line> lines) {
        this.id = id;
        this.trade = trade;
        this.width = width;
        this.height = height;
        this.buttons = buttons;
        this.images = images;
        this.lines = lines;
    }

    /** A spoken page with the portrait and a single next button. */
    ConciergePage(String id) {
        this(id, null, 276, 182, next(), talkImages(false), talk(id));
    }

    /** A trade page: buy (0), next (1) and previous (2) around the item's icon. */
    ConciergePage(String id, String icon) {
        this(id, id, 206, 196, List.of(
                new Button(84, 73, 38, 20, "tradebuttona", 0),
                new Button(167, 50, 14, 21, "adamantine_spice", 1),
                new Button(25, 50, 14, 21, "tabcycleleft", 2)), List.of(
                new Image("conciergetrademenu", -20, 0, 246, 180, 246, 180, false),
                new Image(icon, 47, 26, 16, 16, 16, 16, false)), List.of(
                new Line(key(id, "concierge"), 9, 8, -1, 0),
                new Line(key(id, "lorem_ipsum"), 70, 31, -1, 0),
                new Line(key(id, "xx"), 50, 58, -1, 0),
                new Line(key(id, "xx1"), 78, 58, -1, 0),
                new Line(key(id, "xx2"), 106, 58, -1, 0),
                new Line(key(id, "xxx"), 128, 58, -1, 0)));
    }

    private static String key(String id, String suffix) {
        return "gui.thermal_shock_reforged." + id + ".label_" + suffix;
    }

    private static Line name(String id) {
        return new Line(key(id, "concierge"), 67, 93, -1, 0);
    }

    private static List<Line> talk(String id) {
        return List.of(name(id), new Line(key(id, "dialogue"), 9, 112, -1, 0));
    }

    private static List<Button> next() {
        return List.of(new Button(237, 161, 38, 20, "nextbuttona", 0));
    }

    // MAIN frames the portrait with the flavour boxes, the other spoken pages with the label box.
    private static List<Image> talkImages(boolean main) {
        return List.of(new Image("mainspeechbox", 0, 103, 276, 276, 276, 276, false),
                main ? new Image("mainflavourboxes", 62, -110, 214, 214, 214, 214, false)
                        : new Image("mainlabelbox", 62, -29, 134, 134, 134, 134, false),
                new Image("conciergeidleportrait", -32, -18, 128, 128, 128, 1536, true));
    }

    public record Button(int x, int y, int width, int height, String texture, int action) {
    }

    /** An animated image steps through the 128 px frames of its strip with the screen's clock. */
    public record Image(String texture, int x, int y, int width, int height, int textureWidth, int textureHeight,
                        boolean animated) {
    }

    public record Line(String key, int x, int y, int color, int spacing) {
    }
}
