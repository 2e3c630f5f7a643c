// Stand-in for Minecraft's SugarCaneBlock: the sugar cane block (plain here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class SugarCaneBlock extends Block {
    public SugarCaneBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
