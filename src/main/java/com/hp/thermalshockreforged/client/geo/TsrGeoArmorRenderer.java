/*
 * GeckoLib armor renderer for this project. It records the wearer, the item stack and the slot in
 * the render state under project data tickets, so model code can read them from state alone. After
 * GeckoLib's own armor bone adjustment, it lets the TsrGeoModel change bones. It always draws with
 * a translucent render type.
 */
package com.hp.thermalshockreforged.client.geo;

import com.geckolib.animatable.GeoItem;
import com.geckolib.renderer.GeoArmorRenderer;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.RenderPassInfo;
import com.hp.thermalshockreforged.compat.TsrDataTickets;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

import org.jspecify.annotations.Nullable;

public class TsrGeoArmorRenderer<T extends Item & GeoItem> extends GeoArmorRenderer<T, HumanoidRenderState> {
    /**
     * The model is also kept with its concrete type because adjustBones exists only on
     * TsrGeoModel.
     */
    private final TsrGeoModel<T> tsrModel;

    public TsrGeoArmorRenderer(TsrGeoModel<T> model) {
        super(model);
        this.tsrModel = model;
    }

    @Override
    public void addRenderData(T animatable, GeoArmorRenderer.@Nullable RenderData relatedObject,
                              HumanoidRenderState renderState, float partialTick) {
        // Without related data, nothing is recorded, and any model code reading these tickets
        // finds them absent.
        if (relatedObject == null) {
            return;
        }
        renderState.addGeckolibData(TsrDataTickets.ENTITY, relatedObject.entity());
        renderState.addGeckolibData(TsrDataTickets.ITEMSTACK, relatedObject.itemStack());
        renderState.addGeckolibData(TsrDataTickets.EQUIPMENT_SLOT, relatedObject.slot());
    }

    @Override
    public void adjustModelBonesForRender(RenderPassInfo<HumanoidRenderState> renderPassInfo,
                                          BoneSnapshots snapshots) {
        // The base adjustment runs first, and the model's adjustBones then runs after it on the
        // same snapshots.
        super.adjustModelBonesForRender(renderPassInfo, snapshots);
        this.tsrModel.adjustBones(renderPassInfo.renderState(), snapshots);
    }

    @Override
    public @Nullable RenderType getRenderType(HumanoidRenderState renderState, Identifier texture) {
        // Translucent regardless of the render state, so partly transparent armor texels blend.
        return RenderTypes.entityTranslucent(texture);
    }
}
