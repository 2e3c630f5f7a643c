package com.hp.thermalshockreforged.world.geodes;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Crystal geodes of the tier 2 ore: malachite crystal in worlds that chose malachite (choice 1),
 * bismuth crystal in those that chose bismuth (choice 2).
 */
public final class GeodeContent {
    private static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(Registries.FEATURE, "thermal_shock_reforged");

    static {
        FEATURES.register("malachite_crystal_generation", () -> new CrystalGeodeFeature(1, "malachite_crystal"));
        FEATURES.register("bismuth_crystal_generation", () -> new CrystalGeodeFeature(2, "bismuth_crystal"));
    }

    private GeodeContent() {
    }

    public static void register(IEventBus bus) {
        FEATURES.register(bus);
    }
}
