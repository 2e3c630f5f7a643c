// Stand-in for Minecraft's SugarCaneBlock: the sugar cane block, with its growth age (plain here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Unlike Minecraft, there is no growth tick or water check here, so age only changes when set
 * directly.
 */
public class SugarCaneBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 15);

    public SugarCaneBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(AGE, 0));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(AGE); }
}
