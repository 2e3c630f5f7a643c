/*
 * Builds one config spec for the Squall in five sections: attributes, behaviour, and one each for
 * the surge, gale and bolt skills. The skill sections reuse the key names radius, multiplier and
 * cooldown, which stay apart only because each sits under its own push. builder.comment text
 * attaches to the next value defined and is written into the config file.
 */
package com.hp.thermalshockreforged.entity.squall;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * COMMON values for the Squall. Attribute defaults are those of createAttributes; skill damage is
 * the Squall's attack damage times each multiplier. Times are in ticks, distances in blocks.
 */
public final class SquallConfig {
  public static final ModConfigSpec SPEC;
  public static final ModConfigSpec.DoubleValue HEALTH;
  public static final ModConfigSpec.DoubleValue ARMOR;
  public static final ModConfigSpec.DoubleValue DAMAGE;
  public static final ModConfigSpec.DoubleValue SPEED;
  public static final ModConfigSpec.DoubleValue RESISTANCE;
  public static final ModConfigSpec.DoubleValue LIGHT_DAMAGE_MULTIPLIER;
  public static final ModConfigSpec.IntValue LIGHT_LEVEL;
  public static final ModConfigSpec.DoubleValue PHASE_RATIO;
  public static final ModConfigSpec.DoubleValue PHASE_COOLDOWN_SCALE;
  public static final ModConfigSpec.DoubleValue DRIFT_SPEED;
  public static final ModConfigSpec.DoubleValue SKILL_KNOCKBACK;
  public static final ModConfigSpec.DoubleValue AURA_RADIUS;
  public static final ModConfigSpec.DoubleValue SURGE_RADIUS;
  public static final ModConfigSpec.DoubleValue SURGE_MULTIPLIER;
  public static final ModConfigSpec.IntValue SURGE_COOLDOWN;
  public static final ModConfigSpec.DoubleValue GALE_RADIUS;
  public static final ModConfigSpec.DoubleValue GALE_MULTIPLIER;
  public static final ModConfigSpec.IntValue GALE_COOLDOWN;
  public static final ModConfigSpec.DoubleValue GALE_PULL_RADIUS;
  public static final ModConfigSpec.DoubleValue GALE_PULL_STRENGTH;
  public static final ModConfigSpec.DoubleValue BOLT_RADIUS;
  public static final ModConfigSpec.DoubleValue BOLT_MULTIPLIER;
  public static final ModConfigSpec.IntValue BOLT_COOLDOWN;
  public static final ModConfigSpec.IntValue BOLT_COUNT;

  static {
    ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
    builder.push("attributes");
    HEALTH = builder.defineInRange("health", 554.0, 1.0, 1024.0);
    ARMOR = builder.defineInRange("armor", 0.0, 0.0, 30.0);
    // The default attack damage of 10 is the base that every skill multiplier scales.
    DAMAGE = builder.defineInRange("damage", 10.0, 0.0, 2048.0);
    SPEED = builder.defineInRange("speed", 0.0, 0.0, 1024.0);
    RESISTANCE = builder.defineInRange("knockbackResistance", 1.0, 0.0, 1.0);
    builder.pop();
    builder.push("behaviour");
    builder.comment("Damage taken while lit is multiplied by this.");
    // At the default 2.0 a lit Squall takes twice the damage; 0 would reduce damage taken while
    // lit to nothing.
    LIGHT_DAMAGE_MULTIPLIER = builder.defineInRange("lightDamageMultiplier", 2.0, 0.0, 100.0);
    builder.comment("Block light at which the Squall counts as lit.");
    // The range 0..15 matches Minecraft's block light levels.
    LIGHT_LEVEL = builder.defineInRange("lightLevel", 8, 0, 15);
    builder.comment("Health fraction at which the second phase begins.");
    // With the default health of 554 and a ratio of 0.5, the second phase starts at 277 health.
    PHASE_RATIO = builder.defineInRange("phaseRatio", 0.5, 0.0, 1.0);
    builder.comment("Second-phase cooldowns are multiplied by this.");
    // At 0.6 the default cooldowns of 60, 100 and 80 ticks shrink to 36, 60 and 48.
    PHASE_COOLDOWN_SCALE = builder.defineInRange("phaseCooldownScale", 0.6, 0.0, 10.0);
    DRIFT_SPEED = builder.defineInRange("driftSpeed", 0.35, 0.0, 10.0);
    SKILL_KNOCKBACK = builder.defineInRange("skillKnockback", 1.0, 0.0, 10.0);
    builder.comment("Radius of the darkening aura players see around a Squall.");
    // The radius cannot be set below 7 blocks.
    AURA_RADIUS = builder.defineInRange("auraRadius", 16.0, 7.0, 128.0);
    builder.pop();
    builder.push("surge");
    SURGE_RADIUS = builder.defineInRange("radius", 3.0, 0.0, 64.0);
    // Default surge damage is 10 × 1.0 = 10; the gale gives 10 × 0.8 = 8 and the bolt 10 × 1.2 =
    // 12.
    SURGE_MULTIPLIER = builder.defineInRange("multiplier", 1.0, 0.0, 100.0);
    // Skill cooldowns may not be set below 1 tick.
    SURGE_COOLDOWN = builder.defineInRange("cooldown", 60, 1, 72000);
    builder.pop();
    builder.push("gale");
    GALE_RADIUS = builder.defineInRange("radius", 6.0, 0.0, 64.0);
    GALE_MULTIPLIER = builder.defineInRange("multiplier", 0.8, 0.0, 100.0);
    GALE_COOLDOWN = builder.defineInRange("cooldown", 100, 1, 72000);
    // The pull reaches 8 blocks by default, beyond the 6-block gale radius.
    GALE_PULL_RADIUS = builder.defineInRange("pullRadius", 8.0, 0.0, 64.0);
    GALE_PULL_STRENGTH = builder.defineInRange("pullStrength", 0.15, 0.0, 10.0);
    builder.pop();
    builder.push("bolt");
    BOLT_RADIUS = builder.defineInRange("radius", 2.0, 0.0, 64.0);
    BOLT_MULTIPLIER = builder.defineInRange("multiplier", 1.2, 0.0, 100.0);
    BOLT_COOLDOWN = builder.defineInRange("cooldown", 80, 1, 72000);
    // count runs from 1 to 32, so the bolt skill always has at least one bolt.
    BOLT_COUNT = builder.defineInRange("count", 4, 1, 32);
    builder.pop();
    // Built only after every section has been popped.
    SPEC = builder.build();
  }

  private SquallConfig() {}
}
