package com.hp.thermalshockreforged.entity.labmachinist;

import java.util.List;

/**
 * The lab pages: Qo speaking through the lab machinist, the assembler, the safe and the battery,
 * and the seven trades. Each page is drawn wholly from its images, buttons and lines. Button
 * actions are the ids that LabMenu reads: MAIN 0 trades, 1 errands; ASSEMBLY 0 assembles; a trade
 * 0 buys, 1 next, 2 previous; every other page 0 goes on (or closes the last page). A trade page
 * sells the npc_trade recipe named by its id. sound is the voice that the next page opens with.
 */
public enum LabPage {
    INTRO(spoken("qo_lab_intro")),
    MAIN(new Layout("qo_main", "Qo", true, false, 276, 182, List.of(
            new Button(203, -6, 65, 22, "maintradebuttona", 0),
            new Button(203, 18, 65, 22, "mainerrandbuttona", 1)),
            portrait(), List.of(name("qo_main")))),
    ASSEMBLY(new Layout("qo_assembly", "Assembler", false, true, 248, 166,
            List.of(new Button(175, 38, 38, 20, "assemblebuttona", 0)),
            List.of(new Image("assemblermenu", 0, 0, 248, 166, -1, 248, 166)),
            List.of(new Line(key("qo_assembly", "title"), 9, 8, -1, 0)))),
    // Touching the assembler before the errand shows a note; it has no button and closes like any
    // screen.
    ASSEMBLER_TOUCH(box("qo_assembler_touch", "Assembler", List.of())),
    SAFE_1(box("qo_safe_1", "Suspicious Safe", List.of(new Button(237, 112, 38, 20, "nextbuttona", 0)))),
    SAFE_2(box("qo_safe_2", "Storm Battery", List.of(new Button(237, 112, 38, 20, "nextbuttona", 0)))),
    TRADE_INTRO(spoken("qo_trade_intro")),
    ERRAND(spoken("qo_errand")),
    ERRAND_B(spoken("qo_errand_b")),
    ERRAND_C(spoken("qo_errand_c")),
    ERRAND_D(spoken("qo_errand_d")),
    ERRAND_E(spoken("qo_errand_e")),
    ERRAND_NULL(spoken("qo_errand_null")),
    SHOCK_STICK(trade("qo_shock_stick", "shock_stick")),
    ZAP_GAUNTLET(trade("qo_zap_gauntlet", "zap_gauntlet_icon")),
    SYLVIA_RIFLE(trade("qo_sylvia_rifle", "sylvia_rifle")),
    WALLBORE(trade("qo_wallbore", "wallbore_constructor")),
    PYLON_CORE(trade("qo_pylon_core", "pylon_core")),
    ZENITH(trade("qo_zenith", "zenith_smithing_template")),
    KINETIC_HOOK(trade("qo_kinetic_hook", "kinetic_laserhook"));

    public final String id;
    public final String title;
    public final String sound = "qo_main_speak";
    /** Plays the opening voice when the screen opens. */
    public final boolean voice;
    /** Runs the portrait's animation clock; only the spoken pages have a portrait. */
    public final boolean clock;
    /** Shows the player's inventory. */
    public final boolean inventory;
    public final int width, height;
    public final List<Button> buttons;
    public final List<Image> images;
    public final List<Line> lines;

    LabPage(Layout layout) {
        this.id = layout.id;
        this.title = layout.title;
        this.voice = layout.spoken;
        this.clock = layout.spoken;
        this.inventory = layout.inventory;
        this.width = layout.width;
        this.height = layout.height;
        this.buttons = layout.buttons;
        this.images = layout.images;
        this.lines = layout.lines;
    }

    /** True for the seven trade pages, which LabMenu cycles through. */
    public boolean trade() {
        return ordinal() >= SHOCK_STICK.ordinal();
    }

    private record Layout(String id, String title, boolean spoken, boolean inventory, int width, int height,
                          List<Button> buttons, List<Image> images, List<Line> lines) {
    }

    private static String key(String id, String suffix) {
        return "gui.thermal_shock_reforged." + id + ".label_" + suffix;
    }

    private static Line name(String id) {
        return new Line(key(id, "qo"), 67, 93, -1, 0);
    }

    private static List<Image> portrait() {
        return List.of(new Image("mainspeechbox", 0, 104, 276, 276, -1, 276, 276),
                new Image("mainlabelbox", 62, -29, 134, 134, -1, 134, 134),
                // 12 frames of 128 px; the last starts at 1408.
                new Image("qoidleportrait", -32, -23, 128, 128, 1408, 128, 1536));
    }

    /** Qo speaking, with the portrait and a single next button. */
    private static Layout spoken(String id) {
        return new Layout(id, "Qo", true, false, 276, 182, List.of(new Button(237, 162, 38, 20, "nextbuttona", 0)),
                portrait(), List.of(name(id), new Line(key(id, "dialogue"), 9, 112, -1, 0)));
    }

    /** A block's note in a raised text box, without a portrait or a voice. */
    private static Layout box(String id, String title, List<Button> buttons) {
        return new Layout(id, title, false, false, 276, 182, buttons,
                List.of(new Image("mainspeechbox", 0, 50, 276, 276, -1, 276, 276)),
                List.of(new Line(key(id, "dialogue"), 9, 58, -1, 0)));
    }

    /**
     * The lines are the trade labels that NpcTradeLabels fills from the recipe: the result icon,
     * the three spice costs and the level cost.
     */
    private static Layout trade(String id, String icon) {
        return new Layout(id, "Qo", false, true, 206, 196, List.of(
                new Button(84, 73, 38, 20, "tradebuttona", 0),
                new Button(150, 73, 20, 20, "nextbuttonb", 1),
                new Button(36, 73, 20, 20, "backbuttonb", 2)),
                List.of(new Image("qotrademenu", -20, 0, 246, 180, -1, 246, 180),
                        new Image(icon, 47, 26, 20, 20, -1, 20, 20)),
                List.of(new Line(key(id, "qo"), 9, 8, -1, 0), new Line(key(id, "lorem_ipsum"), 70, 31, -1, 0),
                        new Line(key(id, "xx"), 50, 58, -1, 0), new Line(key(id, "xx1"), 78, 58, -1, 0),
                        new Line(key(id, "xx2"), 106, 58, -1, 0), new Line(key(id, "xxx"), 128, 58, -1, 0)));
    }

    public record Button(int x, int y, int width, int height, String texture, int action) {
    }

    public record Image(String texture, int x, int y, int width, int height, int frameMax, int textureWidth,
                        int textureHeight) {
    }

    public record Line(String key, int x, int y, int color, int spacing) {
    }
}
