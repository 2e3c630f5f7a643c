// Stand-in for Minecraft's ButtonBlock: the button block: remembers its set type and press time.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public class ButtonBlock extends Block {
    protected final BlockSetType type; protected final int ticksToStayPressed;
    public ButtonBlock(BlockSetType type, int ticksToStayPressed, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type; this.ticksToStayPressed = ticksToStayPressed;
    }
}
