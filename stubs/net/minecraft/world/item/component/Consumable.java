// Stand-in for Minecraft's Consumable component: eating/drinking time, animation, sound and effects applied when finished.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.consume_effects.ConsumeEffect;
import net.minecraft.world.level.Level;

public record Consumable(float consumeSeconds, ItemUseAnimation animation, Holder<SoundEvent> sound, boolean hasConsumeParticles,
                         List<ConsumeEffect> onConsumeEffects) {
    public static final float DEFAULT_CONSUME_SECONDS = 1.6F;
    public static final Codec<Consumable> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.FLOAT.optionalFieldOf("consume_seconds", DEFAULT_CONSUME_SECONDS).forGetter(Consumable::consumeSeconds),
            ItemUseAnimation.CODEC.optionalFieldOf("animation", ItemUseAnimation.EAT).forGetter(Consumable::animation),
            BuiltInRegistries.SOUND_EVENT.holderByNameCodec().optionalFieldOf("sound", SoundEvents.GENERIC_EAT).forGetter(Consumable::sound),
            Codec.BOOL.optionalFieldOf("has_consume_particles", true).forGetter(Consumable::hasConsumeParticles),
            ConsumeEffect.CODEC.listOf().optionalFieldOf("on_consume_effects", List.of()).forGetter(Consumable::onConsumeEffects)
    ).apply(i, Consumable::new));

    public static Builder builder() { return new Builder(); }

    public int consumeTicks() { return (int) (consumeSeconds * 20.0F); }

    public boolean canConsume(LivingEntity entity, ItemStack stack) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        return food == null || !(entity instanceof Player player) || player.canEat(food.canAlwaysEat());
    }

    // A timed consumable starts using the item; an instant one is consumed at once.
    public InteractionResult startConsuming(LivingEntity entity, ItemStack stack, InteractionHand hand) {
        if (!canConsume(entity, stack)) return InteractionResult.FAIL;
        if (consumeTicks() > 0) {
            entity.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        entity.setItemInHand(hand, onConsume(entity.level(), entity, stack));
        return InteractionResult.CONSUME;
    }

    // Feeds a player, runs the effects, uses one item and hands back what the hand should hold.
    public ItemStack onConsume(Level level, LivingEntity entity, ItemStack stack) {
        // No eating sound or particles are emitted here, unlike Minecraft's onConsume.
        int count = stack.getCount();
        if (!level.isClientSide()) {
            FoodProperties food = stack.get(DataComponents.FOOD);
            if (food != null && entity instanceof Player player) player.getFoodData().eat(food);
            PotionContents potion = stack.get(DataComponents.POTION_CONTENTS);
            // Instant effects are added like timed ones here; Minecraft applies instant effects
            // such as healing at once instead of adding them.
            if (potion != null) for (MobEffectInstance effect : potion.getAllEffects()) entity.addEffect(new MobEffectInstance(effect));
            for (ConsumeEffect effect : onConsumeEffects) effect.apply(level, stack, entity);
        }
        ItemStack original = stack.copy();
        stack.consume(1, entity);
        UseRemainder remainder = original.get(DataComponents.USE_REMAINDER);
        return remainder != null ? remainder.convertIntoRemainder(stack, count, entity) : stack;
    }

    public static final class Builder {
        private float consumeSeconds = DEFAULT_CONSUME_SECONDS;
        private ItemUseAnimation animation = ItemUseAnimation.EAT;
        private Holder<SoundEvent> sound = SoundEvents.GENERIC_EAT;
        private boolean hasConsumeParticles = true;
        private final List<ConsumeEffect> onConsumeEffects = new ArrayList<>();

        public Builder consumeSeconds(float seconds) { this.consumeSeconds = seconds; return this; }

        public Builder animation(ItemUseAnimation animation) { this.animation = animation; return this; }

        public Builder sound(Holder<SoundEvent> sound) { this.sound = sound; return this; }

        /**
         * The sound is ignored; in Minecraft this adds a consume effect that plays it once the
         * item is used up.
         */
        public Builder soundAfterConsume(Holder<SoundEvent> sound) { return this; }

        public Builder hasConsumeParticles(boolean particles) { this.hasConsumeParticles = particles; return this; }

        public Builder onConsume(ConsumeEffect effect) { onConsumeEffects.add(effect); return this; }

        public Consumable build() { return new Consumable(consumeSeconds, animation, sound, hasConsumeParticles, List.copyOf(onConsumeEffects)); }
    }
}
