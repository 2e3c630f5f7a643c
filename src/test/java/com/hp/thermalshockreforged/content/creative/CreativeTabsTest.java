/*
 * Reads the first tab from the creative tab manifest resource, builds that tab's contents on the
 * test server, and compares the listed ids with what is displayed. Order is checked against the
 * manifest, and the sorted list is checked against every item registered in the mod's namespace.
 * The tab's icon and display name are checked as well.
 */
package com.hp.thermalshockreforged.content.creative;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.ThermalShockReforged;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/**
 * The creative tab of the manifest assets/thermal_shock_reforged/creative_tabs.json shows
 * every item of the mod, in manifest order, under the manifest's icon and title.
 */
class CreativeTabsTest
{
    @Test
    void theMainTabShowsEveryItemOfTheModInManifestOrder() throws Exception
    {
        // The call is made only for its effect: the game and its registries are started before the
        // manifest is read and the tab is looked up.
        TestGame.server();
        final JsonObject tab;
        try (InputStreamReader reader = new InputStreamReader(
                CreativeTabsContent.class.getResourceAsStream("/assets/thermal_shock_reforged/creative_tabs.json"), StandardCharsets.UTF_8))
        {
            // Only the first entry of the manifest's tabs array is checked.
            tab = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("tabs").get(0).getAsJsonObject();
        }
        final List<String> manifest = new ArrayList<>();
        for (final JsonElement item : tab.getAsJsonArray("items"))
        {
            manifest.add(item.getAsString());
        }

        // The tab is found in the creative tab registry under the id the manifest gives.
        final CreativeModeTab main = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.parse(tab.get("id").getAsString()));
        // The contents are built with the default feature flags and without operator permissions,
        // so any item shown only to operators would be left out.
        main.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, false,
                TestGame.server().server().registryAccess()));

        final List<String> shown = main.getDisplayItems().stream()
                .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()).toList();
        // Exact list equality, so an item out of order or listed twice fails here.
        assertEquals(manifest, shown);
        final List<String> items = BuiltInRegistries.ITEM.keySet().stream()
                .filter(id -> id.getNamespace().equals(ThermalShockReforged.MOD_ID)).map(Identifier::toString).sorted().toList();
        // Both sides are sorted, so this checks that the tab and the mod's items hold the same ids
        // with the same counts, regardless of order.
        assertEquals(items, shown.stream().sorted().toList());
        final ItemStack icon = main.getIconItem();
        assertEquals(tab.get("icon").getAsString(), BuiltInRegistries.ITEM.getKey(icon.getItem()).toString());
        // The title is the translation key string itself.
        assertEquals("itemGroup.thermal_shock_reforged.main", main.getDisplayName().getString());
    }
}
