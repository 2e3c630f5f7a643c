// Stand-in for NeoForge's MobEffectEvent: events about the effects on a living entity.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;
import org.jspecify.annotations.Nullable;

public abstract class MobEffectEvent extends LivingEvent {
    private final @Nullable MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity entity, @Nullable MobEffectInstance effectInstance) {
        super(entity);
        this.effectInstance = effectInstance;
    }

    public @Nullable MobEffectInstance getEffectInstance() { return effectInstance; }

    // Posted before an effect is removed (not when it runs out); cancelling keeps it.
    public static class Remove extends MobEffectEvent implements ICancellableEvent {
        private final Holder<MobEffect> effect;

        public Remove(LivingEntity entity, Holder<MobEffect> effect) {
            super(entity, entity.getEffect(effect));
            this.effect = effect;
        }

        public Remove(LivingEntity entity, MobEffectInstance effectInstance) {
            super(entity, effectInstance);
            this.effect = effectInstance.getEffect();
        }

        public Holder<MobEffect> getEffect() { return effect; }
    }

    // Posted when an effect is added (or an existing one replaced by a stronger or longer one).
    public static class Added extends MobEffectEvent {
        private final @Nullable MobEffectInstance oldEffectInstance;
        private final @Nullable Entity source;

        public Added(LivingEntity entity, @Nullable MobEffectInstance oldEffectInstance, MobEffectInstance newEffectInstance, @Nullable Entity source) {
            super(entity, newEffectInstance);
            this.oldEffectInstance = oldEffectInstance;
            this.source = source;
        }

        public @Nullable MobEffectInstance getOldEffectInstance() { return oldEffectInstance; }

        public @Nullable Entity getEffectSource() { return source; }
    }

    // Posted when an effect runs out.
    public static class Expired extends MobEffectEvent {
        public Expired(LivingEntity entity, MobEffectInstance effectInstance) { super(entity, effectInstance); }
    }
}
