// Stand-in for Minecraft's StairBlock: stairs that copy their base block's behaviour (shape kept plain).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class StairBlock extends Block {
    protected final BlockState baseState;
    protected final Block base;

    public StairBlock(BlockState baseState, BlockBehaviour.Properties properties) {
        super(properties);
        this.baseState = baseState;
        this.base = baseState.getBlock();
    }
}
