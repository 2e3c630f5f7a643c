/*
 * Declares the electric sphere's registry entries (entity type, constructor block and its item,
 * glow particle) and hooks them and two event listeners onto the buses. register must be called
 * with the mod event bus, which fills the deferred registers and answers attribute creation. The
 * damage listener goes on the game bus and routes hard hits on a sphere into its rebound. The id
 * helper builds identifiers in the same namespace that the registers use.
 */
package com.hp.thermalshockreforged.entity.electricsphere;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ElectricSphereContent {

    /**
     * Every register uses the thermal_shock_reforged namespace, and each stays empty until
     * register hands it the bus.
     */
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Blocks BLOCKS =
            ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS =
            ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");

    /**
     * A 0.7-block cube that is fire immune, tracked by clients within 64 blocks, and synced every
     * 3 ticks with velocity updates.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ElectricSphereEntity>> ELECTRIC_SPHERE =
            TYPES.register("electric_sphere", () -> EntityType.Builder
                    .of(ElectricSphereEntity::new, MobCategory.MONSTER)
                    .sized(0.7F, 0.7F)
                    .fireImmune()
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("electric_sphere")));

    public static final DeferredBlock<Block> CONSTRUCTOR = BLOCKS.register(
            "electric_sphere_constructor",
            ElectricSphereConstructorBlock::new
    );
    /**
     * The true flag makes these particles override the client's particle limiter.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ELECTRIC_GLOW =
            PARTICLES.register("electric_glow", () -> new SimpleParticleType(true));

    static {
        // The item supplier reads CONSTRUCTOR only when the item registry fills, after the block
        // exists.
        ITEMS.register("electric_sphere_constructor", () -> new BlockItem(
                CONSTRUCTOR.get(),
                ModRegistration.blockItem(CONSTRUCTOR.get())
        ));
    }

    /**
     * The sphere uses this to recognise the aqeron dimension by its identifier.
     */
    public static Identifier id(final String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    public static void register(final IEventBus bus) {
        TYPES.register(bus);
        BLOCKS.register(bus);
        ITEMS.register(bus);
        PARTICLES.register(bus);
        // Living entity types need their attribute map supplied here before they can be created.
        bus.addListener(ElectricSphereContent::attributes);
        // LOWEST priority lets other listeners change the damage first, so the absorption check
        // sees the adjusted amount.
        NeoForge.EVENT_BUS.addListener(
                EventPriority.LOWEST,
                ElectricSphereContent::damage
        );
    }

    private static void attributes(final EntityAttributeCreationEvent event) {
        event.put(ELECTRIC_SPHERE.get(), ElectricSphereEntity.attributes().build());
    }

    // Hits that break through the absorption make the sphere heal and knock the attacker back.
    private static void damage(final LivingDamageEvent.Pre event) {
        // For example, 30 damage against 20 absorption triggers a rebound and 20 does not; NaN or
        // infinite damage is ignored. The source entity may be null, and rebound rejects that.
        if (!(event.getEntity() instanceof ElectricSphereEntity sphere)
                || !Float.isFinite(event.getNewDamage())
                || event.getNewDamage() <= sphere.getAbsorptionAmount()) {
            return;
        }
        sphere.rebound(event.getSource().getEntity());
    }

    /**
     * Holds only static registrations and is never instantiated.
     */
    private ElectricSphereContent() {
    }
}
