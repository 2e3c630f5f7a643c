// Stand-in for Minecraft's BlockModelRenderState: the block model a renderer resolved for a block state (submitting hands the state to the collector; nothing is drawn).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

public class BlockModelRenderState {
    private @Nullable BlockState state;

    public void setBlockState(@Nullable BlockState state) { this.state = state; }
    public @Nullable BlockState blockState() { return state; }

    public void submitMultiLayer(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlayCoords, int outlineColor) {
        if (state != null) collector.submitBlockModel(poseStack, state, lightCoords, overlayCoords, outlineColor);
    }
}
