// Stand-in for NeoForge's DamageContainer: one hit's source, original and current damage, and the reductions taken off it.
package net.neoforged.neoforge.common.damagesource;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.world.damagesource.DamageSource;

public class DamageContainer {
    public enum Reduction { INVULNERABILITY, ARMOR, ENCHANTMENTS, MOB_EFFECTS, ABSORPTION }

    private final DamageSource source;
    private final float originalDamage;
    private float newDamage;
    private int postAttackInvulnerabilityTicks = 20;
    private final Map<Reduction, Float> reductions = new EnumMap<>(Reduction.class);

    public DamageContainer(DamageSource source, float originalDamage) {
        this.source = source;
        this.originalDamage = originalDamage;
        this.newDamage = originalDamage;
    }

    public DamageSource getSource() { return source; }

    public float getOriginalDamage() { return originalDamage; }

    public float getNewDamage() { return newDamage; }

    public void setNewDamage(float damage) { this.newDamage = damage; }

    public int getPostAttackInvulnerabilityTicks() { return postAttackInvulnerabilityTicks; }

    public void setPostAttackInvulnerabilityTicks(int ticks) { this.postAttackInvulnerabilityTicks = ticks; }

    public float getReduction(Reduction type) { return reductions.getOrDefault(type, 0.0F); }

    /**
     * Only stores the amount in this stub; NeoForge's container also runs it through any
     * registered reduction modifiers and takes it off the new damage.
     */
    public void setReduction(Reduction type, float amount) { reductions.put(type, amount); }
}
