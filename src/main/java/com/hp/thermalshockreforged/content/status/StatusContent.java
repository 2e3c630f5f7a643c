/*
 * Declares this mod's status-related registry entries as deferred holders: seven mob effects built
 * from PlayerStatusEffect, three built from their own classes, two particle types, two items and
 * one potion. register attaches the four registers to the mod bus. It also puts the heal, damage
 * and infection listeners on the game event bus, so StatusEvents and InfectionStatus only react
 * once register has run during mod setup. None of these holders resolves to a value until the
 * registry events have fired.
 */
package com.hp.thermalshockreforged.content.status;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class StatusContent {
    /**
     * The four registers share one namespace, so every entry below gets an id of the form
     * thermal_shock_reforged:<name>. Renaming a string changes the id that worlds store and assets
     * refer to.
     */
    private static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT,
            "thermal_shock_reforged");
    public static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<Potion> POTIONS = DeferredRegister.create(Registries.POTION,
            "thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE,
            "thermal_shock_reforged");

    /**
     * Each supplier runs when the registry event fires, not when the class loads, so calling get()
     * on these fields before registration has completed fails.
     */
    public static final DeferredHolder<MobEffect, MobEffect> PARRYING = EFFECTS.register("parrying",
            () -> new PlayerStatusEffect(
                    MobEffectCategory.BENEFICIAL, -1, PlayerStatusEffect.Action.NONE, false));
    public static final DeferredHolder<MobEffect, MobEffect> KNIGHTS_EDGE_CHARGE = EFFECTS.register(
            "knights_edge_charge",
            () -> new PlayerStatusEffect(
                    MobEffectCategory.BENEFICIAL, -1, PlayerStatusEffect.Action.NONE, true));
    public static final DeferredHolder<MobEffect, MobEffect> INFECTED = EFFECTS.register("infected",
            InfectedEffect::new);
    /**
     * Stunned and tremors share ControlEffect and differ only in its boolean argument.
     */
    public static final DeferredHolder<MobEffect, MobEffect> STUNNED = EFFECTS.register("stunned",
            () -> new ControlEffect(false));
    public static final DeferredHolder<MobEffect, MobEffect> TREMORS = EFFECTS.register("tremors",
            () -> new ControlEffect(true));
    /**
     * In vanilla's SimpleParticleType the true argument lets these particles bypass the client's
     * particle limiter.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLOOD_SPIRAL = PARTICLES
            .register("blood_spiral", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLOOD_ATTACK = PARTICLES
            .register("blood_attack", () -> new SimpleParticleType(true));
    public static final DeferredHolder<MobEffect, MobEffect> FROSTBITE = EFFECTS.register("frostbite",
            () -> new PlayerStatusEffect(
                    MobEffectCategory.HARMFUL, -13464321, PlayerStatusEffect.Action.NONE, false));
    public static final DeferredHolder<MobEffect, MobEffect> COCOA_EFFECT = EFFECTS.register("cocoa_effect",
            () -> new PlayerStatusEffect(
                    MobEffectCategory.BENEFICIAL, -1935513,
                    PlayerStatusEffect.Action.WARM, true));
    /**
     * Antitoxin and purified share the ANTITOXIN action and differ only in colour.
     */
    public static final DeferredHolder<MobEffect, MobEffect> ANTITOXIN_EFFECT = EFFECTS.register(
            "antitoxin_effect",
            () -> new PlayerStatusEffect(
                    MobEffectCategory.BENEFICIAL, -65383,
                    PlayerStatusEffect.Action.ANTITOXIN,
                    true));
    public static final DeferredHolder<MobEffect, MobEffect> PURIFIED = EFFECTS.register("purified",
            () -> new PlayerStatusEffect(
                    MobEffectCategory.BENEFICIAL, -13369600,
                    PlayerStatusEffect.Action.ANTITOXIN, true));
    public static final DeferredHolder<MobEffect, MobEffect> ELECTRIFIED = EFFECTS.register("electrified",
            () -> new PlayerStatusEffect(
                    MobEffectCategory.HARMFUL, -13369345,
                    PlayerStatusEffect.Action.NONE, true));
    public static final DeferredItem<Item> COCOA = ITEMS.register("cocoa", CocoaItem::new);
    public static final DeferredItem<Item> PANACEA = ITEMS.register("panacea", PanaceaItem::new);
    /**
     * The potion applies ELECTRIFIED for 360 ticks (18 seconds at 20 ticks per second) at
     * amplifier 1, which players see as level II, not ambient and with visible particles.
     * ELECTRIFIED is passed as a holder, so the potion refers to the registered effect and not to
     * an object built here.
     */
    public static final DeferredHolder<Potion, Potion> ELECTRIFYING = POTIONS.register("electrifying",
            () -> new Potion("electrifying",
                    new MobEffectInstance(ELECTRIFIED, 360, 1, false, true)));

    private StatusContent() {
    }

    /**
     * The registers must be attached here before the registry events run, or every holder above
     * stays unbound. The five listeners go on NeoForge.EVENT_BUS, so they fire only for events
     * posted to that bus.
     */
    public static void register(IEventBus bus) {
        EFFECTS.register(bus);
        ITEMS.register(bus);
        POTIONS.register(bus);
        PARTICLES.register(bus);
        NeoForge.EVENT_BUS.addListener(StatusEvents::onHeal);
        NeoForge.EVENT_BUS.addListener(StatusEvents::onDamage);
        NeoForge.EVENT_BUS.addListener(InfectionStatus::tick);
        NeoForge.EVENT_BUS.addListener(InfectionStatus::leave);
        NeoForge.EVENT_BUS.addListener(InfectionStatus::join);
    }
}
