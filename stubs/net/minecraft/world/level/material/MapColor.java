// Stand-in for Minecraft's MapColor: a map colour id and RGB value.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor GRASS = new MapColor(1, 8368696);
    public static final MapColor SAND = new MapColor(2, 16247203);
    public static final MapColor WOOL = new MapColor(3, 13092807);
    public static final MapColor FIRE = new MapColor(4, 16711680);
    public static final MapColor ICE = new MapColor(5, 10526975);
    public static final MapColor METAL = new MapColor(6, 10987431);
    public static final MapColor PLANT = new MapColor(7, 31744);
    public static final MapColor SNOW = new MapColor(8, 16777215);
    public static final MapColor CLAY = new MapColor(9, 10791096);
    public static final MapColor DIRT = new MapColor(10, 9923917);
    public static final MapColor STONE = new MapColor(11, 7368816);
    public static final MapColor WATER = new MapColor(12, 4210943);
    public static final MapColor WOOD = new MapColor(13, 9402184);
    public static final MapColor QUARTZ = new MapColor(14, 16776437);
    public static final MapColor COLOR_ORANGE = new MapColor(15, 14188339);
    public static final MapColor COLOR_MAGENTA = new MapColor(16, 11685080);
    public static final MapColor COLOR_LIGHT_BLUE = new MapColor(17, 6724056);
    public static final MapColor COLOR_YELLOW = new MapColor(18, 15066419);
    public static final MapColor COLOR_LIGHT_GREEN = new MapColor(19, 8375321);
    public static final MapColor COLOR_PINK = new MapColor(20, 15892389);
    public static final MapColor COLOR_GRAY = new MapColor(21, 5000268);
    public static final MapColor COLOR_LIGHT_GRAY = new MapColor(22, 10066329);
    public static final MapColor COLOR_CYAN = new MapColor(23, 5013401);
    public static final MapColor COLOR_PURPLE = new MapColor(24, 8339378);
    public static final MapColor COLOR_BLUE = new MapColor(25, 3361970);
    public static final MapColor COLOR_BROWN = new MapColor(26, 6704179);
    public static final MapColor COLOR_GREEN = new MapColor(27, 6717235);
    public static final MapColor COLOR_RED = new MapColor(28, 10040115);
    public static final MapColor COLOR_BLACK = new MapColor(29, 1644825);
    public static final MapColor GOLD = new MapColor(30, 16445005);
    public static final MapColor DIAMOND = new MapColor(31, 6085589);
    public static final MapColor NETHER = new MapColor(32, 7340544);
    public static final MapColor TERRACOTTA_ORANGE = new MapColor(33, 10505550);
    public static final MapColor TERRACOTTA_MAGENTA = new MapColor(34, 9715553);
    public static final MapColor TERRACOTTA_LIGHT_BLUE = new MapColor(35, 7367818);
    public static final MapColor TERRACOTTA_YELLOW = new MapColor(36, 12223780);
    public static final MapColor TERRACOTTA_LIGHT_GREEN = new MapColor(37, 6780213);
    public static final MapColor TERRACOTTA_PINK = new MapColor(38, 10635845);
    public static final MapColor TERRACOTTA_GRAY = new MapColor(39, 3746083);
    public static final MapColor TERRACOTTA_CYAN = new MapColor(40, 5725276);
    public static final MapColor TERRACOTTA_PURPLE = new MapColor(41, 8014168);
    public static final MapColor TERRACOTTA_BLUE = new MapColor(42, 4996700);
    public static final MapColor TERRACOTTA_GREEN = new MapColor(43, 4936234);
    public static final MapColor TERRACOTTA_RED = new MapColor(44, 9321518);
    public static final MapColor TERRACOTTA_BLACK = new MapColor(45, 2430480);
    public static final MapColor CRIMSON_NYLIUM = new MapColor(46, 12398641);
    public static final MapColor CRIMSON_HYPHAE = new MapColor(47, 6035741);
    public static final MapColor WARPED_NYLIUM = new MapColor(48, 1474182);
    public static final MapColor WARPED_HYPHAE = new MapColor(49, 5647422);
    public static final MapColor WARPED_WART_BLOCK = new MapColor(50, 1356933);
    public static final MapColor DEEPSLATE = new MapColor(51, 6579300);
    public static final MapColor RAW_IRON = new MapColor(52, 14200723);
    public static final MapColor GLOW_LICHEN = new MapColor(53, 8365974);

    public final int id, col;

    private MapColor(int id, int col) { this.id = id; this.col = col; }

    /**
     * The brightness argument is ignored in this stub, so every call returns the base colour made
     * fully opaque; Minecraft scales the colour by the given brightness and gives 0 for NONE.
     */
    public int calculateARGBColor(int brightness) { return 0xFF000000 | col; }
}
