// Stand-in for Minecraft's ParticleEngine: creates particles through the registered providers, keeps them per group and ticks them.
package net.minecraft.client.particle;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.ParticleGroupRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.client.ClientRegistrations;
import org.jspecify.annotations.Nullable;

public class ParticleEngine {
    private final Map<ParticleRenderType, ParticleGroup<?>> groups = new LinkedHashMap<>();
    private final RandomSource random = RandomSource.create();
    private @Nullable ClientLevel level;

    public ParticleEngine(@Nullable ClientLevel level) { this.level = level; }

    public void setLevel(@Nullable ClientLevel level) { this.level = level; clearParticles(); }

    @SuppressWarnings("unchecked")
    public @Nullable Particle createParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        if (level == null) return null;
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) ClientRegistrations.PARTICLE_PROVIDERS.get(options.getType());
        if (provider == null) return null;
        Particle particle = provider.createParticle(options, level, x, y, z, dx, dy, dz, random);
        if (particle != null) add(particle);
        return particle;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void add(Particle particle) {
        ParticleGroup group = groups.computeIfAbsent(particle.getGroup(), this::createGroup);
        group.add(particle);
    }

    private ParticleGroup<?> createGroup(ParticleRenderType type) {
        var factory = ClientRegistrations.PARTICLE_GROUPS.get(type);
        if (factory != null) return factory.apply(this);
        if (type.equals(ParticleRenderType.SINGLE_QUADS) || type.equals(ParticleRenderType.NO_RENDER)) return new SimpleGroup(this);
        throw new IllegalStateException("No particle group registered for " + type);
    }

    public void tick() { groups.values().forEach(ParticleGroup::tickParticles); }

    public void clearParticles() { groups.values().forEach(ParticleGroup::clear); }

    public Map<ParticleRenderType, ParticleGroup<?>> getGroups() { return groups; }

    public int countParticles() { return groups.values().stream().mapToInt(ParticleGroup::size).sum(); }

    // The sprites of a particle type come from its particle definition; the stand-in atlas has one sprite per type.
    public static SpriteSet spriteSetFor(ParticleType<?> type) {
        return new SpriteSet() {
            private @Nullable TextureAtlasSprite sprite;

            private TextureAtlasSprite sprite() {
                if (sprite == null) {
                    Identifier id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
                    sprite = new TextureAtlasSprite(id != null ? id : Identifier.fromNamespaceAndPath("minecraft", "missingno"), 0, 1, 0, 1);
                }
                return sprite;
            }

            // Both getters ignore their arguments and give the one sprite, where the game picks
            // from several sprites by age over lifetime or at random.
            @Override public TextureAtlasSprite get(int age, int lifetime) { return sprite(); }
            @Override public TextureAtlasSprite get(RandomSource random) { return sprite(); }
        };
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    private static final class SimpleGroup extends ParticleGroup<Particle> {
        SimpleGroup(ParticleEngine engine) { super(engine); }

        /**
         * The game draws the quads of SINGLE_QUADS particles; this group's render state submits
         * nothing for either type.
         */
        @Override public ParticleGroupRenderState extractRenderState(Frustum frustum, Camera camera, float partialTick) {
            return (collector, cameraState) -> {};
        }
    }
}
