// Stand-in for Minecraft's FenceGateBlock: the fence gate block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.WoodType;

/**
 * Unlike vanilla, it has no facing, open, powered or in-wall state and never opens.
 */
public class FenceGateBlock extends Block {
    protected final WoodType type;
    public FenceGateBlock(WoodType type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
    }
}
