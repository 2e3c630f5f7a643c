/*
 * Implements an aura effect that, on every server tick, damages each entity near its wearer except
 * the wearer itself and item entities. Casters whose entity type is in LARGE_AURA get a wider
 * reach and a stronger armour reduction. Some caster classes replace the base damage with a
 * formula built on attack damage, or with their own method. Each hit uses a generic damage source
 * with no attacker.
 */
package com.hp.thermalshockreforged.content.status.aura;

import com.hp.thermalshockreforged.config.CombatConfig;
import com.hp.thermalshockreforged.entity.beetles.BeetleCrasherEntity;
import com.hp.thermalshockreforged.entity.cavebloomer.AngryCavebloomerEntity;
import com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerConfig;
import com.hp.thermalshockreforged.entity.gaze.SpiritEntity;
import com.hp.thermalshockreforged.entity.protoi.ProtoiEpsilonEntity;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

final class DamagingAuraEffect extends MobEffect {
    private static final Identifier ANGRY = Identifier.fromNamespaceAndPath("thermal_shock_reforged",
            "angry_cavebloomer");
    private static final Set<Identifier> LARGE_AURA = Set.of(ANGRY,
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "beetle_crasher"),
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "protoi_epsilon"));

    DamagingAuraEffect() {
        super(MobEffectCategory.BENEFICIAL, -65536);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return true;
    }

    @Override
    public boolean applyEffectTick(ServerLevel serverLevel, LivingEntity caster, int amplifier) {
        if (!(caster.level() instanceof ServerLevel server)) {
            return true;
        }
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(caster.getType());

        // On about one tick in ten, an angry cavebloomer shows a single aura particle at eye
        // height.
        if (id.equals(ANGRY) && caster.getRandom().nextDouble() < 0.1) {
            server.sendParticles(AuraContent.BLOOMER_AURA.get(), caster.getX(),
                    caster.getY() + caster.getEyeHeight(), caster.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
        }
        // Large casters reach 1.5 blocks along each axis and subtract 0.6 damage per armour point;
        // all others reach 0.5 blocks and subtract 0.3.
        boolean large = LARGE_AURA.contains(id);
        double armorFactor = large ? 0.6 : 0.3;
        Vec3 position = caster.position();
        List<Entity> targets = server.getEntitiesOfClass(
                Entity.class,
                new AABB(position, position).inflate(large ? 1.5 : 0.5),
                candidate -> candidate != caster && !(candidate instanceof ItemEntity));
        targets.sort(Comparator.comparingDouble(
                candidate -> candidate.distanceToSqr(position)));
        DamageSource source = new DamageSource(
                server.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(DamageTypes.GENERIC));
        for (Entity target : targets) {
            MobEffectInstance effect = caster.getEffect(AuraContent.DAMAGING_AURA);
            // The amplifier serves as the damage level. Level I (amplifier 0) therefore gives zero
            // raw damage on every path except the crasher's, and a missing effect also counts as
            // 0.
            int damageLevel = effect == null ? 0 : effect.getAmplifier();
            int armor = target instanceof LivingEntity living ? living.getArmorValue() : 0;
            // Later instanceof checks overwrite earlier ones, so the last matching class wins.
            // Example: a cavebloomer with amplifier 2, attack 6 and multiplier 1.0 gives 2×6×1.0/2
            // = 6, while a Protoi with the same values gives 2×6×1.0/6 = 2.
            double raw = caster instanceof AngryCavebloomerEntity
                    ? damageLevel * caster.getAttributeValue(Attributes.ATTACK_DAMAGE)
                            * CavebloomerConfig.AURA_MULTIPLIER.get() / 2.0
                    : damageLevel;
            if (caster instanceof ProtoiEpsilonEntity) {
                raw = damageLevel * caster.getAttributeValue(Attributes.ATTACK_DAMAGE)
                        * CombatConfig.EPSILON_AURA_MULTIPLIER.get()
                        / 6.0;
            }
            if (caster instanceof SpiritEntity) {
                raw = damageLevel * caster.getAttributeValue(Attributes.ATTACK_DAMAGE) / 2.0;
            }
            if (caster instanceof BeetleCrasherEntity crasher) {
                raw = crasher.auraDamage(damageLevel);
            }
            // Armour is subtracted from the raw damage and the result is clamped at zero;
            // non-finite raw damage deals 0. Example: raw 2 against armour 5 gives 0.5 for a small
            // aura and 0 for a large one.
            target.hurt(source, Double.isFinite(raw)
                    ? (float) Math.max(0.0, raw - armor * armorFactor) : 0.0F);
        }
        return true;
    }
}
