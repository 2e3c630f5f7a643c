// Stand-in for GeckoLib's GeoModel: resource ids of an animatable's model, texture and animations.
package com.geckolib.model;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.renderer.base.GeoRenderState;
import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

public abstract class GeoModel<T extends GeoAnimatable> {
    public abstract Identifier getModelResource(GeoRenderState renderState);

    public abstract Identifier getTextureResource(GeoRenderState renderState);

    public abstract Identifier getAnimationResource(T animatable);

    // Called while a render state is filled, to put the model's own data in it.
    public void addAdditionalStateData(T animatable, @Nullable Object relatedObject, GeoRenderState renderState) {}
}
