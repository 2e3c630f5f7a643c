/*
 * Builds one COMMON config spec in a static block. Attribute values go under "attributes", and
 * knockback, cooldowns, the triple-hit chance and the skill multipliers go under "skills". Every
 * value is defined with a range, so out-of-range entries are held to the stated bounds, and a
 * field is read only after the spec is registered and loaded.
 */
package com.hp.thermalshockreforged.entity.huntress;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * COMMON values for the Huntress boss. Attribute defaults are those of createAttributes; the two
 * skills deal its attack damage times their multiplier. Cooldowns are in ticks.
 */
public final class HuntressConfig {
	public static final ModConfigSpec SPEC;
	public static final ModConfigSpec.DoubleValue HEALTH;
	public static final ModConfigSpec.DoubleValue ARMOR;
	public static final ModConfigSpec.DoubleValue DAMAGE;
	public static final ModConfigSpec.DoubleValue SPEED;
	/**
	 * Knockback resistance, from 0 to 1; the default of 1 means full resistance.
	 */
	public static final ModConfigSpec.DoubleValue RESISTANCE;
	public static final ModConfigSpec.DoubleValue KNOCKBACK;
	/**
	 * Ticks between rollbacks; the default of 20 is one second.
	 */
	public static final ModConfigSpec.IntValue ROLLBACK_COOLDOWN;
	public static final ModConfigSpec.IntValue TRIPLE_COOLDOWN;
	public static final ModConfigSpec.IntValue SLAM_COOLDOWN;
	public static final ModConfigSpec.DoubleValue TRIPLE_CHANCE;
	/**
	 * The default of 1 makes a triple hit deal the plain attack damage, 8 at the default DAMAGE.
	 */
	public static final ModConfigSpec.DoubleValue TRIPLE_MULTIPLIER;
	/**
	 * At the defaults a slam deals 8 × 1.5 = 12.
	 */
	public static final ModConfigSpec.DoubleValue SLAM_MULTIPLIER;

	static {
		final ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
		// Each push opens a section, and the keys defined until the matching pop are placed inside
		// it.
		builder.push("attributes");
		HEALTH = builder.defineInRange("health", 300.0, 1.0, 1024.0);
		ARMOR = builder.defineInRange("armor", 8.0, 0.0, 30.0);
		DAMAGE = builder.defineInRange("damage", 8.0, 0.0, 2048.0);
		SPEED = builder.defineInRange("speed", 0.35, 0.0, 1024.0);
		RESISTANCE = builder.defineInRange("knockbackResistance", 1.0, 0.0, 1.0);
		builder.pop();
		builder.push("skills");
		// A builder comment applies to the value defined right after it.
		builder.comment("Knockback of the triple hit and the slam.");
		KNOCKBACK = builder.defineInRange("knockback", 1.0, 0.0, 5.0);
		ROLLBACK_COOLDOWN = builder.defineInRange("rollbackCooldown", 20, 0, 72000);
		TRIPLE_COOLDOWN = builder.defineInRange("tripleCooldown", 40, 0, 72000);
		SLAM_COOLDOWN = builder.defineInRange("slamCooldown", 60, 0, 72000);
		builder.comment("Chance of the triple hit; otherwise the Huntress slams.");
		TRIPLE_CHANCE = builder.defineInRange("tripleChance", 0.5, 0.0, 1.0);
		TRIPLE_MULTIPLIER = builder.defineInRange("tripleMultiplier", 1.0, 0.0, 100.0);
		SLAM_MULTIPLIER = builder.defineInRange("slamMultiplier", 1.5, 0.0, 100.0);
		builder.pop();
		// Built only after every value is defined, so all of them are part of the spec.
		SPEC = builder.build();
	}

	/**
	 * Holds statics only and is never instantiated.
	 */
	private HuntressConfig() {
	}
}
