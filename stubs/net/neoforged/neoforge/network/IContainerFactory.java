// Stand-in for NeoForge's IContainerFactory: a menu factory that also gets the extra data the server wrote when opening the menu.
package net.neoforged.neoforge.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import org.jspecify.annotations.Nullable;

@FunctionalInterface
public interface IContainerFactory<T extends AbstractContainerMenu> extends MenuType.MenuSupplier<T> {
    T create(int windowId, Inventory inventory, @Nullable RegistryFriendlyByteBuf data);

    @Override
    default T create(int windowId, Inventory inventory) { return create(windowId, inventory, null); }
}
