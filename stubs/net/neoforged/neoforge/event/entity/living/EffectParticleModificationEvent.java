// Stand-in for NeoForge's EffectParticleModificationEvent: posted before a living entity shows an effect's particles; may hide them.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class EffectParticleModificationEvent extends LivingEvent {
    private final MobEffectInstance effect;
    private boolean visible;

    public EffectParticleModificationEvent(LivingEntity entity, MobEffectInstance effect, boolean visible) {
        super(entity);
        this.effect = effect;
        this.visible = visible;
    }

    public MobEffectInstance getEffect() { return effect; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }
}
