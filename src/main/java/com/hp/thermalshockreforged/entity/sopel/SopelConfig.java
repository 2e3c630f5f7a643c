package com.hp.thermalshockreforged.entity.sopel;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * COMMON values for the High Director Sopel. Attribute defaults are those of createAttributes.
 */
public final class SopelConfig {
  public static final ModConfigSpec SPEC;
  public static final ModConfigSpec.DoubleValue HEALTH;
  public static final ModConfigSpec.DoubleValue ARMOR;
  public static final ModConfigSpec.DoubleValue DAMAGE;
  public static final ModConfigSpec.DoubleValue SPEED;
  public static final ModConfigSpec.DoubleValue RESISTANCE;
  /** Ticks before the Sopel, or its owner, can push again. */
  public static final ModConfigSpec.IntValue COOLDOWN;
  /** Push strength, scaled down by the victim's knockback resistance. */
  public static final ModConfigSpec.DoubleValue PUSH;

  static {
    ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
    builder.push("attributes");
    HEALTH = builder.defineInRange("health", 450.0, 1.0, 1024.0);
    ARMOR = builder.defineInRange("armor", 12.0, 0.0, 30.0);
    DAMAGE = builder.defineInRange("damage", 3.0, 0.0, 2048.0);
    SPEED = builder.defineInRange("speed", 0.0, 0.0, 1024.0);
    RESISTANCE = builder.defineInRange("knockbackResistance", 1.0, 0.0, 1.0);
    builder.pop();
    builder.push("push");
    COOLDOWN = builder.defineInRange("cooldown", 40, 0, 72000);
    PUSH = builder.defineInRange("strength", 2.0, 0.0, 10.0);
    builder.pop();
    SPEC = builder.build();
  }

  private SopelConfig() {}
}
