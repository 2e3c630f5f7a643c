// Stand-in for Minecraft's BlockModelResolver: resolves a block state's model into a render state.
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelResolver {
    public void update(BlockModelRenderState renderState, BlockState state, BlockDisplayContext context) { renderState.setBlockState(state); }
}
