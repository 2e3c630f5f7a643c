/*
 * Builds one COMMON spec when the class loads. A loop gives each beetle kind its own section with
 * five bounded attribute values taken from the default arrays. After that, one "attacks" section
 * holds the strike chances, cooldowns, damage multipliers, knockback and aura scale. Other code
 * reads the values through the public fields after the config has loaded.
 */
package com.hp.thermalshockreforged.entity.beetles;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * COMMON values for the beetles. Attribute arrays are indexed 0 for the crasher and 1 for the
 * thrasher, with createAttributes' numbers as defaults. Cooldowns are in ticks.
 */
public final class BeetleConfig {
	/**
	 * The order here fixes both the array index and the section name for each kind; every DEFAULT
	 * array must have an entry for each kind.
	 */
	private static final String[] KINDS = {"crasher", "thrasher"};
	private static final double[] DEFAULT_HEALTH = {82, 45};
	private static final double[] DEFAULT_ARMOR = {10, 8};
	private static final double[] DEFAULT_DAMAGE = {8, 3};
	/**
	 * The crasher's default speed is 0.
	 */
	private static final double[] DEFAULT_SPEED = {0.0, 0.2};
	private static final double[] DEFAULT_RESISTANCE = {1.0, 0.0};

	public static final ModConfigSpec SPEC;
	/**
	 * These arrays are sized from KINDS and filled by the loop; entry i belongs to kind i.
	 */
	public static final ModConfigSpec.DoubleValue[] HEALTH = new ModConfigSpec.DoubleValue[KINDS.length];
	public static final ModConfigSpec.DoubleValue[] ARMOR = new ModConfigSpec.DoubleValue[KINDS.length];
	public static final ModConfigSpec.DoubleValue[] DAMAGE = new ModConfigSpec.DoubleValue[KINDS.length];
	public static final ModConfigSpec.DoubleValue[] SPEED = new ModConfigSpec.DoubleValue[KINDS.length];
	public static final ModConfigSpec.DoubleValue[] RESISTANCE = new ModConfigSpec.DoubleValue[KINDS.length];
	public static final ModConfigSpec.DoubleValue CRASHER_HEAVY_CHANCE;
	public static final ModConfigSpec.DoubleValue THRASHER_TRIPLE_CHANCE;
	public static final ModConfigSpec.IntValue CRASHER_STRIKE_COOLDOWN;
	public static final ModConfigSpec.IntValue CRASHER_DASH_COOLDOWN;
	public static final ModConfigSpec.IntValue THRASHER_TRIPLE_COOLDOWN;
	public static final ModConfigSpec.IntValue THRASHER_DODGE_COOLDOWN;
	public static final ModConfigSpec.DoubleValue CRASHER_STRIKE;
	public static final ModConfigSpec.DoubleValue THRASHER_STRIKE;
	public static final ModConfigSpec.DoubleValue STRIKE_KNOCKBACK;
	public static final ModConfigSpec.DoubleValue CRASHER_AURA;

	static {
		ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
		for (int i = 0; i < KINDS.length; i++) {
			// Each push needs its matching pop before the next kind, or later keys would nest
			// inside this section.
			builder.push(KINDS[i]);
			HEALTH[i] = builder.defineInRange("health", DEFAULT_HEALTH[i], 1, 1024);
			ARMOR[i] = builder.defineInRange("armor", DEFAULT_ARMOR[i], 0, 30);
			DAMAGE[i] = builder.defineInRange("damage", DEFAULT_DAMAGE[i], 0, 2048);
			SPEED[i] = builder.defineInRange("speed", DEFAULT_SPEED[i], 0, 1024);
			// The range is 0 to 1, so the crasher's default of 1.0 is the highest knockback
			// resistance allowed.
			RESISTANCE[i] = builder.defineInRange("knockbackResistance", DEFAULT_RESISTANCE[i], 0, 1);
			builder.pop();
		}
		builder.push("attacks");
		// A comment attaches to the next value defined.
		builder.comment("Chance that a crasher picks its heavy strike over its dash.");
		CRASHER_HEAVY_CHANCE = builder.defineInRange("crasherHeavyChance", 0.5, 0, 1);
		builder.comment("Chance that a thrasher picks its triple strike over its dodge.");
		THRASHER_TRIPLE_CHANCE = builder.defineInRange("thrasherTripleChance", 0.5, 0, 1);
		// Cooldowns can run from 0 up to 72000 ticks, one hour at 20 ticks a second; the 40-tick
		// default is two seconds.
		CRASHER_STRIKE_COOLDOWN = builder.defineInRange("crasherStrikeCooldown", 40, 0, 72000);
		CRASHER_DASH_COOLDOWN = builder.defineInRange("crasherDashCooldown", 60, 0, 72000);
		THRASHER_TRIPLE_COOLDOWN = builder.defineInRange("thrasherTripleCooldown", 40, 0, 72000);
		THRASHER_DODGE_COOLDOWN = builder.defineInRange("thrasherDodgeCooldown", 60, 0, 72000);
		builder.comment("Strikes deal the beetle's attack damage times these.");
		// With the default damage values, a crasher strike deals 8 × 1.5 = 12 and a thrasher
		// strike deals 3 × 1.0 = 3.
		CRASHER_STRIKE = builder.defineInRange("crasherStrike", 1.5, 0, 100);
		THRASHER_STRIKE = builder.defineInRange("thrasherStrike", 1.0, 0, 100);
		STRIKE_KNOCKBACK = builder.defineInRange("strikeKnockback", 1.5, 0, 2);
		builder.comment("Scales the crasher's damaging aura.");
		CRASHER_AURA = builder.defineInRange("crasherAura", 1.0, 0, 100);
		builder.pop();
		// Every final field is assigned above, so the spec is built only after all values are
		// defined.
		SPEC = builder.build();
	}

	private BeetleConfig() {
	}
}
