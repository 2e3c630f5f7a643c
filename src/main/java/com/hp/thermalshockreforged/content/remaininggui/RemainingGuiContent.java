/*
 * Registers one menu type per RemainingGuiPage in the mod's menu registry and lets callers look
 * each one up by page. The static block fills TYPES when the class loads, and each factory
 * captures its page, so a RemainingGuiMenu is built for the right page from the opening buffer.
 * register must attach MENUS to the mod event bus before type can resolve a holder.
 */
package com.hp.thermalshockreforged.content.remaininggui;

import java.util.EnumMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Custom menu registrations and payloads for the remaining character-facing interfaces. */
public final class RemainingGuiContent {
  private static final DeferredRegister<MenuType<?>> MENUS =
      DeferredRegister.create(Registries.MENU, "thermal_shock_reforged");
  private static final EnumMap<RemainingGuiPage, DeferredHolder<MenuType<?>, MenuType<RemainingGuiMenu>>>
      TYPES = new EnumMap<>(RemainingGuiPage.class);

  static {
    // Every enum constant gets an entry, so TYPES.get finds a holder for any page.
    for (RemainingGuiPage page : RemainingGuiPage.values()) {
      TYPES.put(
          page,
          MENUS.register(
              page.id,
              () -> IMenuTypeExtension.create(
                  (id, inv, buffer) -> new RemainingGuiMenu(page, id, inv, buffer))));
    }
  }

  private RemainingGuiContent() {}

  /**
   * Builds an identifier in the mod namespace; the menu uses it to look up its advancement.
   */
  public static Identifier id(String path) {
    return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
  }

  public static MenuType<RemainingGuiMenu> type(RemainingGuiPage page) {
    return TYPES.get(page).get();
  }

  public static void register(IEventBus modEventBus) {
    MENUS.register(modEventBus);
    modEventBus.addListener(VaultCodePayload::register);
  }
}
