// Stand-in for Minecraft's BeaconRenderer: the beam texture and the (non-drawing) beam submit.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;

public final class BeaconRenderer {
    public static final Identifier BEAM_LOCATION = Identifier.fromNamespaceAndPath("minecraft", "textures/entity/beacon_beam.png");

    private BeaconRenderer() {}

    /**
     * Empty here; Minecraft submits the beam and glow geometry.
     */
    public static void submitBeaconBeam(PoseStack poseStack, SubmitNodeCollector collector, Identifier texture, float scale, float time,
            int bottom, int height, int color, float beamRadius, float glowRadius) {}
}
