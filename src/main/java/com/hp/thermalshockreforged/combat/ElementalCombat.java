/*
 * Adds elemental side effects to attacks on the server. It registers three hit particle types and
 * listens for attack attempts at the lowest priority. For each attack it works out which of four
 * elements apply, judged from the attacker's or direct entity's type tags and from items held in
 * either hand. If the victim resists any applied element, the attack is cancelled and replaced by
 * a 1-point hit. Otherwise each element the victim is weak to deals bonus damage with sound and
 * particles, and the direct source is pushed back once.
 */
package com.hp.thermalshockreforged.combat;

import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ElementalCombat {
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> HIT_CRYO =
            PARTICLES.register("hit_cryo", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> HIT_PYRO =
            PARTICLES.register("hit_pyro", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> HIT_RESIST =
            PARTICLES.register("hit_resist", () -> new SimpleParticleType(true));

    private ElementalCombat() {}

    public static void register(IEventBus bus) {
        PARTICLES.register(bus);
        // LOWEST priority makes this listener run after listeners at higher priority, such as
        // LegacyAttackRules, so cancellations they make are seen by the isCanceled check below.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, ElementalCombat::attack);
    }

    private static void attack(AttackAttemptEvent event) {
        LivingEntity victim = event.getEntity();
        Entity attacker = event.getSource().getEntity();
        Entity direct = event.getSource().getDirectEntity();
        float amount = event.getAmount();
        // Skips client-side calls, cancelled events, attacks with no attacker, self-inflicted
        // damage, and amounts that are zero, negative, NaN or infinite.
        if (!(victim.level() instanceof ServerLevel level) || event.isCanceled()
                || attacker == null || attacker == victim || amount <= 0 || !Float.isFinite(amount)) return;

        // Bit mask of the elements carried by this attack, indexed by ordinal
        int active = 0;
        boolean resisted = false;
        // With CRYO and FERRO both matching, active becomes 1 | 4 = 5; the second loop tests the
        // same bits.
        for (Element element : ELEMENTS) {
            if (element.matches(attacker, direct)) {
                active |= 1 << element.ordinal();
                // Resistance to any single matched element is enough to turn the whole attack into
                // a resisted one.
                if (victim.is(element.resist)) resisted = true;
            }
        }
        if (active == 0) return;

        // All extra damage this class deals uses the mod's THERM_IFRAME_BYPASS damage type, not
        // the original source.
        DamageSource secondary = new DamageSource(level.registryAccess()
                .lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS));
        // The original damage never lands; the victim takes only the fixed 1.0 from the secondary
        // source.
        if (resisted) {
            event.setCanceled(true);
            victim.hurt(secondary, 1.0F);
            level.playSound(null, victim.blockPosition(), SoundEvents.GLASS_BREAK, SoundSource.NEUTRAL, 1.0F, -1.0F);
            particle(level, victim, HIT_RESIST.get());
            return;
        }
        // Bonus damage and recoil need a direct entity to push back, so attacks with no direct
        // entity stop after the resist check.
        if (direct == null) return;

        boolean recoil = false;
        // The product is computed in double and capped so that a huge amount cannot overflow to
        // float infinity; an amount of 4 gives a bonus of 6. The original event is left to deal
        // its own damage as well.
        float bonus = (float) Math.min(Float.MAX_VALUE, amount * 1.5);
        for (Element element : ELEMENTS) {
            // An excluded element still counted toward resistance above; it only loses its
            // weakness bonus here.
            if ((active & 1 << element.ordinal()) == 0 || !victim.is(element.weak) || element.excluded(attacker)) continue;
            victim.hurt(secondary, bonus);
            level.playSound(null, victim.blockPosition(), element.sound, SoundSource.NEUTRAL, 0.4F, element.pitch);
            level.playSound(null, victim.blockPosition(), SoundEvents.ZOMBIE_ATTACK_IRON_DOOR, SoundSource.NEUTRAL, 0.5F, 1.0F);
            particle(level, victim, element.particle.get());
            recoil = true;
        }
        // However many elements dealt bonus damage, the direct source is pushed back only once.
        if (recoil) recoilDirectSource(direct);
    }

    /**
     * Must stay below the HIT_ holders: this line initialises the enum, whose constructors read
     * HIT_CRYO and HIT_PYRO, so moving it above them would store null particle suppliers.
     */
    private static final Element[] ELEMENTS = Element.values();

    /**
     * One particle at the middle of the victim's bounding box height, with zero spread and speed.
     */
    private static void particle(ServerLevel level, LivingEntity victim, SimpleParticleType particle) {
        level.sendParticles(particle, victim.getX(), victim.getY() + victim.getBbHeight() / 2.0F, victim.getZ(), 1, 0, 0, 0, 0);
    }

    /**
     * Pushes the entity opposite to where it looks, scaled by what its knockback resistance
     * leaves. Resistance 0.25 gives a multiplier of 0.75 and a motion of look × -0.0375.
     * Non-living entities count as resistance 0, and full or non-finite resistance cancels the
     * push.
     */
    public static void recoilDirectSource(Entity direct) {
        double resistance = direct instanceof LivingEntity living
                ? living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE) : 0.0;
        double multiplier = Double.isFinite(resistance) ? 1.0 - Math.clamp(resistance, 0.0, 1.0) : 0.0;
        if (multiplier <= 0.0) return;
        direct.setDeltaMovement(direct.getLookAngle().scale(-0.05 * multiplier));
        // Marking the entity as hurt makes the server send its new motion to clients.
        direct.hurtMarked = true;
        direct.hurtMarked = true;
    }

    private enum Element {
        CRYO("cryo", HIT_CRYO, SoundEvents.PLAYER_HURT_FREEZE, 1.0F),
        PYRO("pyro", HIT_PYRO, SoundEvents.ANVIL_PLACE, 3.0F),
        FERRO("ferro", WeaponContent.HIT_FERRO, SoundEvents.ANVIL_PLACE, 3.0F),
        CLORO("cloro", WeaponContent.HIT_CLORO, SoundEvents.GRASS_BREAK, 1.0F);

        private final TagKey<Item> items;
        private final TagKey<EntityType<?>> entities;
        private final TagKey<EntityType<?>> weak;
        private final TagKey<EntityType<?>> resist;
        private final Supplier<SimpleParticleType> particle;
        private final SoundEvent sound;
        private final float pitch;

        /**
         * The name builds four tags in the mod namespace; "cryo", for example, gives cryo_type for
         * both items and entity types, plus cryo_weak and cryo_resist.
         */
        Element(String name, Supplier<SimpleParticleType> particle, SoundEvent sound, float pitch) {
            items = TagKey.create(Registries.ITEM, id(name + "_type"));
            entities = TagKey.create(Registries.ENTITY_TYPE, id(name + "_type"));
            weak = TagKey.create(Registries.ENTITY_TYPE, id(name + "_weak"));
            resist = TagKey.create(Registries.ENTITY_TYPE, id(name + "_resist"));
            this.particle = particle;
            this.sound = sound;
            this.pitch = pitch;
        }

        /**
         * PYRO judges the entity type of the direct entity (for example a projectile), and it
         * cannot match without one; the other elements judge the attacker. Held items in either
         * hand are always checked on the attacker.
         */
        private boolean matches(Entity attacker, Entity direct) {
            if (this == PYRO && direct == null) return false;
            Entity source = this == PYRO ? direct : attacker;
            return source.is(entities) || attacker instanceof LivingEntity living
                    && (living.getMainHandItem().is(items) || living.getOffhandItem().is(items));
        }

        /**
         * Only FERRO with SHOCK_STICK and CLORO with KNIGHTS_EDGE in the main hand are excluded; a
         * non-living attacker is never excluded.
         */
        private boolean excluded(Entity attacker) {
            if (!(attacker instanceof LivingEntity living)) return false;
            return this == FERRO && living.getMainHandItem().is((Item) WeaponContent.SHOCK_STICK.get())
                    || this == CLORO && living.getMainHandItem().is((Item) WeaponContent.KNIGHTS_EDGE.get());
        }

        private static Identifier id(String path) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
        }
    }
}
