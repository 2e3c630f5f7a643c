/*
 * Re-submits a GeckoLib model that is already mid-render, using a different render type, light,
 * overlay and color. It does this by writing the new values into the pass's shared render state,
 * then restoring the originals after the submission. The restore step lets layers reuse the same
 * geometry without disturbing the base pass or later layers.
 */
package com.hp.thermalshockreforged.client.geo;

import com.geckolib.constant.DataTickets;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;

public final class GeoReRender {

    private GeoReRender() {
    }

    public static <R extends GeoRenderState> void submit(
            RenderPassInfo<R> parent,
            SubmitNodeCollector collector,
            RenderType renderType,
            int packedLight,
            int packedOverlay,
            int renderColor) {
        R state = parent.renderState();
        // The originals are read through the pass before being overwritten, because the pass and
        // the state are backed by the same data tickets.
        int oldLight = parent.packedLight();
        int oldOverlay = parent.packedOverlay();
        int oldColor = parent.renderColor();
        state.addGeckolibData(DataTickets.PACKED_LIGHT, packedLight);
        state.addGeckolibData(DataTickets.PACKED_OVERLAY, packedOverlay);
        state.addGeckolibData(DataTickets.RENDER_COLOR, renderColor);
        // The re-submission goes through order 1 of the collector rather than the caller's own
        // collector, with the temporarily replaced light, overlay and color in effect.
        parent.renderer().submitRenderTasks(parent, collector.order(1), renderType);
        // Restoring the old values keeps later layers and the rest of this pass from inheriting
        // the replacement light, overlay and color.
        state.addGeckolibData(DataTickets.PACKED_LIGHT, oldLight);
        state.addGeckolibData(DataTickets.PACKED_OVERLAY, oldOverlay);
        state.addGeckolibData(DataTickets.RENDER_COLOR, oldColor);
    }
}
