// Stand-in for NeoForge's RegisterParticleGroupsEvent: a particle group factory per particle render type.
package net.neoforged.neoforge.client.event;

import java.util.function.Function;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleGroup;
import net.minecraft.client.particle.ParticleRenderType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.ClientRegistrations;

public class RegisterParticleGroupsEvent extends Event implements IModBusEvent {
    public void register(ParticleRenderType renderType, Function<ParticleEngine, ParticleGroup<?>> factory) {
        if (ClientRegistrations.PARTICLE_GROUPS.putIfAbsent(renderType, factory) != null)
            throw new IllegalStateException("Duplicate particle group " + renderType);
    }
}
