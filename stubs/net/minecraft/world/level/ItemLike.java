// Stand-in for Minecraft's ItemLike: anything that stands for an item.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

@FunctionalInterface
public interface ItemLike {
    Item asItem();
}
