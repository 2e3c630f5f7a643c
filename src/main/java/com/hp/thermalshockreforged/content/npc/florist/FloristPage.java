package com.hp.thermalshockreforged.content.npc.florist;

import java.util.List;

/**
 * Umabel's pages. A trade page sells the npc_trade recipe named by its id and shows its icon (an
 * item or screen texture name); its lines are the trade labels that NpcTradeLabels fills from that
 * recipe. The trade pages come last, in the order the next and previous buttons cycle them.
 */
public enum FloristPage {
	MAIN("uma_main", List.of(name("uma_main"))),
	INFO("uma_info", List.of(new Line(key("uma_info", "topics"), 9, 10, -1, 0))),
	INFECTION("uma_infection", talk("uma_infection")),
	UNETTE("uma_unette", talk("uma_unette")),
	UMABEL("uma_umabel", talk("uma_umabel")),
	GARDENING("uma_gardening", talk("uma_gardening")),
	CONCIERGE("uma_concierge", talk("uma_concierge")),
	SKORIO_SEED("uma_skorio_seed", "seed_packet_skorio"),
	BARBUBBLE_SEED("uma_barbubble_seed", "seed_packet_barbubble"),
	SPARKLER_SEED("uma_sparkler_seed", "seed_packet_sparkler"),
	OCHRE_SAPLING("uma_ochre_sapling", "ochre_sapling_26"),
	VERMILLION_SAPLING("uma_vermillion_sapling", "vermillion_sapling_26"),
	BELLFLOWER("uma_bellflower", "goldbel"),
	POLEMONIUM("uma_polemonium", "polemonium_b"),
	PIXIETILL("uma_pixietill", "pixipetil"),
	TOPHAZ("uma_tophaz", "topaz_cap"),
	WILDGRASS("uma_wildgrass", "wildgrass_top"),
	PLANTER_POT("uma_planter_pot", "steelstem_pot_side"),
	LEAFCUTTER("uma_leafcutter", "leafcutter");

	public final String id;
	/** The npc_trade recipe this page sells, or null on every page that is not a trade. */
	public final String trade;
	public final String icon;
	public final List<Line> lines;

	FloristPage(String id, List<Line> lines) {
		this.id = id;
		this.trade = null;
		this.icon = null;
		this.lines = lines;
	}

	FloristPage(String id, String icon) {
		this.id = id;
		this.trade = id;
		this.icon = icon;
		this.lines = List.of(new Line(key(id, "umabel"), 9, 8, -1, 0), new Line(key(id, "lorem_ipsum"), 70, 31, -1, 0),
			new Line(key(id, "xx"), 50, 58, -1, 0), new Line(key(id, "xx1"), 78, 58, -1, 0),
			new Line(key(id, "xx2"), 106, 58, -1, 0), new Line(key(id, "xxx"), 128, 58, -1, 0));
	}

	private static String key(String id, String suffix) {
		return "gui.thermal_shock_reforged." + id + ".label_" + suffix;
	}

	// The name goes in the label box; MAIN's speech is the greeting that the screen draws.
	private static Line name(String id) {
		return new Line(key(id, "umabel"), 67, 93, -1, 0);
	}

	private static List<Line> talk(String id) {
		return List.of(name(id), new Line(key(id, "dialogue"), 9, 112, -1, 0));
	}

	public int width() {
		return trade != null ? 206 : this == INFO ? 212 : 276;
	}

	public int height() {
		return trade != null ? 196 : this == INFO ? 116 : 182;
	}

	/**
	 * The page a button leads to, or null. MAIN: 0 info, 1 the first trade. INFO: 0-4 the topics.
	 * Topics: 0 back to INFO. Trades: 1 next, 2 previous, wrapping round (0 buys).
	 */
	public FloristPage target(int button) {
		FloristPage[] pages = values();
		if (trade != null) {
			int first = SKORIO_SEED.ordinal(), count = pages.length - first;
			if (button != 1 && button != 2) return null;
			return pages[first + (ordinal() - first + (button == 1 ? 1 : count - 1)) % count];
		}
		return switch (this) {
			case MAIN -> button == 0 ? INFO : button == 1 ? SKORIO_SEED : null;
			case INFO -> button >= 0 && button <= 4 ? pages[INFECTION.ordinal() + button] : null;
			default -> button == 0 ? INFO : null;
		};
	}

	public record Line(String key, int x, int y, int color, int spacing) {}
}
