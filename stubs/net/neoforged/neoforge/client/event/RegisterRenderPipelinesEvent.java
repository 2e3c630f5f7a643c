// Stand-in for NeoForge's RegisterRenderPipelinesEvent: custom render pipelines to precompile.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.ClientRegistrations;

public class RegisterRenderPipelinesEvent extends Event implements IModBusEvent {
    public void registerPipeline(RenderPipeline pipeline) { ClientRegistrations.RENDER_PIPELINES.add(pipeline); }
}
