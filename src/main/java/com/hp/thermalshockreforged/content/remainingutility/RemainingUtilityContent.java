/*
 * Registers the utility items through the register built by ModRegistration.items. register must
 * attach that register to the mod event bus before any of these holders can be resolved. The id
 * and sound helpers are shared with the item classes in this package, which build tag keys,
 * template ids and sound lookups from them.
 */
package com.hp.thermalshockreforged.content.remainingutility;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers the remaining utility items. */
public final class RemainingUtilityContent {
  private static final DeferredRegister.Items ITEMS =
      ModRegistration.items("thermal_shock_reforged");

  /**
   * Both dev tools share one class; the constructor flag picks deleting over rotating.
   */
  public static final DeferredItem<DevCharacterToolItem> DEV_DELETOR =
      ITEMS.register("dev_deletor", () -> new DevCharacterToolItem(true));
  public static final DeferredItem<DevCharacterToolItem> DEV_ROTATOR =
      ITEMS.register("dev_rotator", () -> new DevCharacterToolItem(false));
  public static final DeferredItem<SnowMelterItem> HPSM =
      ITEMS.register("hpsm", SnowMelterItem::new);
  public static final DeferredItem<IgnitionDetectorItem> IGNITION_DETECTOR =
      ITEMS.register("ignition_detector", IgnitionDetectorItem::new);
  /**
   * Only this structure item records Shalespring's existence when placed.
   */
  public static final DeferredItem<FixedStructureItem> MICRO_DOME =
      ITEMS.register("micro_dome", () -> new FixedStructureItem("shalespring_august", true));
  public static final DeferredItem<FixedStructureItem> MODEL_TRAIN =
      ITEMS.register("model_train", () -> new FixedStructureItem("shalespring_trainstation", false));
  public static final DeferredItem<SprintweedSodaItem> SPRINTWEED_SODA =
      ITEMS.register("sprintweed_soda", SprintweedSodaItem::new);

  private RemainingUtilityContent() {}

  public static void register(IEventBus modEventBus) {
    ITEMS.register(modEventBus);
  }

  /**
   * Every identifier built here uses the mod namespace, so callers pass only the path.
   */
  static Identifier id(String path) {
    return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
  }

  /**
   * Looks up the sound event in the built-in registry by its mod-namespace id at the time of each
   * call.
   */
  static SoundEvent sound(String eventName) {
    return BuiltInRegistries.SOUND_EVENT.getValue(id(eventName));
  }
}
