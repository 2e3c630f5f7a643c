// Stand-in for NeoForge's RegisterKeyMappingsEvent: adds key mappings to the options.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.ClientRegistrations;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    public void register(KeyMapping key) { ClientRegistrations.KEY_MAPPINGS.add(key); }
}
