// Stand-in for Minecraft's MobEffectInstance: an active effect with duration, amplifier and visibility; ticks down on its entity.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;

    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;
    private int tickCount;

    public MobEffectInstance(Holder<MobEffect> effect) { this(effect, 0, 0); }

    public MobEffectInstance(Holder<MobEffect> effect, int duration) { this(effect, duration, 0); }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) { this(effect, duration, amplifier, ambient, visible, visible); }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = Math.clamp(amplifier, 0, 255);
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public Holder<MobEffect> getEffect() { return effect; }

    public int getDuration() { return duration; }

    public int getAmplifier() { return amplifier; }

    public boolean isAmbient() { return ambient; }

    public boolean isVisible() { return visible; }

    public boolean showIcon() { return showIcon; }

    public boolean isInfiniteDuration() { return duration == INFINITE_DURATION; }

    public boolean endsWithin(int ticks) { return !isInfiniteDuration() && duration <= ticks; }

    public boolean is(Holder<MobEffect> other) { return other != null && effect.value() == other.value(); }

    public String getDescriptionId() { return effect.value().getDescriptionId(); }

    // Takes over a stronger or longer instance of the same effect; true when something changed.
    public boolean update(MobEffectInstance other) {
        if (!is(other.effect)) return false;
        boolean changed = false;
        // A weaker instance pushed out here is simply lost, unlike the game, which keeps it as a
        // hidden effect and restores it when the stronger one runs out.
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && isShorterDurationThan(other)) {
            duration = other.duration;
            changed = true;
        }
        if (other.ambient != ambient) { ambient = other.ambient; changed = true; }
        if (other.visible != visible) { visible = other.visible; changed = true; }
        if (other.showIcon != showIcon) { showIcon = other.showIcon; changed = true; }
        return changed;
    }

    private boolean isShorterDurationThan(MobEffectInstance other) {
        return !isInfiniteDuration() && (duration < other.duration || other.isInfiniteDuration());
    }

    private boolean hasRemainingDuration() { return isInfiniteDuration() || duration > 0; }

    // One server tick: applies the effect when due and counts down; false once the effect is over.
    public boolean tickServer(ServerLevel level, LivingEntity entity, Runnable onUpdate) {
        // The onUpdate argument is never run in this stub, whereas the game runs it when a hidden
        // instance takes over.
        if (!hasRemainingDuration()) return false;
        int time = isInfiniteDuration() ? tickCount : duration;
        if (effect.value().shouldApplyEffectTickThisTick(time, amplifier) && !effect.value().applyEffectTick(level, entity, amplifier)) return false;
        tickCount++;
        if (!isInfiniteDuration()) duration--;
        return hasRemainingDuration();
    }

    public void tickClient() {
        tickCount++;
        if (!isInfiniteDuration() && duration > 0) duration--;
    }

    public void onEffectStarted(LivingEntity entity) { effect.value().onEffectStarted(entity, amplifier); }

    public void onEffectAdded(LivingEntity entity) { effect.value().onEffectAdded(entity, amplifier); }

    @Override
    public int compareTo(MobEffectInstance other) {
        // Orders by the ambient flag, then colour; the game also compares infinite and remaining
        // duration before colour.
        if (isAmbient() != other.isAmbient()) return isAmbient() ? 1 : -1;
        return Integer.compare(effect.value().getColor(), other.effect.value().getColor());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MobEffectInstance other && is(other.effect) && duration == other.duration && amplifier == other.amplifier && ambient == other.ambient
                && visible == other.visible && showIcon == other.showIcon;
    }

    @Override
    public int hashCode() { return effect.value().hashCode() * 31 + duration * 7 + amplifier; }

    @Override
    public String toString() { return getDescriptionId() + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
