package com.hp.thermalshockreforged.world.ore;

import com.hp.thermalshockreforged.world.WorldProgressData;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Ore generation for the two ore tiers. Each world generates one ore of each pair: tier 1 is ruby
 * (choice 1) or bloodstone (choice 2), tier 2 is malachite (1) or bismuth (2). The choice is made
 * once, when the overworld first loads.
 */
public final class OreContent {
    private static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(Registries.FEATURE, "thermal_shock_reforged");

    static {
        // Ranges match the ore tooltips: shale ores peak in the middle of 0..140 or 0..44, mantle
        // ores in -64..0.
        ore("ruby_ore", 1, 1, "shale", 0, 140, 8, 6);
        ore("bloodstone_ore", 1, 2, "shale", 0, 140, 8, 6);
        ore("mantle_ruby_ore", 1, 1, "mantlestone", -64, 0, 6, 5);
        ore("mantle_bloodstone_ore", 1, 2, "mantlestone", -64, 0, 6, 5);
        ore("malachite_ore", 2, 1, "shale", 0, 44, 6, 5);
        ore("bismuth_ore", 2, 2, "shale", 0, 44, 6, 5);
    }

    private OreContent() {
    }

    private static void ore(String ore, int tier, int choice, String host, int minY, int maxY, int veins, int size) {
        FEATURES.register(ore + "_generation", () -> new ChosenOreFeature(tier, choice, ore, host, minY, maxY, veins, size));
    }

    public static void register(IEventBus bus) {
        FEATURES.register(bus);
        NeoForge.EVENT_BUS.addListener(OreContent::levelLoaded);
    }

    /**
     * Levels load on the server thread, before any chunk of the overworld generates, so the
     * choice is in place for the first ores. Tiers already chosen are kept.
     */
    private static void levelLoaded(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level && level.dimension().equals(Level.OVERWORLD))
            WorldProgressData.get(level).initializeOreChoices(level);
    }
}
