/*
 * Registers the vermilli leaves and vermillion sapling blocks, a block item for each, and a
 * structure feature, all under the thermal_shock_reforged namespace through three deferred
 * registers. The static block runs after the static fields above it, so both block holders exist
 * before their items are registered. Nothing is added to the game registries until register
 * attaches all three registers to the event bus.
 */
package com.hp.thermalshockreforged.content.terrain.vermilli;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.terrain.SnowCoveredLeaves;
import com.hp.thermalshockreforged.content.terrain.ThermalSaplingBlock;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class VermilliContent {
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(Registries.FEATURE,
            "thermal_shock_reforged");

    /**
     * The leaves map to the red map colour; the other two constructor arguments are passed through
     * to SnowCoveredLeaves unchanged.
     */
    public static final DeferredBlock<Block> VERMILLI_LEAVES = BLOCKS.register("vermilli_leaves",
            () ->new SnowCoveredLeaves(MapColor.COLOR_RED, 8, false));
    public static final DeferredBlock<Block> VERMILLION_SAPLING = BLOCKS.register("vermillion_sapling",
            () -> new ThermalSaplingBlock("vermillion", "vermillion_tree"));

    public static final DeferredHolder<Feature<?>, StructureFeature> STRUCTURE_FEATURE = FEATURES.register(
            "structure_feature",
            StructureFeature::new
    );


    static {
        // The item registrations live in the static block because Java runs it after the field
        // initializers, so the DeferredBlock holders are already created here.
        ITEMS.registerSimpleBlockItem(VERMILLI_LEAVES);
        ITEMS.registerSimpleBlockItem(VERMILLION_SAPLING);
    }

    /**
     * All three registers go onto the same bus, so blocks, items and the feature are entered
     * together.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        FEATURES.register(bus);
    }
}
