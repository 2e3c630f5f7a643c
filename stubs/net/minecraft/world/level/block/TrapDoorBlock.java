// Stand-in for Minecraft's TrapDoorBlock: the trapdoor block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;

/**
 * Unlike Minecraft, there are no open, facing or half properties.
 */
public class TrapDoorBlock extends Block {
    protected final BlockSetType type;
    public TrapDoorBlock(BlockSetType type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
    }
}
