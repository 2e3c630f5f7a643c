// Stand-in for Minecraft's ParticleGroup: the live particles of one render type, ticked together by the engine.
package net.minecraft.client.particle;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Queue;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.ParticleGroupRenderState;

public abstract class ParticleGroup<P extends Particle> {
    protected final ParticleEngine engine;
    /**
     * This queue has no cap, while the game's evicts the oldest particles once a group holds its
     * maximum.
     */
    protected final Queue<P> particles = new ArrayDeque<>();

    public ParticleGroup(ParticleEngine engine) { this.engine = engine; }

    public abstract ParticleGroupRenderState extractRenderState(Frustum frustum, Camera camera, float partialTick);

    public void add(P particle) { particles.add(particle); }
    public int size() { return particles.size(); }
    public boolean isEmpty() { return particles.isEmpty(); }
    public Queue<P> getAll() { return particles; }

    public void tickParticles() {
        for (Iterator<P> it = particles.iterator(); it.hasNext(); ) {
            P particle = it.next();
            particle.tick();
            if (!particle.isAlive()) it.remove();
        }
    }

    public void clear() { particles.clear(); }
}
