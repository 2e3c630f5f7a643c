/*
 * Declares the Loqendia dimension key and the deferred registers for its portal block, portal
 * point of interest, glitter particle, waterlogging structure processor and portal ticket type,
 * all in the thermal_shock_reforged namespace. register must be called with the mod event bus so
 * each deferred register takes part in registry creation. It also hooks the dimension's rules and
 * the portal placement listener onto the game event bus. The public holders have no value until
 * their registry has been filled, so calling get() on them earlier is not possible.
 */
package com.hp.thermalshockreforged.world;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.world.loqendiaportal.LoqendiaPortalBlock;

import java.util.Set;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LoqendiaContent {
    /**
     * Shared by DIMENSION and by code elsewhere that compares dimensions by this key.
     */
    public static final Identifier LOQENDIA_ID = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "loqendia");

    public static final ResourceKey<Level> DIMENSION = ResourceKey.create(Registries.DIMENSION, LOQENDIA_ID);

    private static final DeferredRegister<Block> BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    public static final DeferredHolder<Block, LoqendiaPortalBlock> PORTAL = BLOCKS.register("loqendia_portal", () -> new LoqendiaPortalBlock());

    private static final DeferredRegister<PoiType> POI_TYPES = DeferredRegister.create(Registries.POINT_OF_INTEREST_TYPE, "thermal_shock_reforged");

    /**
     * Every possible state of the portal block belongs to this point of interest, so any portal
     * state is found by POI searches. The supplier calls PORTAL.get(), so the portal block must
     * already be registered when POI types are built.
     */
    public static final DeferredHolder<PoiType, PoiType> PORTAL_POI = POI_TYPES.register(
            "loqendia_portal",
            () -> new PoiType(
                    Set.copyOf(PORTAL.get().getStateDefinition().getPossibleStates()),
                    0,
                    1
            )
    );

    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");

    /**
     * The false flag leaves the particle subject to the client's normal particle limiting.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> GOLD_GLITTER = PARTICLES.register("gold_glitter", () -> new SimpleParticleType(false));

    private static final DeferredRegister<StructureProcessorType<?>> PROCESSORS = DeferredRegister.create(Registries.STRUCTURE_PROCESSOR, "thermal_shock_reforged");

    /**
     * StructureProcessorType has a single method that returns the codec, so the inner lambda is
     * the type itself. Decoding through that codec always yields the shared INSTANCE.
     */
    public static final DeferredHolder<StructureProcessorType<?>, StructureProcessorType<WaterloggingFixProcessor>> WATERLOGGING_FIX =
            PROCESSORS.register("waterlogging_fix", () -> () -> WaterloggingFixProcessor.CODEC);

    private LoqendiaContent() {
    }

    private static final DeferredRegister<TicketType> TICKETS = DeferredRegister.create(Registries.TICKET_TYPE, "thermal_shock_reforged");

    /**
     * The first constructor argument is the ticket timeout of 300 ticks.
     */
    public static final DeferredHolder<TicketType, TicketType> PORTAL_TICKET = TICKETS.register(
            "loqendia_portal",
            () -> new TicketType(300L, 14)
    );

    /**
     * Each deferred register must be attached to the mod bus before registry events fire, so this
     * has to run during mod construction.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        TICKETS.register(modEventBus);
        POI_TYPES.register(modEventBus);
        PARTICLES.register(modEventBus);
        PROCESSORS.register(modEventBus);
        // Unlike the registers above, the rules and the portal placed listener subscribe to the
        // game event bus.
        LoqendiaRules.register();
        NeoForge.EVENT_BUS.addListener(LoqendiaPortalBlock::placed);
    }
}
