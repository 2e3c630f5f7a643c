// Stand-in for Minecraft's ConsumeEffect: an effect applied when a consumable is finished.
package net.minecraft.world.item.consume_effects;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface ConsumeEffect {
    Codec<ConsumeEffect> CODEC = Codec.STRING.dispatch(ConsumeEffect::type, ConsumeEffect::codecOf);

    // Returns whether anything happened.
    boolean apply(Level level, ItemStack stack, LivingEntity entity);

    String type();

    /**
     * Only two type names decode and others throw; Minecraft also has apply_effects,
     * teleport_randomly and play_sound.
     */
    private static MapCodec<? extends ConsumeEffect> codecOf(String type) {
        return switch (type) {
            case "clear_all_effects" -> ClearAllStatusEffectsConsumeEffect.MAP_CODEC;
            case "remove_effects" -> RemoveStatusEffectsConsumeEffect.MAP_CODEC;
            default -> throw new IllegalArgumentException("Unknown consume effect " + type);
        };
    }
}
