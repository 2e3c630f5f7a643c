// Stand-in for NeoForge's AddClientReloadListenersEvent: listeners that run whenever the client's resources load.
package net.neoforged.neoforge.client.event;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.ClientRegistrations;

public class AddClientReloadListenersEvent extends Event implements IModBusEvent {
    public void addListener(Identifier key, ResourceManagerReloadListener listener) {
        if (ClientRegistrations.RELOAD_LISTENERS.putIfAbsent(key, listener) != null)
            throw new IllegalStateException("Duplicate reload listener " + key);
    }
}
