// Stand-in for Minecraft's Containers: dropping container contents and updating neighbours when a container block goes.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class Containers {
    private Containers() {}

    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), container.getItem(i));
    }

    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.isEmpty()) return;
        // One entity at the block centre gets the whole stack, while Minecraft splits it into
        // random chunks with random offsets and motion.
        level.addFreshEntity(new ItemEntity(level, x + 0.5, y + 0.5, z + 0.5, stack.copy()));
        stack.setCount(0);
    }

    public static void updateNeighboursAfterDestroy(BlockState state, Level level, BlockPos pos) {
        level.updateNeighbourForOutputSignal(pos, state.getBlock());
    }
}
