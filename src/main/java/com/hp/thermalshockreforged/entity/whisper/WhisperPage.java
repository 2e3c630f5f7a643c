package com.hp.thermalshockreforged.entity.whisper;

import java.util.List;

/**
 * The whisper's pages, drawn wholly from their images, buttons and lines. MAIN button 0 opens the
 * first trade. An inventory page sells the npc_trade recipe named by its id: buy (0), next (1) and
 * previous (2); its lines are the trade labels that NpcTradeLabels fills from that recipe.
 */
public enum WhisperPage {
    MAIN("whisper_main", false, 276, 182, List.of(new Button(203, 18, 65, 22, "maintradebuttona", 0)), List.of(
            new Image("mainspeechbox", 0, 104, 276, 276, -1, 276, 276),
            new Image("mainflavourboxes", 62, -110, 214, 214, -1, 214, 214),
            // 12 frames of 128 px; the last starts at 1408.
            new Image("whisperidleportrait", -32, -23, 128, 128, 1408, 128, 1536)),
            List.of(new Line("gui.thermal_shock_reforged.whisper_main.label_whisper", 67, 93, -1, 0))),
    BISMUTH("whisper_bismuth", "bismuth_25"),
    SPRINGELATIN("whisper_springelatin", "spring_gel");

    public final String id;
    public final String title = "Whisper";
    /** Trade pages show the player's inventory and never animate. */
    public final boolean inventory;
    public final int width, height;
    public final List<Button> buttons;
    public final List<Image> images;
    public final List<Line> lines;

    WhisperPage(String id, boolean inventory, int width, int height, List<Button> buttons, List<Image> images, List<Line> lines) {
        this.id = id;
        this.inventory = inventory;
        this.width = width;
        this.height = height;
        this.buttons = buttons;
        this.images = images;
        this.lines = lines;
    }

    /** A trade page around the icon of what it sells; the inventory sits from y 99. */
    WhisperPage(String id, String icon) {
        this(id, true, 206, 182, List.of(
                new Button(84, 73, 38, 20, "tradebuttona", 0),
                new Button(167, 50, 14, 21, "tabcycleright", 1),
                new Button(25, 50, 14, 21, "tabcycleleft", 2)), List.of(
                new Image("whispertrademenu", 0, 0, 206, 182, -1, 206, 182),
                new Image(icon, 47, 26, 16, 16, -1, 16, 16)), List.of(
                new Line(key(id, "whisper"), 9, 8, -1, 0),
                new Line(key(id, "lorem_ipsum"), 70, 31, -1, 0),
                new Line(key(id, "xx"), 50, 58, -1, 0),
                new Line(key(id, "xx1"), 78, 58, -1, 0),
                new Line(key(id, "xx2"), 106, 58, -1, 0),
                new Line(key(id, "xxx"), 128, 58, -1, 0)));
    }

    private static String key(String id, String suffix) {
        return "gui.thermal_shock_reforged." + id + ".label_" + suffix;
    }

    public record Button(int x, int y, int width, int height, String texture, int action) {
    }

    /** frameMax is the last frame's v in a 128 px strip; a negative one is a static image. */
    public record Image(String texture, int x, int y, int width, int height, int frameMax, int textureWidth, int textureHeight) {
    }

    public record Line(String key, int x, int y, int color, int spacing) {
    }
}
