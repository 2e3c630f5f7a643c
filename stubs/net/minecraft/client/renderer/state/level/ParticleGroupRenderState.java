// Stand-in for Minecraft's ParticleGroupRenderState: what a particle group extracted for one frame.
package net.minecraft.client.renderer.state.level;

import net.minecraft.client.renderer.SubmitNodeCollector;

public interface ParticleGroupRenderState {
    void submit(SubmitNodeCollector collector, CameraRenderState camera);

    default void clear() {}
}
