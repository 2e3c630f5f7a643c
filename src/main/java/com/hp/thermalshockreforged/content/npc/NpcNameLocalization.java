/*
 * On the server, replaces the names of the mod's NPCs with a green, always-visible translatable
 * name when they join a level. NAMES maps an entity type path to a translation key and the English
 * text that counts as the default name. Entities with no name, or with exactly that English text,
 * are renamed, while any other custom name is kept. register adds join to the game event bus.
 */
package com.hp.thermalshockreforged.content.npc;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public final class NpcNameLocalization {
  private record NameEntry(String key, String english) {}
  private static final Map<String, NameEntry> NAMES = Map.ofEntries(
      Map.entry("shutterbug", new NameEntry("entity.thermal_shock_reforged.shutterbug", "Shutterbug")),
      Map.entry("florist", new NameEntry("entity.thermal_shock_reforged.florist", "Florist")),
      Map.entry("laut", new NameEntry("entity.thermal_shock_reforged.laut", "Laut")),
      Map.entry("ly", new NameEntry("entity.thermal_shock_reforged.ly", "Ly")),
      Map.entry("concierge", new NameEntry("entity.thermal_shock_reforged.concierge.display_name", "Concierge")),
      Map.entry("kofoni", new NameEntry("entity.thermal_shock_reforged.kofoni.display_name", "Kofoni")),
      Map.entry("defector_machinist", new NameEntry("entity.thermal_shock_reforged.defector_machinist.display_name", "Defector Machinist")),
      Map.entry("thermoid", new NameEntry("entity.thermal_shock_reforged.thermoid.display_name", "Thermoid")),
      Map.entry("huntress", new NameEntry("entity.thermal_shock_reforged.huntress.display_name", "Huntress")),
      Map.entry("benzor", new NameEntry("entity.thermal_shock_reforged.benzor.display_name", "Benzor")),
      Map.entry("lab_machinist", new NameEntry("entity.thermal_shock_reforged.lab_machinist", "Defector Machinist")));

  private NpcNameLocalization() {}

  public static void register() {
    NeoForge.EVENT_BUS.addListener(NpcNameLocalization::join);
  }

  private static void join(final EntityJoinLevelEvent event) {
    // Only the server assigns names; the client would see the custom name through the entity's
    // synced data.
    if (event.getLevel().isClientSide()) return;
    final Entity entity = event.getEntity();
    final Identifier id = entity.getType().builtInRegistryHolder().key().identifier();
    // NAMES keys are bare paths. Without this namespace check, another mod's entity with a path
    // such as "florist" would also be renamed.
    if (!id.getNamespace().equals("thermal_shock_reforged")) return;
    final NameEntry entry = NAMES.get(id.getPath());
    if (entry == null) return;
    final Component current = entity.getCustomName();
    // Formatting codes are stripped before comparing, so a coloured "Florist" still counts as the
    // default and gets replaced. A name tag name such as "Bob" fails the comparison and is kept.
    if (current != null && !entry.english().equals(ChatFormatting.stripFormatting(current.getString()))) return;
    entity.setCustomName(Component.translatable(entry.key()).withStyle(ChatFormatting.GREEN));
    entity.setCustomNameVisible(true);
    ThermalShockReforged.LOGGER.debug("Localized hardcoded NPC name: entity={}, key={}", id, entry.key());
  }
}
