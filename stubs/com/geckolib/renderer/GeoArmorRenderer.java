// Stand-in for GeckoLib's GeoArmorRenderer: renders a worn GeoItem on a humanoid (drawing does nothing).
package com.geckolib.renderer;

import com.geckolib.animatable.GeoItem;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.base.RenderPassInfo;
import com.geckolib.renderer.layer.GeoRenderLayer;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

public class GeoArmorRenderer<T extends Item & GeoItem, R extends HumanoidRenderState & GeoRenderState>
        implements GeoRenderer<T, GeoArmorRenderer.RenderData, R> {
    // What is being rendered: the worn stack, its slot and the wearer.
    public record RenderData(ItemStack itemStack, EquipmentSlot slot, LivingEntity entity) {}

    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T, RenderData, R>> renderLayers = new ArrayList<>();

    public GeoArmorRenderer(GeoModel<T> model) { this.model = model; }

    public GeoArmorRenderer<T, R> withRenderLayer(GeoRenderLayer<T, RenderData, R> layer) {
        renderLayers.add(layer);
        return this;
    }

    @Override public GeoModel<T> getGeoModel() { return model; }
    @Override public List<GeoRenderLayer<T, RenderData, R>> getRenderLayers() { return renderLayers; }
    @Override public long getInstanceId(T animatable, @Nullable RenderData data) { return data == null ? 0 : GeoItem.getId(data.itemStack()); }

    // Positions the armour bones on the wearer's model; no model geometry is loaded in the stand-in.
    @Override public void adjustModelBonesForRender(RenderPassInfo<R> renderPassInfo, BoneSnapshots snapshots) {}

    // Fills the wearer's render state for one worn stack and runs one step of its animations at the wearer's age.
    @SuppressWarnings("unchecked")
    public void extract(LivingEntity wearer, ItemStack stack, EquipmentSlot slot, R state, float partialTick) {
        fillRenderState((T) stack.getItem(), new RenderData(stack, slot, wearer), state, partialTick, wearer.tickCount + partialTick);
    }

    public void submit(R state, PoseStack poseStack, SubmitNodeCollector collector) { submitPass(state, poseStack, collector, 1, 1); }
}
