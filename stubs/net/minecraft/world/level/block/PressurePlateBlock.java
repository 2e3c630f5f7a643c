// Stand-in for Minecraft's PressurePlateBlock: the pressure plate block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public class PressurePlateBlock extends Block {
    protected final BlockSetType type;
    public PressurePlateBlock(BlockSetType type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
    }
}
