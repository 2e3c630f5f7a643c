/*
 * Builds one COMMON config spec in a static initializer. It first writes a section for each
 * creature kind, holding six ranged combat values, and then an attacks section with cooldowns and
 * novazerk slam and bullet tuning. Index i in every per-kind array and every DEFAULT_ table refers
 * to the same kind, because all are filled in KINDS order.
 */
package com.hp.thermalshockreforged.entity.ice;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * COMMON values for the ice creatures. Arrays are indexed by IceCreatureEntity.kind(): 0 soldier,
 * 1 cryomancer, 2 icidrone, 3 novazerk. createAttributes registers the defaults.
 */
public final class IceCombatConfig {
  /**
   * These names double as config section names, and their count sizes every per-kind array. Each
   * DEFAULT_ table therefore needs one entry per kind, or the static initializer throws an index
   * error.
   */
  private static final String[] KINDS = {"soldier", "cryomancer", "icidrone", "novazerk"};
  private static final double[] DEFAULT_HEALTH = {24, 20, 12, 80};
  private static final double[] DEFAULT_ARMOR = {4, 2, 0, 10};
  private static final double[] DEFAULT_DAMAGE = {4, 2, 6, 10};
  private static final double[] DEFAULT_SPEED = {0.3, 0.28, 0.3, 0.25};
  private static final double[] DEFAULT_RESISTANCE = {0.2, 0, 0, 0.8};
  private static final double[] DEFAULT_KNOCKBACK = {0.3, 0, 0, 1};

  public static final ModConfigSpec SPEC;
  public static final ModConfigSpec.DoubleValue[] HEALTH = new ModConfigSpec.DoubleValue[KINDS.length];
  public static final ModConfigSpec.DoubleValue[] ARMOR = new ModConfigSpec.DoubleValue[KINDS.length];
  public static final ModConfigSpec.DoubleValue[] DAMAGE = new ModConfigSpec.DoubleValue[KINDS.length];
  public static final ModConfigSpec.DoubleValue[] SPEED = new ModConfigSpec.DoubleValue[KINDS.length];
  public static final ModConfigSpec.DoubleValue[] RESISTANCE = new ModConfigSpec.DoubleValue[KINDS.length];
  public static final ModConfigSpec.DoubleValue[] KNOCKBACK = new ModConfigSpec.DoubleValue[KINDS.length];
  public static final ModConfigSpec.IntValue SOLDIER_COOLDOWN;
  public static final ModConfigSpec.IntValue DRONE_COOLDOWN;
  public static final ModConfigSpec.IntValue ZERK_COOLDOWN;
  public static final ModConfigSpec.DoubleValue ZERK_ALT_CHANCE;
  public static final ModConfigSpec.DoubleValue ZERK_LAUNCH;
  public static final ModConfigSpec.DoubleValue ZERK_ALT_MULTIPLIER;
  public static final ModConfigSpec.DoubleValue BULLET_KNOCKBACK;

  static {
    ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
    for (int i = 0; i < KINDS.length; i++) {
      // push nests the keys under the kind, so the soldier's health is stored as soldier.health.
      // Every push needs the matching pop below, or later keys would nest inside this section.
      builder.push(KINDS[i]);
      HEALTH[i] = builder.defineInRange("health", DEFAULT_HEALTH[i], 1, 1024);
      ARMOR[i] = builder.defineInRange("armor", DEFAULT_ARMOR[i], 0, 30);
      DAMAGE[i] = builder.defineInRange("damage", DEFAULT_DAMAGE[i], 0, 2048);
      SPEED[i] = builder.defineInRange("speed", DEFAULT_SPEED[i], 0, 1024);
      // The config key is knockbackResistance, although the field is RESISTANCE. Its range of 0 to
      // 1 keeps the value a fraction.
      RESISTANCE[i] = builder.defineInRange("knockbackResistance", DEFAULT_RESISTANCE[i], 0, 1);
      KNOCKBACK[i] = builder.defineInRange("knockback", DEFAULT_KNOCKBACK[i], 0, 5);
      builder.pop();
    }
    builder.push("attacks");
    // A builder comment attaches only to the next value defined, here soldierCooldown. The cap of
    // 72000 ticks is one hour at 20 ticks per second.
    builder.comment("Ticks between two attacks of each kind.");
    SOLDIER_COOLDOWN = builder.defineInRange("soldierCooldown", 40, 0, 72000);
    DRONE_COOLDOWN = builder.defineInRange("droneCooldown", 60, 0, 72000);
    ZERK_COOLDOWN = builder.defineInRange("novazerkCooldown", 40, 0, 72000);
    builder.comment("Chance that a novazerk attack is the launching slam.");
    ZERK_ALT_CHANCE = builder.defineInRange("novazerkSlamChance", 0.3, 0, 1);
    builder.comment("Upward speed of the slam, scaled down by the target's knockback resistance.");
    ZERK_LAUNCH = builder.defineInRange("novazerkSlamLaunch", 1.5, 0, 10);
    builder.comment("The slam deals the novazerk's attack damage times this.");
    // With the default novazerk damage of 10, the slam deals 10 × 1.5 = 15.
    ZERK_ALT_MULTIPLIER = builder.defineInRange("novazerkSlamMultiplier", 1.5, 0, 100);
    BULLET_KNOCKBACK = builder.defineInRange("cryomancerBulletKnockback", 1.0, 0, 2);
    builder.pop();
    // build runs last because only values defined before it belong to SPEC.
    SPEC = builder.build();
  }

  private IceCombatConfig() {}
}
