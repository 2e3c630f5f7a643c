/*
 * Declares the mod's music disc items. Each is a one-per-stack item that plays the jukebox song
 * whose key has the same path in the mod namespace. The explicit entries expose their song keys as
 * public constants, while the disc helper builds the key internally from the id. One explicit
 * entry uses EPIC rarity where the others use RARE. Nothing reaches the game until register
 * attaches ITEMS to the mod event bus.
 */
package com.hp.thermalshockreforged.content.music;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MusicContent {
  /**
   * ITEMS must come before the item constants because static initializers run in textual order and
   * every constant below calls ITEMS.register.
   */
  private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

  /**
   * Each song key is created before its item so the item's supplier can capture it. The supplier
   * itself runs only when the item registry fires.
   */
  public static final ResourceKey<JukeboxSong> AZURE_GREY_SONG =
      ResourceKey.create(Registries.JUKEBOX_SONG, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "azure_grey"));
  public static final DeferredItem<Item> AZURE_GREY =
      ITEMS.register("azure_grey", () -> new Item(ModRegistration.item().stacksTo(1).rarity(Rarity.RARE)
          .jukeboxPlayable(AZURE_GREY_SONG)));
  public static final ResourceKey<JukeboxSong> PHOBOS_LAMENT_SONG =
      ResourceKey.create(Registries.JUKEBOX_SONG, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "phobos_lament"));
  public static final DeferredItem<Item> PHOBOS_LAMENT =
      ITEMS.register("phobos_lament", () -> new Item(ModRegistration.item().stacksTo(1).rarity(Rarity.RARE)
          .jukeboxPlayable(PHOBOS_LAMENT_SONG)));

  public static final ResourceKey<JukeboxSong> PETRICHOR_SONG =
      ResourceKey.create(Registries.JUKEBOX_SONG, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "petrichor"));
  public static final DeferredItem<Item> PETRICHOR =
      ITEMS.register("petrichor", () -> new Item(ModRegistration.item().stacksTo(1).rarity(Rarity.RARE)
          .jukeboxPlayable(PETRICHOR_SONG)));
  public static final ResourceKey<JukeboxSong> TRAMPLING_FLOWERS_SONG =
      ResourceKey.create(Registries.JUKEBOX_SONG, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "trampling_flowers"));
  public static final DeferredItem<Item> TRAMPLING_FLOWERS =
      ITEMS.register("trampling_flowers", () -> new Item(ModRegistration.item().stacksTo(1).rarity(Rarity.RARE)
          .jukeboxPlayable(TRAMPLING_FLOWERS_SONG)));

  public static final ResourceKey<JukeboxSong> FLOOR_33_SONG =
      ResourceKey.create(Registries.JUKEBOX_SONG, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "floor_33"));
  public static final DeferredItem<Item> FLOOR_33 =
      ITEMS.register("floor_33", () -> new Item(ModRegistration.item().stacksTo(1).rarity(Rarity.RARE)
          .jukeboxPlayable(FLOOR_33_SONG)));
  public static final ResourceKey<JukeboxSong> HANAHAKI_SONG =
      ResourceKey.create(Registries.JUKEBOX_SONG, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "hanahaki"));
  public static final DeferredItem<Item> HANAHAKI =
      ITEMS.register("hanahaki", () -> new Item(ModRegistration.item().stacksTo(1).rarity(Rarity.RARE)
          .jukeboxPlayable(HANAHAKI_SONG)));
  public static final ResourceKey<JukeboxSong> ARCTIC_WARMTH_LEGACY_SONG =
      ResourceKey.create(Registries.JUKEBOX_SONG, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "arctic_warmth_legacy"));
  /**
   * Built the same way as the discs made by the helper, except that its rarity is EPIC instead of
   * RARE.
   */
  public static final DeferredItem<Item> ARCTIC_WARMTH_LEGACY =
      ITEMS.register("arctic_warmth_legacy", () -> new Item(ModRegistration.item().stacksTo(1).rarity(Rarity.EPIC)
          .jukeboxPlayable(ARCTIC_WARMTH_LEGACY_SONG)));
  /**
   * These discs have no public song key. disc derives one from the same id string, so "boundless"
   * names both the item and its song.
   */
  public static final DeferredItem<Item> ARCTIC_WARMTH = disc("arctic_warmth");
  public static final DeferredItem<Item> BOUNDLESS = disc("boundless");
  public static final DeferredItem<Item> HARD_THERMOLOGY_SHOCK = disc("hard_thermology_shock");
  public static final DeferredItem<Item> RAINBOW_COAST = disc("rainbow_coast");
  public static final DeferredItem<Item> SOMEPLACE = disc("someplace");
  public static final DeferredItem<Item> STRANGERS_THEME = disc("strangers_theme");
  public static final DeferredItem<Item> THE_ORGAN_ORGAN = disc("the_organ_organ");
  public static final DeferredItem<Item> THREE_THREE_DISC = disc("three_three_disc");

  private MusicContent() {}

  /**
   * Creates a jukebox song key from id in the mod namespace and registers a RARE, one-per-stack
   * item with the same id that plays it. The key is captured by the supplier, so the item is
   * constructed only during registration. A repeated id would be rejected by the DeferredRegister.
   */
  private static DeferredItem<Item> disc(final String id) {
    final ResourceKey<JukeboxSong> song =
        ResourceKey.create(Registries.JUKEBOX_SONG, Identifier.fromNamespaceAndPath("thermal_shock_reforged", id));
    return ITEMS.register(id, () -> new Item(ModRegistration.item().stacksTo(1).rarity(Rarity.RARE)
        .jukeboxPlayable(song)));
  }

  /**
   * Call this exactly once with the mod event bus, because a DeferredRegister throws if it is
   * registered twice.
   */
  public static void register(IEventBus modBus) {
    ITEMS.register(modBus);
  }
}
