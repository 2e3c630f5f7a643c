// Stand-in for Minecraft's ContainerData: a block of ints synced from a menu.
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
