/*
 * Base GeckoLib model for this project. During state extraction it resolves the model and texture
 * for each animatable and stores them in the render state, so later steps can look them up from
 * the state alone. It also offers an empty bone hook, called by the project's renderers, and
 * static helpers that read pitch, yaw and animatable class from the state and rotate a named bone
 * to match where the entity is looking.
 */
package com.hp.thermalshockreforged.client.geo;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.state.BoneSnapshot;
import com.geckolib.constant.DataTickets;
import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

import org.jspecify.annotations.Nullable;

public abstract class TsrGeoModel<T extends GeoAnimatable> extends GeoModel<T> {
    /**
     * Project data tickets holding the resolved model and texture identifiers for one render
     * state.
     */
    private static final DataTicket<Identifier> MODEL =
            DataTicket.create("thermal_shock_reforged:model", Identifier.class);
    private static final DataTicket<Identifier> TEXTURE =
            DataTicket.create("thermal_shock_reforged:texture", Identifier.class);

    public abstract Identifier getModelResource(T animatable);

    public abstract Identifier getTextureResource(T animatable);

    @Override
    public void addAdditionalStateData(T animatable, @Nullable Object relatedObject, GeoRenderState renderState) {
        // Both resources are resolved once per extraction, from the animatable, by the subclass's
        // abstract getters.
        renderState.addGeckolibData(MODEL, getModelResource(animatable));
        renderState.addGeckolibData(TEXTURE, getTextureResource(animatable));
    }

    /**
     * These overloads read the stored identifiers back. They return whatever
     * addAdditionalStateData stored, which is nothing if it has not run for this state.
     */
    public final Identifier getModelResource(GeoRenderState state) {
        return state.getGeckolibData(MODEL);
    }

    public final Identifier getTextureResource(GeoRenderState state) {
        return state.getGeckolibData(TEXTURE);
    }

    /**
     * Empty hook. Subclasses change bone snapshots here, after the state has been extracted.
     */
    public void adjustBones(GeoRenderState state, BoneSnapshots bones) {
    }

    public static float headPitch(GeoRenderState state) {
        // Pitch in degrees, or 0 when the state has no pitch recorded.
        return state.getOrDefaultGeckolibData(DataTickets.ENTITY_PITCH, 0.0F);
    }

    public static float netHeadYaw(GeoRenderState state) {
        // Only living entity states carry yRot. Any other state returns 0, so the bone keeps
        // facing the model's forward direction.
        if (state instanceof LivingEntityRenderState living) {
            return living.yRot;
        }
        return 0.0F;
    }

    public static boolean is(GeoRenderState state, Class<?> type) {
        // A missing class gives false. Otherwise the check passes for the given type and its
        // subclasses.
        Class<?> animatable = (Class<?>) state.getGeckolibData(DataTickets.ANIMATABLE_CLASS);
        return animatable != null && type.isAssignableFrom(animatable);
    }

    public static void setRotX(BoneSnapshot bone, float value) {
        // The snapshot's rotation is taken relative to the bone's base pose, so subtracting
        // baseRotX makes value the bone's absolute rotation. For example, with a base of 0.2 and a
        // value of 0.5, the offset stored is 0.3.
        bone.setRotX(value - bone.getBone().baseRotX());
    }

    public static void setRotY(BoneSnapshot bone, float value) {
        bone.setRotY(value - bone.getBone().baseRotY());
    }

    public static void lookAt(GeoRenderState state, BoneSnapshots bones, String bone) {
        // Degrees are converted to radians for the bone. A 30° pitch becomes about 0.524.
        float pitch = headPitch(state) * Mth.DEG_TO_RAD;
        float yaw = netHeadYaw(state) * Mth.DEG_TO_RAD;
        // Does nothing when the named bone is absent from the model.
        bones.ifPresent(bone, snapshot -> {
            setRotX(snapshot, pitch);
            setRotY(snapshot, yaw);
        });
    }
}
