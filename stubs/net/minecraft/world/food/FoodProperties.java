// Stand-in for Minecraft's FoodProperties: nutrition and saturation of a food item.
package net.minecraft.world.food;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
    /**
     * Nutrition may be negative here, unlike Minecraft's codec, which requires a non-negative int.
     */
    public static final Codec<FoodProperties> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("nutrition").forGetter(FoodProperties::nutrition),
            Codec.FLOAT.fieldOf("saturation").forGetter(FoodProperties::saturation),
            Codec.BOOL.optionalFieldOf("can_always_eat", false).forGetter(FoodProperties::canAlwaysEat)
    ).apply(i, FoodProperties::new));

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean canAlwaysEat;

        public Builder nutrition(int nutrition) { this.nutrition = nutrition; return this; }

        public Builder saturationModifier(float modifier) { this.saturationModifier = modifier; return this; }

        public Builder alwaysEdible() { this.canAlwaysEat = true; return this; }

        // Saturation is nutrition x modifier x 2.
        public FoodProperties build() { return new FoodProperties(nutrition, nutrition * saturationModifier * 2.0F, canAlwaysEat); }
    }
}
