/*
 * Registers the mod's status effects through a deferred register that `register` binds to the mod
 * event bus. The heart boost holder resolves to its effect only after that registration has run,
 * so it cannot be read earlier. The effect itself has no tick logic; all of its behaviour comes
 * from the attribute modifier set in its constructor.
 */
package com.hp.thermalshockreforged.content;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEffects {
    private static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(
            Registries.MOB_EFFECT,
            "thermal_shock_reforged"
    );

    public static final DeferredHolder<MobEffect, MobEffect> HEART_BOOST =
            EFFECTS.register("heart_boost", HeartBoostEffect::new);

    private ModEffects() {
    }

    public static void register(IEventBus bus) {
        EFFECTS.register(bus);
    }

    /**
     * A pure stat modifier with no per-tick behaviour: adds {@code 4.0} max health.
     */
    private static final class HeartBoostEffect extends MobEffect {
        private HeartBoostEffect() {
            // The second argument is the effect's display colour.
            super(MobEffectCategory.BENEFICIAL, 0xFF6699);
            // The modifier id is namespaced to this mod so it stays distinct from other max-health
            // modifiers. Vanilla multiplies the amount by amplifier plus one, so amplifier 1 adds
            // 8.0.
            addAttributeModifier(
                    Attributes.MAX_HEALTH,
                    Identifier.fromNamespaceAndPath("thermal_shock_reforged", "heart_boost"),
                    4.0D,
                    AttributeModifier.Operation.ADD_VALUE
            );
        }
    }
}
