/*
 * Registers two boolean game rules, both defaulting to true, and offers a reader that works on
 * either side. `bool` builds each rule with the boolean argument type, codec and default. `get`
 * returns the live per-world value only on a server level. `register` must run on the mod event
 * bus so the holders resolve before `get` is called.
 */
package com.hp.thermalshockreforged.content;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.serialization.Codec;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;
import net.minecraft.world.level.gamerules.GameRuleType;
import net.minecraft.world.level.gamerules.GameRuleTypeVisitor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModGameRules {
    private static final DeferredRegister<GameRule<?>> RULES = DeferredRegister.create(Registries.GAME_RULE, "thermal_shock_reforged");

    public static final DeferredHolder<GameRule<?>, GameRule<Boolean>> LOQENDIA_GENERATE_SPECIAL_STRUCTURES =
            bool("loqendia_generate_special_structures", GameRuleCategory.UPDATES, true);

    public static final DeferredHolder<GameRule<?>, GameRule<Boolean>> LOQENDIA_ENFORCE_PROGRESSION =
            bool("loqendia_enforce_progression", GameRuleCategory.UPDATES, true);

    private ModGameRules() {
    }

    /**
     * `fallback` becomes the rule's default, which `get` also returns on non-server levels.
     */
    private static DeferredHolder<GameRule<?>, GameRule<Boolean>> bool(String id, GameRuleCategory category, boolean fallback) {
        // The int mapping sends `true` to 1 and `false` to 0. The feature flag set is empty.
        return RULES.register(id, () -> new GameRule<>(category, GameRuleType.BOOL, BoolArgumentType.bool(), GameRuleTypeVisitor::visitBoolean, Codec.BOOL, value -> value ? 1 : 0, fallback, FeatureFlagSet.of()));
    }

    /**
     * Reads the per-level value, falling back to the rule's default when the level is not a server
     * level.
     */
    public static boolean get(Level level, DeferredHolder<GameRule<?>, GameRule<Boolean>> rule) {
        // On a client level the result is always the default. If the default is true and a server
        // sets the rule to false, a client-side call still returns true.
        if (level instanceof ServerLevel serverLevel) {
            return serverLevel.getGameRules().get(rule.get());
        }
        return rule.get().defaultValue();
    }

    public static void register(IEventBus bus) {
        RULES.register(bus);
        // Logs at debug level, so the line appears only when debug logging is enabled for this
        // logger.
        ThermalShockReforged.LOGGER.debug("Thermal Shock Reforged gamerules registered: loqendia_generate_special_structures, loqendia_enforce_progression");
    }
}
