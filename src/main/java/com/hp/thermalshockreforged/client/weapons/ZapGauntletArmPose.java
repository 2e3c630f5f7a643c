package com.hp.thermalshockreforged.client.weapons;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.neoforge.client.IArmPoseTransformer;

/**
 * The arm pose every held weapon of the mod uses: the holding arm is raised straight out and
 * follows the head, so the weapon points where the wearer looks. The constant is added to ArmPose
 * through META-INF/enumextensions.json, which names this field.
 */
public final class ZapGauntletArmPose {
    /**
     * The first parameter is ArmPose's twoHanded flag: only the holding arm is posed.
     */
    public static final EnumProxy<HumanoidModel.ArmPose> POSE = new EnumProxy<>(HumanoidModel.ArmPose.class, false,
            (IArmPoseTransformer) (model, state, arm) -> {
                ModelPart part = arm == HumanoidArm.RIGHT ? model.rightArm : model.leftArm;
                // A quarter turn up from hanging, plus the head's pitch and yaw.
                part.xRot = model.head.xRot - Mth.HALF_PI;
                part.yRot = model.head.yRot;
            });

    private ZapGauntletArmPose() {
    }
}
