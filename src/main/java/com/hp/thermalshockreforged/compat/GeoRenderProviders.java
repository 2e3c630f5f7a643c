/*
 * Keeps one shared map from items to GeckoLib render providers. `register` fills it, and `accept`
 * passes an item's provider to a callback, or does nothing when the item has none.
 */
package com.hp.thermalshockreforged.compat;

import com.geckolib.animatable.client.GeoRenderProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.world.item.Item;

/**
 * Lookup map from items to the GeckoLib render provider registered for them.
 */
public final class GeoRenderProviders {
	private static final Map<Item, GeoRenderProvider> PROVIDERS = new ConcurrentHashMap<>();

	private GeoRenderProviders() {}

	/**
	 * `Map.put` overwrites, so registering an item again replaces its earlier provider, and a null
	 * item or provider is rejected by the concurrent map.
	 */
	public static void register(GeoRenderProvider provider, Item... items) {
		for (Item item : items) {
			PROVIDERS.put(item, provider);
		}
	}

	public static void accept(Item item, Consumer<GeoRenderProvider> consumer) {
		GeoRenderProvider provider = PROVIDERS.get(item);
		if (provider != null) consumer.accept(provider);
	}
}
