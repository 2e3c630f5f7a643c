// Stand-in for Minecraft's SuspiciousStewEffects component: effects a suspicious stew (or its flower) gives.
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

public record SuspiciousStewEffects(List<Entry> effects) {
    public record Entry(Holder<MobEffect> effect, int duration) {
        public MobEffectInstance createEffectInstance() { return new MobEffectInstance(effect, duration); }
    }
}
