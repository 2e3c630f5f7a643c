// Stand-in for NeoForge's LivingDamageEvent: Pre before damage is applied (new damage can be changed), Post after.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

public abstract class LivingDamageEvent extends LivingEvent {
    protected final DamageContainer container;

    protected LivingDamageEvent(LivingEntity entity, DamageContainer container) {
        super(entity);
        this.container = container;
    }

    public DamageContainer getContainer() { return container; }

    public DamageSource getSource() { return container.getSource(); }

    public float getOriginalDamage() { return container.getOriginalDamage(); }

    public float getNewDamage() { return container.getNewDamage(); }

    public float getReduction(DamageContainer.Reduction type) { return container.getReduction(type); }

    public static class Pre extends LivingDamageEvent {
        public Pre(LivingEntity entity, DamageContainer container) { super(entity, container); }

        public void setNewDamage(float damage) { container.setNewDamage(damage); }
    }

    public static class Post extends LivingDamageEvent {
        public Post(LivingEntity entity, DamageContainer container) { super(entity, container); }

        // The part of the damage that came off health, after absorption took its share.
        public float getHealthDamage() { return Math.max(0.0F, container.getNewDamage() - container.getReduction(DamageContainer.Reduction.ABSORPTION)); }
    }
}
