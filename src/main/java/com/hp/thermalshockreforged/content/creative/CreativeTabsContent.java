/*
 * Reads a JSON manifest of creative tabs from the mod's resources when the class loads, checks it,
 * and registers one creative tab for each entry. Each tab resolves its icon and items against the
 * item registry only when the tab is built or shown. An icon that is not registered yet becomes a
 * barrier, and missing items are skipped. Warnings are logged at most once per tab and kind,
 * tracked in a shared set. Any fault in the manifest makes class loading fail with an
 * IllegalStateException.
 */
package com.hp.thermalshockreforged.content.creative;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hp.thermalshockreforged.ThermalShockReforged;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CreativeTabsContent {
    private static final String MANIFEST = "/assets/thermal_shock_reforged/creative_tabs.json";
    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(
            Registries.CREATIVE_MODE_TAB,
            "thermal_shock_reforged"
    );
    /**
     * Holds keys of the form "icon:<tab id>" or "items:<tab id>" for warnings already logged, so
     * repeated icon or display callbacks do not log the same warning again.
     */
    private static final Set<String> REPORTED = ConcurrentHashMap.newKeySet();
    /**
     * Declared after TABS and REPORTED so that those already exist when load runs, and the static
     * block below relies on this list being filled.
     */
    private static final List<TabDefinition> DEFINITIONS = load();

    static {
        for (final TabDefinition definition : DEFINITIONS) {
            // The tab is registered under the manifest id's path only; load has already rejected
            // any id outside this register's namespace, so the full id stays the same.
            TABS.register(definition.id().getPath(), () -> CreativeModeTab.builder()
                    .title(Component.translatable(definition.title()))
                    .icon(() -> icon(definition))
                    .withTabsBefore(definition.tabsBefore().toArray(Identifier[]::new))
                    .displayItems((parameters, output) -> display(definition, parameters, output))
                    .build());
        }
    }

    private CreativeTabsContent() {
    }

    public static void register(final IEventBus modBus) {
        TABS.register(modBus);
    }

    /**
     * An icon counts as missing when the lookup is empty or yields air, and in that case a barrier
     * stack is returned on every call, while the warning is logged only the first time.
     */
    private static ItemStack icon(final TabDefinition definition) {
        final Optional<Item> item = BuiltInRegistries.ITEM.getOptional(definition.icon());
        if (item.isPresent() && item.get() != Items.AIR) {
            return new ItemStack(item.get());
        }
        if (REPORTED.add("icon:" + definition.id())) {
            ThermalShockReforged.LOGGER.warn(
                    "Creative tab {} is awaiting migrated icon {}; showing barrier",
                    definition.id(), definition.icon()
            );
        }
        return new ItemStack(Items.BARRIER);
    }

    private static void display(
            final TabDefinition definition,
            final CreativeModeTab.ItemDisplayParameters parameters,
            final CreativeModeTab.Output output
    ) {
        // Counts manifest items not found in the registry so that a single summary warning is
        // logged instead of one warning per item.
        int missing = 0;
        for (final Identifier identifier : definition.items()) {
            final Optional<Item> item = BuiltInRegistries.ITEM.getOptional(identifier);
            if (item.isEmpty() || item.get() == Items.AIR) {
                missing++;
                continue;
            }
            // Items switched off by the current feature flags are left out silently and are not
            // counted as missing.
            if (item.get().isEnabled(parameters.enabledFeatures())) {
                output.accept(item.get());
            }
        }
        // The add call runs only when something is missing, so a tab whose items all resolve never
        // uses up its one warning.
        if (missing > 0 && REPORTED.add("items:" + definition.id())) {
            ThermalShockReforged.LOGGER.warn(
                    "Creative tab {} has {} items awaiting migration; manifest order retained",
                    definition.id(), missing
            );
        }
    }

    /**
     * Fails when the resource is absent. Otherwise it parses every tab, rejects bad ids, duplicate
     * tab ids and duplicate items, and then checks the tabs_before references once all ids are
     * known.
     */
    private static List<TabDefinition> load() {
        final InputStream stream = CreativeTabsContent.class.getResourceAsStream(MANIFEST);
        if (stream == null) {
            throw new IllegalStateException("Missing creative tab manifest: " + MANIFEST);
        }

        try (final InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            final JsonObject root = GsonHelper.parse(reader);
            final List<TabDefinition> definitions = new ArrayList<>();
            final Set<Identifier> ids = new HashSet<>();

            for (final JsonElement tabElement : GsonHelper.getAsJsonArray(root, "tabs")) {
                final JsonObject tab = tabElement.getAsJsonObject();
                final Identifier id = Identifier.parse(GsonHelper.getAsString(tab, "id"));
                // A tab id is rejected if its namespace is not the mod's, or if ids.add returns
                // false because the same id has already appeared.
                if (!id.getNamespace().equals("thermal_shock_reforged") || !ids.add(id)) {
                    throw new IllegalStateException("Invalid or duplicate creative tab: " + id);
                }

                final List<Identifier> tabsBefore = locations(tab, "tabs_before");
                final List<Identifier> items = locations(tab, "items");
                // Compares the list size with the size of its set, so items [a, b, a] give 2
                // against 3 and loading throws.
                if (new HashSet<>(items).size() != items.size()) {
                    throw new IllegalStateException("Duplicate creative items: " + id);
                }

                definitions.add(new TabDefinition(
                        id,
                        GsonHelper.getAsString(tab, "title"),
                        Identifier.parse(GsonHelper.getAsString(tab, "icon")),
                        tabsBefore,
                        items
                ));
            }

            if (definitions.isEmpty()) {
                throw new IllegalStateException("Empty creative tab manifest");
            }
            // This check runs after the parse loop, so a tab may name another tab that appears
            // later in the file. A tab that lists itself, or lists an id not in the manifest,
            // throws.
            for (final TabDefinition definition : definitions) {
                for (final Identifier before : definition.tabsBefore()) {
                    if (before.equals(definition.id()) || !ids.contains(before)) {
                        throw new IllegalStateException("Invalid creative tab ordering: " + before);
                    }
                }
            }
            return List.copyOf(definitions);
        } catch (final IOException | RuntimeException exception) {
            throw new IllegalStateException("Failed to load creative tab manifest: " + MANIFEST, exception);
        }
    }

    /**
     * Throws through GsonHelper if the key is absent or not an array, and returns an unmodifiable
     * list that keeps the manifest order.
     */
    private static List<Identifier> locations(final JsonObject object, final String key) {
        final List<Identifier> locations = new ArrayList<>();
        for (final JsonElement element : GsonHelper.getAsJsonArray(object, key)) {
            locations.add(Identifier.parse(element.getAsString()));
        }
        return List.copyOf(locations);
    }

    private record TabDefinition(
            Identifier id,
            String title,
            Identifier icon,
            List<Identifier> tabsBefore,
            List<Identifier> items
    ) {
    }
}
