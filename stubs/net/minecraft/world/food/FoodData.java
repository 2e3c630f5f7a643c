// Stand-in for Minecraft's FoodData: a player's hunger, saturation and exhaustion.
package net.minecraft.world.food;

import net.minecraft.world.entity.player.Player;

public class FoodData {
    private int foodLevel = FoodConstants.MAX_FOOD;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;

    // Adds nutrition (capped at 20) and saturation nutrition x modifier x 2 (capped at the food level).
    public void eat(int nutrition, float saturationModifier) { add(nutrition, nutrition * saturationModifier * 2.0F); }

    public void eat(FoodProperties food) { add(food.nutrition(), food.saturation()); }

    private void add(int nutrition, float saturation) {
        foodLevel = Math.clamp(foodLevel + nutrition, 0, FoodConstants.MAX_FOOD);
        saturationLevel = Math.clamp(saturationLevel + saturation, 0.0F, (float) foodLevel);
    }

    // Every 4 exhaustion uses one saturation, or one food when saturation is gone.
    public void tick(Player player) {
        while (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
    }

    public void addExhaustion(float exhaustion) { exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F); }

    public int getFoodLevel() { return foodLevel; }

    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }

    public float getSaturationLevel() { return saturationLevel; }

    public void setSaturation(float saturation) { this.saturationLevel = saturation; }

    public float getExhaustionLevel() { return exhaustionLevel; }

    public boolean needsFood() { return foodLevel < FoodConstants.MAX_FOOD; }
}
