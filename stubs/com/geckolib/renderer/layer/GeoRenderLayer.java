// Stand-in for GeckoLib's GeoRenderLayer: an extra pass over a GeckoLib renderer's render state.
package com.geckolib.renderer.layer;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.base.RenderPassInfo;
import net.minecraft.client.renderer.SubmitNodeCollector;
import org.jspecify.annotations.Nullable;

public abstract class GeoRenderLayer<T extends GeoAnimatable, O, R extends GeoRenderState> {
    protected final GeoRenderer<T, O, R> renderer;

    protected GeoRenderLayer(GeoRenderer<T, O, R> renderer) { this.renderer = renderer; }


    public void addRenderData(T animatable, @Nullable O relatedObject, R renderState, float partialTick) {}

    public void submitRenderTask(RenderPassInfo<R> renderPassInfo, SubmitNodeCollector collector) {}
}
