// Stand-in for NeoForge's RegisterParticleProvidersEvent: particle providers per particle type.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.ClientRegistrations;

public class RegisterParticleProvidersEvent extends Event implements IModBusEvent {
    public <T extends ParticleOptions> void registerSpecial(ParticleType<T> type, ParticleProvider<T> provider) {
        ClientRegistrations.PARTICLE_PROVIDERS.put(type, provider);
    }

    // The sprite set is the type's sprites from its particle definition (a stand-in set named after the type).
    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, ParticleEngine.SpriteParticleRegistration<T> registration) {
        ClientRegistrations.PARTICLE_PROVIDERS.put(type, registration.create(ParticleEngine.spriteSetFor(type)));
    }
}
