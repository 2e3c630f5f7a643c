/*
 * Declares the Tesla Reed mob, its pulse task entity, and the seed block with its item, then wires
 * them to the event buses. register must be called with the mod event bus. That call installs the
 * deferred registers, the attribute listener and the game-bus attack hook.
 */
package com.hp.thermalshockreforged.entity.teslareed;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TeslaReedContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

    public static final DeferredHolder<EntityType<?>, EntityType<TeslaReedEntity>> TESLA_REED = TYPES.register("tesla_reed", () -> EntityType.Builder.of(
        TeslaReedEntity::new, MobCategory.MONSTER)
        .sized(0.7F, 0.7F)
        .setShouldReceiveVelocityUpdates(true)
        .clientTrackingRange(64)
        .updateInterval(3)
        .build(ThermalShockReforged.entityKey("tesla_reed"))
    );

    /**
     * The pulse is a bookkeeping entity. It cannot be summoned by command, is almost sizeless and
     * has a client tracking range of zero.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TeslaPulseEntity>> PULSE = TYPES.register("tesla_pulse_task", () -> EntityType.Builder.of(
        TeslaPulseEntity::new, MobCategory.MISC)
        .noSummon()
        .sized(0.01F, 0.01F)
        .clientTrackingRange(0)
        .updateInterval(20)
        .build(ThermalShockReforged.entityKey("tesla_pulse_task"))
    );

    public static final DeferredBlock<Block> SEED = BLOCKS.register("tesla_reed_seed", TeslaReedSeedBlock::new);

    static {
        // Registered in a static block after SEED. The supplier reads SEED only when the item is
        // built, by which time the block is registered.
        ITEMS.register("tesla_reed_seed", () -> new BlockItem(SEED.get(), ModRegistration.blockItem(SEED.get())));
    }

    public static void register(IEventBus modEventBus) {
        TYPES.register(modEventBus);
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        // Attribute creation is a mod-bus event, while attack attempts fire on the game bus.
        modEventBus.addListener(TeslaReedContent::attributes);
        NeoForge.EVENT_BUS.addListener(TeslaReedContent::attack);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        // Gives the reed's entity type the attribute set built by TeslaReedEntity.attributes.
        event.put(TESLA_REED.get(), TeslaReedEntity.attributes().build());
    }

    /**
     * Turns any attack attempt by a Tesla Reed into a pulse. The normal hit is cancelled, and
     * beginAttack submits a pulse at the target's position instead.
     */
    private static void attack(AttackAttemptEvent event) {
        if (event.getSource().getEntity() instanceof TeslaReedEntity caster) {
            event.setCanceled(true);
            caster.beginAttack(event.getEntity());
        }
    }

    private TeslaReedContent() {}
}
