// Stand-in for GeckoLib's GeoItemRenderer: renders a GeoItem stack in a display context (drawing does nothing).
package com.geckolib.renderer;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animatable.GeoItem;
import com.geckolib.constant.DataTickets;
import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.layer.GeoRenderLayer;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

public class GeoItemRenderer<T extends Item & GeoAnimatable> implements GeoRenderer<T, ItemStack, GeoRenderState> {
    public static final DataTicket<Item> CURRENT_ITEM = DataTicket.create("current_item", Item.class);
    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T, ItemStack, GeoRenderState>> renderLayers = new ArrayList<>();

    public GeoItemRenderer(GeoModel<T> model) { this.model = model; }

    public GeoItemRenderer<T> withRenderLayer(GeoRenderLayer<T, ItemStack, GeoRenderState> layer) {
        renderLayers.add(layer);
        return this;
    }

    @Override public GeoModel<T> getGeoModel() { return model; }
    @Override public List<GeoRenderLayer<T, ItemStack, GeoRenderState>> getRenderLayers() { return renderLayers; }
    @Override public long getInstanceId(T animatable, @Nullable ItemStack stack) { return stack == null ? 0 : GeoItem.getId(stack); }

    // Fills a render state for a stack of this renderer's item and runs one step of its animations at animTick.
    @SuppressWarnings("unchecked")
    public GeoRenderState extract(ItemStack stack, ItemDisplayContext context, float partialTick, double animTick) {
        GeoRenderState state = new GeoRenderState.Impl();
        state.addGeckolibData(CURRENT_ITEM, stack.getItem());
        state.addGeckolibData(DataTickets.ITEM_RENDER_PERSPECTIVE, context);
        fillRenderState((T) stack.getItem(), stack, state, partialTick, animTick);
        return state;
    }

    public void submit(GeoRenderState state, PoseStack poseStack, SubmitNodeCollector collector) { submitPass(state, poseStack, collector, 1, 1); }
}
