// Stand-in for Minecraft's FoodConstants: the hunger bar's limits.
package net.minecraft.world.food;

public final class FoodConstants {
    public static final int MAX_FOOD = 20;

    private FoodConstants() {}
}
