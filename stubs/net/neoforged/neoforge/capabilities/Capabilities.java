// Stand-in for NeoForge's Capabilities: the built-in capabilities (item handlers of blocks, entities and items; energy of blocks).
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import org.jspecify.annotations.Nullable;

/**
 * Only item handlers and block energy exist here; NeoForge also defines fluid capabilities and
 * energy for entities and items.
 */
public final class Capabilities {
    private Capabilities() {}

    public static final class Item {
        public static final BlockCapability<ResourceHandler<ItemResource>, @Nullable Direction> BLOCK = BlockCapability.create(id("item_handler"));
        public static final EntityCapability<ResourceHandler<ItemResource>, @Nullable Direction> ENTITY = EntityCapability.create(id("item_handler"));
        public static final ItemCapability<ResourceHandler<ItemResource>, ItemAccess> ITEM = ItemCapability.create(id("item_handler"));

        private Item() {}
    }

    public static final class Energy {
        public static final BlockCapability<EnergyHandler, @Nullable Direction> BLOCK = BlockCapability.create(id("energy_handler"));

        private Energy() {}
    }

    private static Identifier id(String path) { return Identifier.fromNamespaceAndPath("neoforge", path); }
}
