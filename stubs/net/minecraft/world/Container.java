// Stand-in for Minecraft's Container: a fixed number of item stack slots.
package net.minecraft.world;

import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface Container {
    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    ItemStack removeItem(int slot, int amount);

    ItemStack removeItemNoUpdate(int slot);

    void setItem(int slot, ItemStack stack);

    default int getMaxStackSize() { return 99; }

    default int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }

    void setChanged();

    boolean stillValid(Player player);

    default void startOpen(Player player) {}

    default void stopOpen(Player player) {}

    default boolean canPlaceItem(int slot, ItemStack stack) { return true; }

    void clearContent();

    default boolean hasAnyOf(Set<Item> items) { return hasAnyMatching(stack -> !stack.isEmpty() && items.contains(stack.getItem())); }

    default boolean hasAnyMatching(Predicate<ItemStack> predicate) {
        for (int i = 0; i < getContainerSize(); i++) if (predicate.test(getItem(i))) return true;
        return false;
    }

    // Within 8 blocks of the block entity, which is still the one at its position.
    static boolean stillValidBlockEntity(BlockEntity entity, Player player) {
        Level level = entity.getLevel();
        BlockPos pos = entity.getBlockPos();
        // This stub allows a fixed 8 blocks from the block's centre, unlike Minecraft, which
        // checks against the player's block interaction range.
        return level != null && level.getBlockEntity(pos) == entity
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0;
    }
}
