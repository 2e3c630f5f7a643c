// Stand-in for GeckoLib's RenderPassInfo: one render pass of a renderer over a filled render state.
package com.geckolib.renderer.base;

import com.geckolib.constant.DataTickets;
import com.geckolib.constant.dataticket.DataTicket;
import com.mojang.blaze3d.vertex.PoseStack;
import org.jspecify.annotations.Nullable;

public record RenderPassInfo<R extends GeoRenderState>(GeoRenderer<?, ?, R> renderer, R renderState, PoseStack poseStack, boolean willRender) {
    public static final int FULL_BRIGHT = 0xF000F0;
    public static final int NO_OVERLAY = 0xA0000;

    // Light, overlay and colour are read from the state each time, so a re-submit can change them.
    public int packedLight() { return renderState.getOrDefaultGeckolibData(DataTickets.PACKED_LIGHT, FULL_BRIGHT); }
    public int packedOverlay() { return renderState.getOrDefaultGeckolibData(DataTickets.PACKED_OVERLAY, NO_OVERLAY); }
    public int renderColor() { return renderState.getOrDefaultGeckolibData(DataTickets.RENDER_COLOR, -1); }

    public <D> @Nullable D getGeckolibData(DataTicket<D> ticket) { return renderState.getGeckolibData(ticket); }
    public <D> D getOrDefaultGeckolibData(DataTicket<D> ticket, D fallback) { return renderState.getOrDefaultGeckolibData(ticket, fallback); }
}
