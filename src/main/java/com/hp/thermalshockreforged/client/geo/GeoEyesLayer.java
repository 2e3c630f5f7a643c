/*
 * A render layer that draws its owning GeckoLib model a second time, using an eyes-style render
 * type and a texture of the layer's own. During state extraction, addRenderData stores the texture
 * under a ticket unique to this layer instance. At submission the texture is read back, and the
 * model is re-submitted through GeoReRender with the light from light(), no overlay and full
 * color. Subclasses supply the texture either by a function or by overriding texture(), and can
 * also change the light.
 */
package com.hp.thermalshockreforged.client.geo;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.base.RenderPassInfo;
import com.geckolib.renderer.layer.GeoRenderLayer;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public class GeoEyesLayer<T extends GeoAnimatable, O, R extends GeoRenderState> extends GeoRenderLayer<T, O, R> {
    /**
     * Shared counter that gives each layer instance a distinct ticket name, so two eye layers on
     * one renderer never overwrite each other's texture in the shared render state.
     */
    private static final AtomicInteger IDS = new AtomicInteger();
    private final DataTicket<Identifier> ticket = DataTicket.create("thermal_shock_reforged:eyes_layer_" + IDS.getAndIncrement(), Identifier.class);
    /**
     * Null when built with the renderer-only constructor. In that case a subclass must override
     * texture(), or addRenderData will fail.
     */
    private final @Nullable Function<T, Identifier> texture;
    public GeoEyesLayer(GeoRenderer<T, O, R> renderer) {
        this(renderer, (Function<T, Identifier>) null);
    }
    public GeoEyesLayer(GeoRenderer<T, O, R> renderer, Identifier texture) {
        this(renderer, (Function<T, Identifier>) (animatable) -> texture);
    }
    public GeoEyesLayer(GeoRenderer<T, O, R> renderer, @Nullable Function<T, Identifier> texture) {
        super(renderer);
        this.texture = texture;
    }
    protected Identifier texture(T animatable) {
        return this.texture.apply(animatable);
    }
    /**
     * Hook for subclasses to raise or alter brightness. The default passes the pass's packed light
     * through unchanged.
     */
    protected int light(int packedLight) {
        return packedLight;
    }
    @Override
    public void addRenderData(T animatable, @Nullable O relatedObject, R renderState, float partialTick) {
        renderState.addGeckolibData(this.ticket, texture(animatable));
    }

    @Override
    public void submitRenderTask(RenderPassInfo<R> renderPassInfo, SubmitNodeCollector submitNodeCollector) {
        if (!renderPassInfo.willRender()) {
            return;
        }
        Identifier texture = renderPassInfo.getGeckolibData(this.ticket);
        // Skips passes that have no texture stored under this layer's ticket.
        if (texture == null) {
            return;
        }
        // A render color of -1 sets every bit of the packed ARGB value, which is opaque white, so
        // the eye texture's own colors are drawn unchanged.
        GeoReRender.submit(renderPassInfo, submitNodeCollector, LegacyEyesRenderType.get(texture),
                light(renderPassInfo.packedLight()), OverlayTexture.NO_OVERLAY, -1);
    }
}
